/*
 * Take photo option handler. It runs the photo callback first, then cancels the image chooser
 * dialog.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

internal class ChooseImgTakePhotoListener(private val takephoto: () -> Unit, private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        takephoto.invoke()
        dialog.cancel()
    }
}
