package com.lanletor.gxmaxtvboxapp.utils

import com.lanletor.gxmaxtvboxapp.model.AdultBlockContentModel
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.pojo.XMLTVProgrammePojo
import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel

object AppConst {
    // Servers: settings, pointing at the stand-in server on this machine by default.
    var ACTIVATION_URL1: String = "http://127.0.0.1:8765/activation"
    var SBP_PANEL_URL: String = "http://127.0.0.1:8765/"

    // The SBP panel's API user and salts: secrets that no file holds, so they stay empty.
    var SBP_PANEL_API_USERNAME: String = ""
    var SBP_PANEL_API_PASSWORD: String = ""
    var SBP_PANEL_SALT: String = ""
    var FIREBASE_SALT_RETURNED: String = ""

    // The panel's actions.
    var ACTION_GET_APP_DNS: String = "getappdns"
    /**
     * The actions are sent as plain strings; the server matches them exactly.
     */
    var FIREBASE_ACTION_ADD_DEVICE: String = "adddevice"
    var ACTION_VERIFY_CODE_TV: String = "verifycodetv"
    var ACTION_GENERATE_CODE_TV: String = "generatecodetv"
    var ACTION_GET_ANNOUNCEMENTS: String = "getannouncement"
    var FIREBASE_ACTION_READ_ANNOUNCEMENT: String = "readannouncement"

    // Set when the user comes back from an announcement's screen.
    var backPressedFromAnnouncementsDetailScreen: Boolean = false

    // Set once a TV-code verification request has come back.
    var requestCompleted: Boolean = false

    // Login types.
    val TYPE_API = "api"
    val TYPE_ONESTREAM_API = "onestream_api"
    val TYPE_CODES = "codes"

    // White-label modes. HARDCODED (a build with a fixed server and no panel) stays off.
    var HARDCODED: Boolean = false
    var HARDCODED_URL: String = ""
    var CODE_ACTIVATOR: Boolean = false
    var MULTIUSER_ACTIVE: Boolean = false
    var MULTIDNS_ACTIVE: Boolean = false
    /**
     * Reads TYPE_API, so this declaration must stay below it, because Kotlin initialises an
     * object's properties in order.
     */
    var LOGIN_TYPE: String = TYPE_API
    var useCustomAppBackgrounds: Boolean = false
    var SPLASH_SCREEN_VIDEO: Boolean = false

    // The app's client key and salt for the panel: secrets that no file holds, so they stay empty.
    var CLIENT_KEY: String = ""
    var SALT: String = ""

    // Days after which the catalogue is imported again.
    val DEFAULT_UPDATED_TIME = 1L
    val VALIDATE_LOGIN = "validateLogin"
    val DOWNLOADED_STATUS = "1"

    // Where favourites and recents are kept: on the device, or in the Firebase Realtime Database.
    val APP_STORAGE_PREF_MODE_LOCAL = "local"
    val APP_STORAGE_PREF_MODE_FIREBASE = "firebase"
    val PARENT_PATH_FAV = "favourites"
    val CHILD_PATH_MOVIES = "movies"
    val CHILD_PATH_SERIES = "series"
    var useMD5forFirebaseEncryption: Boolean = true
    var useColorPickerEffect: Boolean = false

    // The "view all" tile at the end of a short row.
    val POSTER_TYPE_VIEW_ALL = "view_all"

    // The Movies tab's state, shared with the dashboard and the favourite helpers.
    var isMovieFavoritesRowShowing: Boolean = false
    /**
     * Each of these lists is a single instance for the whole process; replacing it leaves anyone
     * holding the old reference with stale data.
     */
    var movieFavouritesList: ArrayList<LiveStreamsDBModel> = ArrayList()
    var moviesStreamIDsToNotify: ArrayList<String> = ArrayList()
    var isMoviesFragmentResumedFrom: String = ""
    var shouldRefreshMovieFragmentAdapters: Boolean = false
    var shouldAnimateFragmentOnResume: Boolean = false

