package com.lanletor.gxmaxtvboxapp.activity

import android.content.Context
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Utils

// After an Xtream Codes login: the login has no portal URL, and records the device's MAC address.
fun onLoginValidatedOnMainThread(activity: LoginActivity) {
    // "NA" marks the missing portal URL. The MAC address is read again on each login.
    activity.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
        .putString(AppConst.LOGIN_PREF_PORTAL_URL, "NA")
        .putString(AppConst.LOGIN_PREF_MAC_ADDRESS, Utils.getWifiMacAddress(activity))
        .apply()
}
