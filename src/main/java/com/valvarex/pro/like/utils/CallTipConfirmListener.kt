/*
 * Confirm handler for the call tip dialog. It closes the dialog and stops the countdown so it
 * cannot fire later, then runs the listener.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

internal class CallTipConfirmListener(private val dialog: Dialog, private val countDown: CallTipCountDown, private val listener: () -> Unit) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        countDown.cancel()
        listener.invoke()
    }
}
