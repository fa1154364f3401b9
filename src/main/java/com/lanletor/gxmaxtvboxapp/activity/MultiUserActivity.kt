/*
 * onCreate reads every saved user from the multi-user database and inflates one TextView each into
 * llPlaylists. A click builds a PanelLogin from that user's stored credentials and login type.
 * Only when that login succeeds does it store the user's auto id and playlist name, open
 * DashboardTVActivity and finish. The list is built once, in onCreate.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.databinding.ActivityMultiUserBinding
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common

// The saved playlists: picking one logs it in again as the splash does (the licence check
// first), then opens the dashboard as that user; "Add playlist" opens the login screen.
class MultiUserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMultiUserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing database handler yields an empty list, leaving only the add button.
        for (user in Common.getMultiUserDBHandler()?.allUsers ?: arrayListOf()) {
            val item = layoutInflater.inflate(R.layout.item_multi_user, binding.llPlaylists, false) as TextView
            // An empty playlist name falls back to the username.
            item.text = user.name.ifEmpty { user.username }
            item.setOnClickListener {
                // loggedInUsing picks PanelLogin's branch: TYPE_ONESTREAM_API takes the token
                // path, any other value the Xtream Codes login.
                PanelLogin(this, user.username, user.password, user.loggedInUsing) {
                    Common.setUserID(user.autoId, this)
                    getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, MODE_PRIVATE).edit()
                        .putString(AppConst.LOGIN_PREF_PLAYLIST_NAME, user.name).apply()
                    startActivity(Intent(this, DashboardTVActivity::class.java))
                    finish()
                }.start()
            }
            binding.llPlaylists.addView(item)
        }
        // Focus goes to the first playlist for remote navigation; with no playlists getChildAt
        // returns null and nothing happens.
        binding.llPlaylists.getChildAt(0)?.requestFocus()
        binding.btnAddPlaylist.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }
    }
}
