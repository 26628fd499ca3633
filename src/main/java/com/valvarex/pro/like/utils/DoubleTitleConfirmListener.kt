/*
 * Confirm button handler that dismisses the dialog and then reports true to the listener.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

internal class DoubleTitleConfirmListener(private val dialog: Dialog, private val listener: (Boolean) -> Unit) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        listener.invoke(true)
    }
}
