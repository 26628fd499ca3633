/*
 * Click handler for the fourth evaluation label. It toggles the label's selected state, sets
 * evaluation type 1 and has DialogUtil refresh the face icons, label lists and submit view.
 */
package com.valvarex.pro.like.utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class EvaluateTable4ClickListener(
    private val table4: TextView,
    private val evaluateType: Ref.IntRef,
    private val satisfiedImageView: ImageView,
    private val dissatisfiedImageView: ImageView,
    private val mSatisfiedLableList: List<TextView>,
    private val mDisSatisfiedLableList: List<TextView>,
    private val submit: TextView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val isSelectd = table4.isSelected
        table4.isSelected = !isSelectd
        // evaluateType is a Ref.IntRef held by the creator too, so this write reaches it. The
        // value is 1 after every click, even when the label is turned off.
        evaluateType.element = 1
        DialogUtil.updateLableStatus(
            true,
            satisfiedImageView,
            dissatisfiedImageView,
            mSatisfiedLableList,
            mDisSatisfiedLableList,
            submit
        )
    }
}
