package com.lanletor.gxmaxtvboxapp

import android.os.Looper
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.nio.file.Paths

/** Starts the stand-in server on a free loopback port and points the app's server settings at it. */
fun startStandIn(): StandInServer {
    val server = StandInServer.start(0, Paths.get("stubs/standin-data.json"))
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
        Thread.sleep(10)
    }
    assertTrue("timed out", done())
}
