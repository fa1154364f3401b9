package com.lanletor.gxmaxtvboxapp.activity

import android.content.DialogInterface
import android.view.KeyEvent

// Keeps the progress loader up while a request runs: Back is consumed.
class ProgressLoaderKeyListener : DialogInterface.OnKeyListener {
    /**
     * True only for Back, on both its down and up events, so every other key still reaches the
     * dialog.
     */
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean =
        keyCode == KeyEvent.KEYCODE_BACK
}
