/*
 * Shows the bottom evaluate dialog with the event's content on whichever activity is on top when
 * it runs.
 */
package com.valvarex.pro.like.ui.activity

import app.meltenix.kwa.common.util.MessageEvent
import com.blankj.utilcode.util.ActivityUtils
import com.valvarex.pro.like.utils.DialogUtil

internal class ShowEvaluateDialogRunnable(private val event: MessageEvent) : Runnable {

    override fun run() {
        DialogUtil.showEvaluateBottomDialog(ActivityUtils.getTopActivity(), event.content)
    }
}
