package com.valvarex.pro.like.ui.fragment

import android.animation.ObjectAnimator
import androidx.core.os.bundleOf
import com.valvarex.pro.like.R
import com.valvarex.pro.like.ui.base.BaseFragmentX
import kotlinx.android.synthetic.main.fragment_match_img.*

/**
 * 匹配中图片
 */
class MatchImgFragment(val resId: Int = 0) : BaseFragmentX() {

    // The image is kept in the arguments too, which a restored fragment gets back (its resId is 0).
    init {
        arguments = bundleOf("resId" to resId)
    }

    override fun getFragmentLayoutID(): Int = R.layout.fragment_match_img

    override fun initData() {}

    override fun initView() {
        iv_match_doll.setImageResource(requireArguments().getInt("resId"))
        initAnim()
    }

    private var mDollAnim: ObjectAnimator? = null
    fun initAnim() {
        // The animator is created once and reused, so later calls only reset its timing and point
        // it at the current view (a recreated view is a new one).
        if (mDollAnim == null) {
            mDollAnim = ObjectAnimator.ofFloat(iv_match_doll, "rotation", 0.0f, 5.0f, 0.0f, -5.0f, 0.0f)
        }
        mDollAnim!!.target = iv_match_doll
        // One swing of 0, 5, 0, -5, 0 degrees takes 1000 ms, and repeat count 1 plays it twice,
        // about 2000 ms in all.
        mDollAnim!!.duration = 1000
        mDollAnim!!.repeatCount = 1
    }

    fun startAnim() {
        mDollAnim?.start()
    }

    fun cancelAnim() {
        mDollAnim?.cancel()
    }
}
