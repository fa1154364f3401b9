package com.lanletor.gxmaxtvboxapp.utils

import android.util.Log

// The app's error log.
object SmartersLog {
    fun e(tag: String?, message: String?) {
        // A null message is logged as an empty line.
        Log.e(tag, message ?: "")
    }
}
