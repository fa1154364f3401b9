package com.lanletor.gxmaxtvboxapp

import android.os.Looper
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.nio.file.Paths

/** Starts the stand-in server on a free loopback port and points the app's server settings at it. */
fun startStandIn(): StandInServer {
    // Port 0 picks a free port. The data path is relative, so it resolves against the test's
    // working directory.
    val server = StandInServer.start(0, Paths.get("stubs/standin-data.json"))
    // The base URL ends in "/", so the activation URL becomes "<base>activation".
    val base = "http://127.0.0.1:${server.port()}/"
    AppConst.SBP_PANEL_URL = base
    AppConst.ACTIVATION_URL1 = base + "activation"
    return server
}

/** A loopback URL where nothing listens. */
const val UNREACHABLE = "http://127.0.0.1:9/"

/** Runs the main looper until [done] holds, for at most ten seconds. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        // The 10 ms sleep gives background threads time to work between looper idles.
        Thread.sleep(10)
    }
    // done is checked again after the loop, so a timeout fails with "timed out" instead of
    // returning quietly.
    assertTrue("timed out", done())
}

/**
 * A playlist saved as a successful Xtream Codes login leaves it: its row, the login preferences
 * with [server] as the current server, and the current user. Returns the row's id.
 */
fun savePlaylist(context: android.content.Context, name: String, username: String, password: String, server: String): Int {
    val db = com.lanletor.gxmaxtvboxapp.database.MultiUserDBHandler(context)
    db.addmultiusers(name, username, password, AppConst.SERVER_URL_FOR_MULTI_USER, server, AppConst.TYPE_API, "1")
    // The !! fails at once if the row just added can't be found again by the same fields.
    val id = db.getAutoIdLoggedInUser(name, username, password, AppConst.SERVER_URL_FOR_MULTI_USER, AppConst.TYPE_API, server)!!
    // commit rather than apply, so the preferences are on disk before any activity started
    // afterwards reads them.
    context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, android.content.Context.MODE_PRIVATE).edit()
        .putString(AppConst.LOGIN_PREF_USERNAME, username).putString(AppConst.LOGIN_PREF_PASSWORD, password)
        .putString(AppConst.LOGIN_PREF_PLAYLIST_NAME, name).putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, server).commit()
    com.lanletor.gxmaxtvboxapp.utils.Common.setUserID(id, context)
    com.lanletor.gxmaxtvboxapp.utils.Common.setCurrentAPPType(AppConst.TYPE_API, context)
    return id
}
