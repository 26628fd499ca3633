/*
 * Submit handler for the evaluation dialog. It reads the evaluation type shared with the tag
 * handlers and passes DialogUtil.submitEvaluate the matching label list together with the dialog.
 */
package com.valvarex.pro.like.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import kotlin.jvm.internal.Ref

class EvaluateSubmitClick(
    private val evaluateType: Ref.IntRef, private val activity: Activity,
    private val mDisSatisfiedLableList: List<TextView>, private val dialog: Dialog,
    private val mSatisfiedLableList: List<TextView>
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // Type 0 picks the dissatisfied labels, and any other value picks the satisfied ones.
        if (evaluateType.element == 0) {
            DialogUtil.submitEvaluate(activity, evaluateType.element, mDisSatisfiedLableList, dialog)
        } else {
            DialogUtil.submitEvaluate(activity, evaluateType.element, mSatisfiedLableList, dialog)
        }
    }
}
