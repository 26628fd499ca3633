/*
 * Handler that only dismisses the dialog and reports no choice to any callback.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

internal class DoubleTitleDismissListener(private val dialog: Dialog) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
