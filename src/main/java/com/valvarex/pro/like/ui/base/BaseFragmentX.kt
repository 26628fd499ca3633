/*
 * Subclasses supply a layout id and two setup hooks. onCreateView inflates the layout without
 * attaching it. onViewCreated then calls initView before initData, so both run with view non-null
 * and data loading comes after view setup.
 */
package com.valvarex.pro.like.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.KeyboardUtils
import com.trello.rxlifecycle3.components.support.RxFragment

/**
 * Inflates getFragmentLayoutID(), then runs initView() and initData() once the view exists.
 */
abstract class BaseFragmentX : RxFragment() {

    abstract fun getFragmentLayoutID(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getFragmentLayoutID(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    fun hideKeyboard() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let { KeyboardUtils.hideSoftInput(it) }
    }
}
