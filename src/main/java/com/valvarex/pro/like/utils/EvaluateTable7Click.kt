/*
 * Click handler for one tag in the evaluation dialog. It toggles the tag's selection, sets the
 * shared evaluation type to 0, and has DialogUtil refresh the icons, both tag lists and the submit
 * view.
 */
package com.valvarex.pro.like.utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import kotlin.jvm.internal.Ref

class EvaluateTable7Click(
    private val table7: TextView, private val evaluateType: Ref.IntRef,
    private val satisfiedImageView: ImageView, private val dissatisfiedImageView: ImageView,
    private val mSatisfiedLableList: List<TextView>, private val mDisSatisfiedLableList: List<TextView>,
    private val submit: TextView
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // Flipping isSelected lets a second tap deselect the tag.
        table7.isSelected = !table7.isSelected

        // With 0 in the shared IntRef, EvaluateSubmitClick submits the dissatisfied label list.
        evaluateType.element = 0
        DialogUtil.updateLableStatus(
            false, satisfiedImageView, dissatisfiedImageView,
            mSatisfiedLableList,
            mDisSatisfiedLableList, submit
        )
    }
}
