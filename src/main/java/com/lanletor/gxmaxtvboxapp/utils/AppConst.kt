package com.lanletor.gxmaxtvboxapp.utils

object AppConst {
    // The activation server: a setting, pointing at the stand-in server on this machine by default.
    var ACTIVATION_URL1: String = "http://127.0.0.1:8765/activation"
}
