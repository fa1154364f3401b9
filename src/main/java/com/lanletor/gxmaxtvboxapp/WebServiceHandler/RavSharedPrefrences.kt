/*
 * Keeps the panel values as strings in one private preferences file; each setter uses apply(),
 * which updates the in-memory copy at once and writes to disk later, so a getter called right
 * after sees the new value.
 */
package com.lanletor.gxmaxtvboxapp.WebServiceHandler

import android.content.Context

// The panel-related values kept between screens: the authorised server URL, client key and salt.
object RavSharedPrefrences {
    /**
     * Android hands back one shared instance per file name, so fetching it on every access reopens
     * nothing.
     */
    private fun prefs(context: Context) = context.getSharedPreferences("ravPrefs", Context.MODE_PRIVATE)

    fun set_authurl(context: Context, url: String?) = prefs(context).edit().putString("authUrl", url).apply()

    fun get_authurl(context: Context): String? = prefs(context).getString("authUrl", "")

    fun set_clientkey(context: Context, key: String?) = prefs(context).edit().putString("clientKey", key).apply()

    fun set_salt(context: Context, salt: String?) = prefs(context).edit().putString("salt", salt).apply()

    fun get_salt(context: Context): String? = prefs(context).getString("salt", "")
}
