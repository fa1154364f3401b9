package com.lanletor.gxmaxtvboxapp.activity

import android.content.Context
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.UNREACHABLE
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.savePlaylist
import com.lanletor.gxmaxtvboxapp.startStandIn
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.lanletor.gxmaxtvboxapp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ImportDataActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, and
     * stop() shuts it down afterwards.
     */
    private val server = startStandIn()
    private val app: Context = RuntimeEnvironment.getApplication()
    private val standInUrl = "http://127.0.0.1:${server.port()}"

    @After
    fun stop() = server.stop()

    /**
     * The where text is pasted into the SQL, so callers pass fragments such as "user_id=3 AND
     * kind='live'". The default "1" is always true and counts the whole table. use closes the
     * cursor after the single COUNT(*) value is read.
     */
    private fun rows(table: String, where: String = "1") =
        LiveStreamDBHandler(app).readableDatabase.rawQuery("SELECT COUNT(*) FROM $table WHERE $where", null)
            .use { it.moveToFirst(); it.getInt(0) }

    private fun import(): ImportDataActivity {
        val activity = Robolectric.buildActivity(ImportDataActivity::class.java).setup().get()
        // The wait ends on either outcome: isFinishing after a successful import, or the status
        // text starting with "The import failed". The failing-server test needs the second
        // condition, because the activity stays open in that case.
        waitFor { activity.isFinishing || activity.findViewById<android.widget.TextView>(R.id.tv_import_status).text.startsWith("The import failed") }
        return activity
    }

    private fun assertImported(activity: ImportDataActivity, user: Int) {
        // nextStartedActivity takes the first queued intent off the shadow, so this check must
        // come before anything else reads it.
        assertEquals(DashboardTVActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val mine = "user_id=$user"
        assertEquals(3, rows("categories", "$mine AND kind='live'"))
        assertEquals(5, rows("streams", "$mine AND kind='live'"))
        assertEquals(3, rows("categories", "$mine AND kind='movie'"))
        assertEquals(5, rows("streams", "$mine AND kind='movie'"))
        assertEquals(2, rows("categories", "$mine AND kind='series'"))
        assertEquals(3, rows("series", mine))
        // The expected guide row count is written as 3 * 30, which is 90 rows for this user.
        assertEquals(3 * 30, rows("epg", mine))
        assertEquals(5, rows("recent_info", mine))
        val statuses = LiveStreamDBHandler(app).getdateDBStatus(user)
        // The statuses must come back in exactly this order, one per type.
        assertEquals(listOf("epg", "live", "movies", "series"), statuses.map { it.type })
        assertTrue(statuses.all { it.status == AppConst.DOWNLOADED_STATUS })
    }

    @Test
    fun xtreamCodesImportFillsEveryTableThenOpensTheDashboard() {
        val user = savePlaylist(app, "", "alice", "alice-pass", standInUrl)
        assertImported(import(), user)
        // The newest series' details, from its info, as the home screen shows them.
        assertTrue(LiveStreamDBHandler(app).readableDatabase.rawQuery("SELECT json FROM recent_info WHERE type='series'", null)
            .use { it.moveToFirst() && it.getString(0).contains("\"seasons\":") })
    }

    @Test
    fun oneStreamImportFillsEveryTableThroughTheOneStreamPieces() {
        val user = savePlaylist(app, "", "bob", "bob-pass", standInUrl)
        // Switches the app to the OneStream API and gets a token from the server's /onestream/auth
        // with a JSON POST. The regex takes the word characters after "token", and !! fails the
        // test at once if the reply has none. The token is stored before the import runs.
        Common.setCurrentAPPType(AppConst.TYPE_ONESTREAM_API, app)
        val auth = URL("$standInUrl/onestream/auth").openConnection() as HttpURLConnection
        auth.requestMethod = "POST"
        auth.doOutput = true
        auth.outputStream.use { it.write("{\"username\":\"bob\",\"password\":\"bob-pass\"}".toByteArray()) }
        Common.setOneStreamToken(Regex("\"token\":\"(\\w+)\"").find(auth.inputStream.reader().readText())!!.groupValues[1], app)
        assertImported(import(), user)
    }

    @Test
    fun aFailingServerLeavesTheStatusesNotDownloadedAndSaysSo() {
        val user = savePlaylist(app, "", "alice", "alice-pass", UNREACHABLE)
        val activity = import()
        // A failed import must keep the activity open and write no status rows for the user.
        assertTrue(!activity.isFinishing)
        assertTrue(LiveStreamDBHandler(app).getdateDBStatus(user).isEmpty())
    }

    @Test
    fun reimportReplacesOnlyTheUsersOwnRows() {
        // bob imports once, then alice imports twice. Alice's counts must equal the counts of a
        // single import, so the second run replaced her rows rather than adding to them. Bob's
        // rows must survive both of her runs untouched.
        val other = savePlaylist(app, "", "bob", "bob-pass", standInUrl)
        import()
        val user = savePlaylist(app, "", "alice", "alice-pass", standInUrl)
        import()
        import()
        assertEquals(5, rows("streams", "user_id=$user AND kind='movie'"))
        assertEquals(3 * 30, rows("epg", "user_id=$user"))
        assertEquals(5, rows("streams", "user_id=$other AND kind='movie'"))
        assertEquals(3, rows("series", "user_id=$other"))
    }
}
