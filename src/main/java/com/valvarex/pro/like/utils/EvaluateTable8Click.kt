/*
 * Click handler for one tag in the evaluation dialog. It flips the tag's selection, writes 0 into
 * the shared evaluation type, and asks DialogUtil to update the icons, both tag lists and the
 * submit view.
 */
package com.valvarex.pro.like.utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import kotlin.jvm.internal.Ref

class EvaluateTable8Click(
    private val table8: TextView, private val evaluateType: Ref.IntRef,
    private val satisfiedImageView: ImageView, private val dissatisfiedImageView: ImageView,
    private val mSatisfiedLableList: List<TextView>, private val mDisSatisfiedLableList: List<TextView>,
    private val submit: TextView
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // Each tap inverts the current state, so taps alternate between select and deselect.
        table8.isSelected = !table8.isSelected

        // EvaluateSubmitClick reads this 0 and sends the dissatisfied labels.
        evaluateType.element = 0
        DialogUtil.updateLableStatus(
            false, satisfiedImageView, dissatisfiedImageView,
            mSatisfiedLableList,
            mDisSatisfiedLableList, submit
        )
    }

}
