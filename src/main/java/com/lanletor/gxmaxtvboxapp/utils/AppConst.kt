package com.lanletor.gxmaxtvboxapp.utils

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
    var FIREBASE_ACTION_ADD_DEVICE: String = "adddevice"
    var ACTION_VERIFY_CODE_TV: String = "verifycodetv"
    var ACTION_GENERATE_CODE_TV: String = "generatecodetv"

    // Set once a TV-code verification request has come back.
    var requestCompleted: Boolean = false

    const val SETTINGS_SHARED_PREFERENCE = "settingsPrefs"
    const val PREF_DEVICE_UUID = "deviceUUID"
    const val PREF_FIREBASE_TOKEN = "firebaseToken"
}
