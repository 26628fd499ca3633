/*
 * Shows combined search results for a keyword: one request sends the keyword with the code all and
 * a size of 2, and the answer fills an anchor section, a trend section or an empty state. Loading
 * goes through the refresh layout. lazyLoadData, setKeyword with reload, and reload start a
 * refresh, and the listener set in initView calls loadData, which hands the response to bindData
 * and the two adapters. Each adapter is built once over a list the fragment owns, and later loads
 * clear, refill and notify that list. Like events from EventBus update trend entries in place, and
 * the host supplies the "more" click callbacks.
 */
package com.valvarex.pro.like.ui.fragment

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.meltenix.kwa.common.util.MessageEvent

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.TagAdapter
import com.valvarex.pro.like.adapter.TrendAdapter
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.AnchorDetailModel
import com.valvarex.pro.like.model.SearchModel
import com.valvarex.pro.like.model.TrendModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.fragment_search_result_all.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchResultAllFragment : BaseLazyFragmentX() {

    /**
     * Created on the first anchor result that has records, then reused. It reads mAnchorList
     * directly, so that list must be edited in place and not reassigned.
     */
    private var mAnchorAdapter: BaseQuickAdapter<AnchorDetailModel, BaseViewHolder>? = null
    val mAnchorList = ArrayList<AnchorDetailModel>()

    private var mTrendAdapter: TrendAdapter? = null
    private val mTrendList = ArrayList<TrendModel>()

    /**
     * Starts empty, so a load before setKeyword searches with an empty keyword. Rows also read it
     * at bind time for name highlighting.
     */
    private var mKeyword: String = ""

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_search_result_all
    }

    override fun initData() {
    }

    override fun initView() {
        // Paired with unregister in onDestroy. onEvent receives like events only while the
        // fragment is registered.
        EventBus.getDefault().register(this)
        srl.setOnRefreshListener { loadData() }
        layout_more_anchor.setOnClickListener {
            moreAnchorListener()
        }
        layout_more_trend.setOnClickListener {
            moreTrendListener()
        }
    }

    fun setKeyword(keyword: String, reload: Boolean = false) {
        mKeyword = keyword
        // Without reload only the stored keyword changes, and the next refresh picks it up.
        if (reload) srl.autoRefresh()
    }

    override fun lazyLoadData() {
        srl.autoRefresh()
    }

    fun loadData() {
        val map: HashMap<String, Any> = HashMap()
        map["keyword"] = mKeyword
        map["code"] = "all"
        map["current"] = mPage
        // The page number comes from mPage, and each section asks for a size of 2.
        map["size"] = 2
        val observable = NetClient.api
            .search(map)
            .compose(NetworkScheduler.compose())
        observable.bindToLifecycle(this).subscribe(object : NetResponse<RestResult<SearchModel>>() {
            override fun success(data: RestResult<SearchModel>) {
                if (data.isSuccess) {
                    bindData(data.data)
                } else {
                    toast(data.message)
                }
                // Set after any successful response, even when isSuccess is false, but not on
                // failure. Until then reload does nothing.
                mHasLoaded = true
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }

            override fun end() {
                srl.finishRefresh()
            }
        })
    }

    private fun bindData(data: SearchModel?) {
        data?.let { searchModel ->
            if (searchModel.anchorListVos.records.isNullOrEmpty() && searchModel.dynamicListVos.records.isNullOrEmpty()) {
                // With both lists empty, return@let only leaves the lambda. Control then falls
                // through to the empty-state code below, which is the same path a null data takes.
                return@let
            }

            ll_empty_root.setGone(false)

            // A section with records passes true to setGone for its title and list, and an empty
            // section passes false. For example, two anchors and no trends gives true for the
            // anchor pair and false for the trend pair.
            if (searchModel.anchorListVos.records.isNullOrEmpty()) {
                fl_anchor_title.setGone(false)
                rv_anchor.setGone(false)
            } else {
                fl_anchor_title.setGone(true)
                rv_anchor.setGone(true)
                setAnchorAdapter(searchModel.anchorListVos.records!!)
            }

            if (searchModel.dynamicListVos.records.isNullOrEmpty()) {
                fl_trend_title.setGone(false)
                rv_trend.setGone(false)
            } else {
                fl_trend_title.setGone(true)
                rv_trend.setGone(true)
                setTrendAdapter(searchModel.dynamicListVos.records!!)
            }
            // Because let is inline, this return leaves bindData itself and skips the empty-state
            // code.
            return
        }

        // No data, or both result lists empty
        fl_anchor_title.setGone(false)
        rv_anchor.setGone(false)
        fl_trend_title.setGone(false)
        rv_trend.setGone(false)

        // The flags are reversed here: false for both sections and true for the empty root, whose
        // text is set to the placeholder message.
        ll_empty_root.setGone(true)
        tv.text = "什么都没有呢~"
    }

    private fun setAnchorAdapter(list: List<AnchorDetailModel>) {
        // Clearing and refilling the same list keeps the adapter's reference valid. The notify at
        // the end covers both the first load and later ones.
        mAnchorList.clear()
        mAnchorList.addAll(list)
        if (mAnchorAdapter == null) {
            mAnchorAdapter = object : BaseQuickAdapter<AnchorDetailModel, BaseViewHolder>(
                R.layout.item_search_anchor, mAnchorList
            ) {
                override fun convert(helper: BaseViewHolder, data: AnchorDetailModel?) {
                    val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
                    // data is asserted non-null, so a null item throws here.
                    ivAvatar.loadAvatar(data!!.avatar)
                    helper.setText(R.id.tv_username, data.nickName)
                    // Runs after setText, so the highlight uses the current mKeyword on the name
                    // just set.
                    UiHelper.setTextHighLight(
                        helper.getView<TextView>(R.id.tv_username),
                        mKeyword,
                        R.style.tv_bold_primary
                    )
                    val tvOnlineStatus = helper.getView<TextView>(R.id.tv_online_status)
                    UiHelper.setOnlineStatus(tvOnlineStatus, data.onlineStatus)
                    val tags = data.tags
                    // A new TagAdapter is created every time a row is bound.
                    val tagAdapter = TagAdapter(tags)
                    helper.getView<RecyclerView>(R.id.rv_tag).adapter = tagAdapter
                    helper.setText(R.id.tv_focus_num, "${data.beFollowNum}")
                }
            }

            mAnchorAdapter!!.setOnItemClickListener { adapter, view, position ->
                val anchorDetailModel = adapter.getItem(position) as AnchorDetailModel
                // context!! requires the fragment to be attached when an item is tapped.
                ActivityBuilder.startUserDetailActivity(context!!, "${anchorDetailModel.id}")
            }
            rv_anchor.adapter = mAnchorAdapter
        }
        mAnchorAdapter?.notifyDataSetChanged()
    }

    private fun setTrendAdapter(list: List<TrendModel>) {
        mTrendList.clear()
        mTrendList.addAll(list)
        // Follows the same pattern as the anchor adapter: it is built once over mTrendList and
        // only notified afterwards.
        if (mTrendAdapter == null) {
            mTrendAdapter = TrendAdapter(mTrendList)
            mTrendAdapter!!.setOnItemClickListener { adapter, view, position ->
                val trendModel = adapter.getItem(position) as TrendModel
                ActivityBuilder.startTrendDetailActivity(context!!, trendModel.id.toString())
            }
            rv_trend.adapter = mTrendAdapter
        }
        mTrendAdapter?.notifyDataSetChanged()
    }

    fun reload() {
        // Refreshes only once a first response has set mHasLoaded.
        if (mHasLoaded) srl.autoRefresh()
    }

    /**
     * Both default to no-ops, so the "more" rows do nothing until the host sets them. The click
     * handlers in initView read the property at click time, so setting it after initView still
     * takes effect.
     */
    var moreAnchorListener: () -> Unit = {}
    var moreTrendListener: () -> Unit = {}

    fun setOnMoreAnchorListener(function: () -> Unit) {
        moreAnchorListener = function
    }

    fun setOnMoreTrendListener(function: () -> Unit) {
        moreTrendListener = function
    }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "like_trend" -> {
                for (it in mTrendList) {
                    // event.data is compared with each trend id. For every match, status true
                    // raises likeNum (5 becomes 6) and sets praise, while false lowers it and
                    // clears praise. The adapter is then notified.
                    if (event.data == it.id) {
                        if (event.status) {
                            it.likeNum++
                            it.praise = true
                        } else {
                            it.likeNum--
                            it.praise = false
                        }
                        mTrendAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the event delivery that initView registered.
        EventBus.getDefault().unregister(this)
    }
}
