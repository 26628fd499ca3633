/*
 * Timer that shows the remaining whole seconds on the cancel button. When time runs out it reports
 * false to the listener and closes the dialog if it is still showing.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.os.CountDownTimer
import android.widget.TextView

class AutoRandomMatchCountDown(
    private val button_ok: TextView,
    private val confirmtext: String,
    private val listener: (Boolean) -> Unit,
    private val dialog: Dialog?,
    private val button_cancel: TextView,
    private val canceltext: String,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // Adding 1 keeps the label from showing 0 while ticking: with 2500 ms left, 2500 / 1000 +
        // 1 shows 3.
        button_cancel.setText("$canceltext(" + (millisUntilFinished / 1000 + 1) + ")")
    }

    override fun onFinish() {
        button_ok.setText("$confirmtext")
        cancel()
        // A timeout gives the same false result as pressing cancel.
        listener.invoke(false)
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss()
                    cancel()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
