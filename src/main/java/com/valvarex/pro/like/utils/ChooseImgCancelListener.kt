/*
 * Cancel option handler that only cancels the image chooser dialog.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

internal class ChooseImgCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
