/*
 * Timer that shows the remaining whole seconds on the confirm button. On timeout it restores the
 * plain label and dismisses the dialog if it is still showing, without notifying anyone.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.os.CountDownTimer
import android.widget.TextView

class CallTipCountDown(private val button_ok: TextView, private val confirmtext: String, private val dialog: Dialog?, millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // With 1500 ms left, 1500 / 1000 + 1 shows 2.
        button_ok.setText("$confirmtext(" + (millisUntilFinished / 1000 + 1) + ")")
    }

    override fun onFinish() {
        button_ok.setText("$confirmtext")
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
