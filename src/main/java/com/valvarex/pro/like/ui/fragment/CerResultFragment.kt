/*
 * Shows a result screen whose only action, the confirm button, finishes the host activity.
 */
package com.valvarex.pro.like.ui.fragment

import android.widget.Button
import com.valvarex.pro.like.R
import com.valvarex.pro.like.ui.base.BaseFragmentX

class CerResultFragment : BaseFragmentX() {

    override fun initData() {

    }

    override fun getFragmentLayoutID(): Int = R.layout.fragment_cer_result

    override fun initView() {
        initClicks()
    }

    /**
     * 点击事件
     */
    private fun initClicks() {
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            activity?.finish()
        }
    }

}