    // The Series tab's state, shared with the dashboard and the favourite helpers.
    var isSeriesFavoritesRowShowing: Boolean = false
    /**
     * Unlike movieFavouritesList, this list allows null entries.
     */
    var seriesFavouritesList: ArrayList<SeriesDBModel?> = ArrayList()
    var seriesStreamIDsToNotify: ArrayList<String> = ArrayList()
    var isSeriesFragmentResumedFrom: String = ""
    var shouldRefreshSeriesFragmentAdapters: Boolean = false

    // The Live TV tab's state.
    var liveFavouritesList: ArrayList<LiveStreamsDBModel> = ArrayList()
    var liveRecentList: ArrayList<LiveStreamsDBModel> = ArrayList()
    /**
     * This list allows null entries.
     */
    var adultCategoryIDList: ArrayList<AdultBlockContentModel?> = ArrayList()
    /**
     * Holds one programme per key, so putting a key again replaces the earlier programme.
     */
    var EPGList: HashMap<String, XMLTVProgrammePojo> = HashMap()
    var shouldReleaseLiveFragmentPlayer: Boolean = false
    val CHILD_PATH_LIVE = "live"
    val PARENT_PATH_RECENT = "recents"
    val TYPE_M3U = "m3u"
    val LOGIN_PREF_CURRENTLY_PLAYING_VIDEO = "currentlyPlayingVideo"

    // Push notification extras.
    val INTENT_TITLE = "title"
    val INTENT_MESSAGE = "message"
    val INTENT_IMAGE = "img"

    // The server column of a playlist row saved by an Xtream Codes login.
    val SERVER_URL_FOR_MULTI_USER = "multi_user_server"
    /**
     * A 24-hour pattern; for example, 9:05 pm shows as "21:05".
     */
    val defaultTimeFormat = "HH:mm"
    var homeFragmentPosterList: ArrayList<RecentMoviesInfoModel> = ArrayList()

    // Preference files and keys.
    val LOGIN_SHARED_PREFERENCE = "loginPrefs"
    val SETTINGS_SHARED_PREFERENCE = "settingsPrefs"
    val PLAYLIST_ICON_PREFERENCES = "playlistIconPrefs"
    val PREF_DEVICE_UUID = "deviceUUID"
    val PREF_FIREBASE_TOKEN = "firebaseToken"
    val LOGIN_PREF_USERNAME = "username"
    val LOGIN_PREF_PASSWORD = "password"
    val LOGIN_PREF_SERVER_URL = "serverUrl"
    /**
     * Every LoginPresenter request is sent to the URL stored under this key.
     */
    val LOGIN_PREF_SERVER_URL_MAG = "serverUrlMag"
    val LOGIN_PREF_SERVER_PORT = "serverPort"
    val LOGIN_PREF_SERVER_PROTOCOL = "serverProtocol"
    val LOGIN_PREF_SERVER_HTTPS_PORT = "serverHttpsPort"
    val LOGIN_PREF_SERVER_RTMP_PORT = "serverRtmpPort"
    val LOGIN_PREF_SERVER_TIME_ZONE = "serverTimeZone"
    val LOGIN_PREF_EXP_DATE = "expDate"
    val LOGIN_PREF_IS_TRIAL = "isTrial"
    val LOGIN_PREF_ACTIVE_CONS = "activeCons"
    val LOGIN_PREF_CREATE_AT = "createdAt"
    val LOGIN_PREF_MAX_CONNECTIONS = "maxConnections"
    val LOGIN_PREF_ALLOWED_FORMAT = "allowedFormat"
    val LOGIN_PREF_TIME_FORMAT = "timeFormat"
    val LOGIN_PREF_PLAYLIST_NAME = "playlistName"
    val LOGIN_PREF_PLAYLIST_ICON = "playlistIcon"
    val LOGIN_PREF_PORTAL_URL = "portalUrl"
    val LOGIN_PREF_MAC_ADDRESS = "macAddress"
    val LOGIN_PREF_SETACTIVATIONCODE = "activationCode"
    val loggedInUserVia = "loggedInUserVia"
    val actCode = "actCode"
    /**
     * This value is "code", which is not the login type TYPE_CODES ("codes"); the two strings do
     * not match each other.
     */
    val LOGGED_IN_USING_CODE = "code"
}
