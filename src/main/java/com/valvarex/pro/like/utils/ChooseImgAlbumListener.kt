/*
 * Album option handler. It runs the album callback first, then cancels the image chooser dialog.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

internal class ChooseImgAlbumListener(private val album: () -> Unit, private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        album.invoke()
        dialog.cancel()
    }
}
