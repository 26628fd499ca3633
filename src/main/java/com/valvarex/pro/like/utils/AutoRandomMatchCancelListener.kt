/*
 * Click handler for the auto random match cancel button. It closes the dialog, stops the countdown
 * and reports false to the listener.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

internal class AutoRandomMatchCancelListener(
    private val dialog: Dialog,
    private val countDown: AutoRandomMatchCountDown,
    private val listener: (Boolean) -> Unit
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        countDown.cancel()
        listener.invoke(false)
    }
}
