/*
 * Click handler for the confirm button. It dismisses the dialog and cancels the countdown first,
 * so onFinish cannot report false afterwards, then reports true.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

internal class AutoRandomMatchConfirmListener(
    private val dialog: Dialog,
    private val countDown: AutoRandomMatchCountDown,
    private val listener: (Boolean) -> Unit
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        countDown.cancel()
        listener.invoke(true)
    }
}
