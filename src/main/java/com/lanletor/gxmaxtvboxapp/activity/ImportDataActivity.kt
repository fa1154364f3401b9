/*
 * A single coroutine on the activity's lifecycle scope runs the stages in a fixed order: live TV,
 * movies, series, then the TV guide, moving the progress bar before each. Network calls and
 * database writes switch to the IO dispatcher, while progress and status updates stay on the main
 * thread. An exception from any request or write skips every later stage and the move to the
 * dashboard, and leaves the error text on screen. For up to three of the newest series, the loop
 * fills the currentSeries fields and seasonsArray just before each episode save.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.callback.EpgListingsCallback
import com.lanletor.gxmaxtvboxapp.callback.GetSeriesStreamCallback
import com.lanletor.gxmaxtvboxapp.callback.GetSeriesStreamCallbackOneStream
import com.lanletor.gxmaxtvboxapp.callback.GetSeriesStreamCategoriesCallback
import com.lanletor.gxmaxtvboxapp.callback.LiveStreamCategoriesCallback
import com.lanletor.gxmaxtvboxapp.callback.LiveStreamCategoriesCallbackOneStream
import com.lanletor.gxmaxtvboxapp.callback.SeriesInfoCallback
import com.lanletor.gxmaxtvboxapp.callback.VodCategoriesCallback
import com.lanletor.gxmaxtvboxapp.callback.VodStreamsCallback
import com.lanletor.gxmaxtvboxapp.callback.VodStreamsCallbackOneStream
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.databinding.ActivityImportDataBinding
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.lanletor.gxmaxtvboxapp.webrequest.RetrofitGet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

// Imports the logged-in user's catalogue (live TV, movies, series and the TV guide) from the
// Xtream Codes or OneStream server into SQLite, step by step, then opens the dashboard.
class ImportDataActivity : BaseActivity() {
    /**
     * Set in onCreate before the import coroutine starts; db() asserts it is non-null.
     */
    var liveStreamDBHandlerActivity: LiveStreamDBHandler? = null
    /**
     * Holds -1 until onCreate reads the stored user ID.
     */
    var userID = -1
    /**
     * When no app type is stored it falls back to TYPE_API; any value other than
     * TYPE_ONESTREAM_API takes the Xtream Codes path.
     */
    var loginType = ""
    private var moviesEmpty = true
    var emptySeries = true

    /**
     * Read right after each movie stage's save step, so they must already be filled when
     * saveRecentMovies runs; its first three entries go to the recent table.
     */
    var lastAddedMoviesListXtreamCodes = ArrayList<LiveStreamsDBModel>()
    var lastAddedMoviesListOneStream = ArrayList<LiveStreamsDBModel>()
    /**
     * The first three entries of the list for the active server type each get one details request
     * and an episode save.
     */
    var lastAddedSeriesListXtreamCodes = ArrayList<SeriesDBModel>()
    var lastAddedSeriesListOneStream = ArrayList<SeriesDBModel>()

    // The series whose details are being saved.
    var seasonsArray: List<JsonElement> = ArrayList()
    var currentMovieURL: String? = null
    /**
     * Overwritten for each series in turn; the save called right after each fill has to read them
     * before the next pass replaces them.
     */
    var currentSeriesNum = 0
    var currentSeriesInfoName: String? = null
    var currentSeriesInfoDirector: String? = null
    var currentSeriesInfoBackdrop: String? = null
    var currentSeriesInfoCast: String? = null
    var currentSeriesInfoSeriesID: String? = null
    var currentSeriesInfoPlot: String? = null
    var currentSeriesInfoGenre: String? = null
    var currentSeriesInfoCategoryID: String? = null
    var currentSeriesReleaseDate: String? = null
    var currentSeriesInfoRating: String? = null
    var currentSeriesInfoCover: String? = null
    var currentSeriesInfoTrailer: String? = null
    var currentSeriesInfoLastModified: String? = null
    /**
     * The OneStream set mirrors the Xtream Codes fields and adds the TMDB ID and episode runtime.
     */
    var currentSeriesNumOneStream = 0
    var currentSeriesInfoNameOneStream: String? = null
    var currentSeriesInfoDirectorOneStream: String? = null
    var currentSeriesInfoBackdropOneStream: String? = null
    var currentSeriesInfoCastOneStream: String? = null
    var currentSeriesInfoSeriesIDOneStream: String? = null
    var currentSeriesInfoPlotOneStream: String? = null
    var currentSeriesInfoGenreOneStream: String? = null
    var currentSeriesInfoCategoryIDOneStream: String? = null
    var currentSeriesReleaseDateOneStream: String? = null
    var currentSeriesInfoRatingOneStream: String? = null
    var currentSeriesInfoCoverOneStream: String? = null
    var currentSeriesInfoTrailerOneStream: String? = null
    var currentSeriesInfoLastModifiedOneStream: String? = null
    var currentSeriesInfoTmdbIDOneStream: String? = null
    var currentSeriesInfoEpisodeRuntimeOneStream: String? = null

    /**
     * Set in onCreate before the coroutine can call step().
     */
    private lateinit var binding: ActivityImportDataBinding
    private val gson = Gson()
    /**
     * Created inside the coroutine's try block before the first request, so neither helper can run
     * without it.
     */
    private lateinit var api: RetrofitGet
    /**
     * Taken from the login preferences; an unset key turns into an empty string rather than null.
     */
    private var username = ""
    private var password = ""

    fun setEmptyMovies(empty: Boolean) {
        moviesEmpty = empty
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImportDataBinding.inflate(layoutInflater)
        setContentView(binding.root)
        liveStreamDBHandlerActivity = LiveStreamDBHandler(this)
        userID = Common.getUserID(this)
        loginType = Common.getCurrentAPPType(this) ?: AppConst.TYPE_API
        val login = getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, MODE_PRIVATE)
        username = login.getString(AppConst.LOGIN_PREF_USERNAME, "") ?: ""
        password = login.getString(AppConst.LOGIN_PREF_PASSWORD, "") ?: ""
        // The coroutine belongs to the activity's lifecycle scope, so it is cancelled if the
        // screen is destroyed mid-import.
        lifecycleScope.launch {
            try {
                // Created inside the try, so a failure while building it is reported like any
                // other import error.
                api = Common.retrofitObject(login.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "") ?: "").create(RetrofitGet::class.java)
                if (loginType == AppConst.TYPE_ONESTREAM_API) importOneStream() else importXtreamCodes()
                // Reached only after every stage has returned; finish() takes the importer off the
                // back stack, so Back from the dashboard does not return to it.
                startActivity(Intent(this@ImportDataActivity, DashboardTVActivity::class.java))
                finish()
            } catch (e: Exception) {
                // Falls back to the exception's class name when it has no message; the screen
                // stays open with no retry.
                binding.tvImportStatus.text = getString(R.string.import_failed, e.message ?: e.javaClass.simpleName)
            }
        }
    }

    /**
     * number is the progress bar value, from 0 to 4, and text is a string resource ID. For
     * example, step(2, R.string.importing_series) sets the bar to 2.
     */
    private fun step(number: Int, text: Int) {
        binding.progressBar.progress = number
        binding.tvImportStatus.setText(text)
    }

    /**
     * A TypeToken is needed because a plain Class would lose the element type of lists such as
     * ArrayList<VodStreamsCallback>. The blocking execute() runs on the IO dispatcher. A null body
     * becomes an IllegalStateException naming the action and status, for example "get_vod_streams:
     * HTTP 404".
     */
    private suspend fun <T> xtream(action: String, type: TypeToken<T>, extra: Map<String, String> = emptyMap()): T =
        withContext(Dispatchers.IO) {
            val response = api.playerApi(username, password, action, extra).execute()
            gson.fromJson<T>(response.body() ?: throw IllegalStateException("$action: HTTP ${response.code()}"), type.type)
        }

    /**
     * A plain Class is enough here because each answer is a wrapper object, not a generic list.
     * The bearer token is read again on every call.
     */
    private suspend fun <T> oneStream(what: String, type: Class<T>, extra: Map<String, String> = emptyMap()): T =
        withContext(Dispatchers.IO) {
            val response = api.oneStream(what, "Bearer " + Common.getOneStreamToken(this@ImportDataActivity), extra).execute()
            gson.fromJson(response.body() ?: throw IllegalStateException("$what: HTTP ${response.code()}"), type)
        }

    /**
     * Throws if it is called before onCreate has created the handler.
     */
    private fun db() = liveStreamDBHandlerActivity!!

    /**
     * Each makeEmpty call runs before its matching add. The live import status is updated only
     * after both adds return, so a failure partway through leaves the status unchanged.
     */
    private suspend fun saveLive(categories: List<VodCategoriesCallback>, streams: List<VodStreamsCallback>) = withContext(Dispatchers.IO) {
        db().makeEmptyLiveCategories(userID, loginType, "user")
        db().addLiveCategories(categories)
        db().makeEmptyLiveStreams(userID, loginType, "user")
        db().addAllLiveStreams(streams)
        db().updateImportStatus("live", AppConst.DOWNLOADED_STATUS)
    }

    private suspend fun saveEpg(listings: List<EpgListingsCallback.Listing>) = withContext(Dispatchers.IO) {
        // Null fields stay null; malformed Base64 makes decode throw IllegalArgumentException,
        // which aborts the whole import.
        val decode = { text: String? -> text?.let { String(Base64.decode(it, Base64.DEFAULT)) } }
        // The listings are changed in place before they are stored, so the database receives the
        // decoded text.
        listings.forEach { it.title = decode(it.title); it.description = decode(it.description) }
        db().addEPG(listings)
        db().updateImportStatus("epg", AppConst.DOWNLOADED_STATUS)
    }

    // The newest movies' details, as the home screen shows them.
    private suspend fun saveRecentMovies(movies: List<LiveStreamsDBModel>) = withContext(Dispatchers.IO) {
        // Writes at most three rows; a shorter list writes fewer, and an empty one writes none.
        for (movie in movies.take(3)) {
            val model = RecentMoviesInfoModel()
            model.type = "movies"
            model.streamID = movie.streamId
            model.name = movie.name
            model.cover = movie.streamIcon
            model.categoryID = movie.categoryId
            model.rating = movie.ratingFromTen
            model.genre = movie.genre
            model.duration = movie.movieDuraton
            model.containerExtension = movie.contaiinerExtension
            db().addToRecentMoviesSeriesInfoTable(model, "user")
        }
    }

    private suspend fun importXtreamCodes() {
        step(0, R.string.importing_live)
        // Kotlin evaluates arguments from left to right, so the categories are fetched before the
        // streams, and both before anything is written.
        saveLive(xtream("get_live_categories", object : TypeToken<ArrayList<LiveStreamCategoriesCallback>>() {}),
            xtream("get_live_streams", object : TypeToken<ArrayList<VodStreamsCallback>>() {}))

        step(1, R.string.importing_movies)
        val vodCategories = xtream("get_vod_categories", object : TypeToken<ArrayList<VodCategoriesCallback>>() {})
        val vodStreams = xtream("get_vod_streams", object : TypeToken<ArrayList<VodStreamsCallback>>() {})
        // Saving categories before streams and loading the newest movies last all happen in one
        // switch to the IO dispatcher.
        withContext(Dispatchers.IO) {
            saveVodStreamCategories(vodCategories)
            importVodStreams(vodStreams, Ref.ObjectRef())
            loadLastAddedMovies()
        }
        saveRecentMovies(lastAddedMoviesListXtreamCodes)

        step(2, R.string.importing_series)
        val seriesCategories = xtream("get_series_categories", object : TypeToken<ArrayList<GetSeriesStreamCategoriesCallback>>() {})
        val series = xtream("get_series", object : TypeToken<ArrayList<GetSeriesStreamCallback>>() {})
        withContext(Dispatchers.IO) {
            saveSeriesCategories(seriesCategories)
            saveSeriesStreams(series, Ref.ObjectRef())
            loadLastAddedSeries()
        }
        // One get_series_info request per series, one after another.
        for (latest in lastAddedSeriesListXtreamCodes.take(3)) {
            val seriesInfo = xtream("get_series_info", object : TypeToken<SeriesInfoCallback>() {}, mapOf("series_id" to latest.seriesID.toString()))
            // A response without info skips only that series; the loop carries on with the next
            // one.
            val info = seriesInfo.info ?: continue
            seasonsArray = seriesInfo.seasons
            currentSeriesNum = info.num ?: 0
            currentSeriesInfoName = info.name
            currentSeriesInfoDirector = info.director
            // Only the first backdrop is kept; an empty or missing list leaves it null.
            currentSeriesInfoBackdrop = info.backdropPath?.firstOrNull()
            currentSeriesInfoCast = info.cast
            currentSeriesInfoSeriesID = latest.seriesID.toString()
            currentSeriesInfoPlot = info.plot
            currentSeriesInfoGenre = info.genre
            // When the details carry no category, the one from the series list is used.
            currentSeriesInfoCategoryID = info.categoryId ?: latest.categoryId
            currentSeriesReleaseDate = info.releaseDate
            currentSeriesInfoRating = info.rating
            currentSeriesInfoCover = info.cover
            currentSeriesInfoTrailer = info.youtubeTrailer
            currentSeriesInfoLastModified = info.lastModified
            withContext(Dispatchers.IO) { saveSeriesEpisodeInfo() }
        }

        step(3, R.string.importing_epg)
        val listings = ArrayList<EpgListingsCallback.Listing>()
        // The guide table is emptied before the channel list is read, and before any guide request
        // is sent.
        val channels = withContext(Dispatchers.IO) {
            db().makeEmptyEPG(userID)
            db().getAllLiveStreamsWithEpg()
        }
        for (channel in channels) {
            // One request per channel, one after another; with 200 channels that is 200 calls.
            // Everything is held in memory until saveEpg, and one failed call drops all of it.
            listings += xtream("get_simple_data_table", object : TypeToken<EpgListingsCallback>() {}, mapOf("stream_id" to channel)).listings
        }
        saveEpg(listings)
        // Sets the bar to its last value, 4, with the guide text still shown, just before the
        // dashboard opens.
        step(4, R.string.importing_epg)
    }

    private suspend fun importOneStream() {
        step(0, R.string.importing_live)
        // Each OneStream answer is a wrapper, so the lists are taken from its categoryList and
        // vodStreamsList fields.
        saveLive(oneStream("live_categories", LiveStreamCategoriesCallbackOneStream::class.java).categoryList,
            oneStream("live_streams", VodStreamsCallbackOneStream::class.java).vodStreamsList)

        step(1, R.string.importing_movies)
        val vodCategories = oneStream("vod_categories", LiveStreamCategoriesCallbackOneStream::class.java)
        val vodStreams = oneStream("vod_streams", VodStreamsCallbackOneStream::class.java)
        // Matches the Xtream Codes movie stage, using the OneStream save helpers.
        withContext(Dispatchers.IO) {
            addVodCategoriesOneStream(vodCategories)
            importVodStreamsOneStreamApi(Ref.ObjectRef(), vodStreams)
            loadLastAddedMoviesOneStreamApi()
        }
        saveRecentMovies(lastAddedMoviesListOneStream)

        step(2, R.string.importing_series)
        val seriesCategories = oneStream("series_categories", LiveStreamCategoriesCallbackOneStream::class.java)
        val series = oneStream("series", GetSeriesStreamCallbackOneStream::class.java)
        withContext(Dispatchers.IO) {
            saveSeriesCategoriesOneStream(seriesCategories)
            saveSeriesStreamsOneStreamApi(Ref.ObjectRef(), series)
            loadLastAddedSeriesOneStream()
        }
        // Same three-series loop as the Xtream Codes path, but it fills the OneStream field set.
        for (latest in lastAddedSeriesListOneStream.take(3)) {
            val seriesInfo = oneStream("series_info", SeriesInfoCallback::class.java, mapOf("series_id" to latest.seriesID.toString()))
            val info = seriesInfo.info ?: continue
            seasonsArray = seriesInfo.seasons
            currentSeriesNumOneStream = info.num ?: 0
            currentSeriesInfoNameOneStream = info.name
            currentSeriesInfoDirectorOneStream = info.director
            currentSeriesInfoBackdropOneStream = info.backdropPath?.firstOrNull()
            currentSeriesInfoCastOneStream = info.cast
            currentSeriesInfoSeriesIDOneStream = latest.seriesID.toString()
            currentSeriesInfoPlotOneStream = info.plot
            currentSeriesInfoGenreOneStream = info.genre
            currentSeriesInfoCategoryIDOneStream = info.categoryId ?: latest.categoryId
            currentSeriesReleaseDateOneStream = info.releaseDate
            currentSeriesInfoRatingOneStream = info.rating
            currentSeriesInfoCoverOneStream = info.cover
            currentSeriesInfoTrailerOneStream = info.youtubeTrailer
            currentSeriesInfoLastModifiedOneStream = info.lastModified
            currentSeriesInfoTmdbIDOneStream = info.tmdb
            currentSeriesInfoEpisodeRuntimeOneStream = info.episodeRunTime
            withContext(Dispatchers.IO) { saveSeriesEpisodeInfoOneStream() }
        }

        step(3, R.string.importing_epg)
        // The whole guide comes in a single request instead of one per channel.
        val listings = oneStream("epg", EpgListingsCallback::class.java).listings
        // Here the guide table is emptied only after the fetch succeeds, so a failed request
        // leaves the earlier guide in place.
        withContext(Dispatchers.IO) { db().makeEmptyEPG(userID) }
        saveEpg(listings)
        step(4, R.string.importing_epg)
    }
}
