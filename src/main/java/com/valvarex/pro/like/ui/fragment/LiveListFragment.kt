/*
 * Shows one category of live list, chosen by the type argument, while a presenter builds the
 * adapter and does the loading. The fragment hands the presenter its RecyclerView, refresh layout,
 * query fields and page state through the view contract. It listens on EventBus for filter changes
 * from initView until onDestroy.
 */
package com.valvarex.pro.like.ui.fragment

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.MessageEvent

import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseLazyMvpFragment
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.mvp.contract.LiveListContact
import com.valvarex.pro.like.mvp.presenter.LiveListPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.simple_refresh_rv.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 直播列表
 */
class LiveListFragment : BaseLazyMvpFragment<LiveListContact.LiveListPresenter>(),
    LiveListContact.LiveListView {

    /**
     * Overwritten in initView from the arguments before any load runs.
     */
    private var mType = TYPE_NEW

    override fun loadOtherData() {}

    override fun initPresenter(): LiveListContact.LiveListPresenter {
        return LiveListPresenter()
    }

    override fun initView() {
        // Falls back to TYPE_RECOMMEND when the fragment has no arguments, but newInstance always
        // stores a type.
        mType = arguments?.getInt("type") ?: TYPE_RECOMMEND
        EventBus.getDefault().register(this)
        presenter.initAdapterAndRv()
    }

    override fun initData() {
    }

    override fun lazyLoadData() {
        srl.autoRefresh()
    }

    override fun getRv(): RecyclerView = rv

    override fun getSrl(): SmartRefreshLayout = srl

    /**
     * The filters come from cached settings and default to an empty string when unset. A missing
     * location sends 0 for both latitude and longitude. Unlike the income list, current and size
     * are sent as numbers.
     */
    override fun getField(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["type"] = mType
        map["sex"] = CacheUtil.get("sp_live_filter_sex", "")
        map["connectModeDictCode"] = CacheUtil.get("sp_live_filter_connect", "")
        map["latitude"] = SampleApplicationLike.mLocation?.latitude ?: 0
        map["longitude"] = SampleApplicationLike.mLocation?.longitude ?: 0
        map["current"] = mPage
        map["size"] = 20
        return map
    }

    override fun setHasLoaded(hasload: Boolean) {
        mHasLoaded = hasload
    }

    override fun setPage(page: Int) {
        mPage = page
    }

    override fun getPage() = mPage

    /**
     * Returns -1 when no sex is cached.
     */
    override fun getSex() = CacheUtil.get("sp_user_sex", -1)

    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "live_filter_change" -> {
                //筛选条件更改
                if (mHasLoaded) {
                    // Refreshes only after mHasLoaded has been set to true through setHasLoaded,
                    // so a fragment not yet shown waits for lazyLoadData instead.
                    srl.autoRefresh()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView, so the fragment stops getting events once it
        // is destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun getFragmentLayoutID() = R.layout.simple_refresh_rv

    companion object {
        const val TYPE_RECOMMEND = 0
        const val TYPE_NEAR = 1
        const val TYPE_NEW = 2
        const val TYPE_FOCUS = 3

        @JvmStatic
        fun newInstance(type: Int) = LiveListFragment().apply {
            arguments = Bundle().apply {
                putInt("type", type)
            }
        }
    }
}
