/*
 * Close button handler for the horizontal chooser. cancel() also runs any cancel listener set on
 * the dialog.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

internal class BottomChooseHorizontalItemCancelListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
