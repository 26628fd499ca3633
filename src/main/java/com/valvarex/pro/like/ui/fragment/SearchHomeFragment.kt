/*
 * Shows a search start screen with two lists: past keywords read from a cached comma-joined
 * string, and up to six recommended anchors fetched from the network. initView wires the clear
 * button and builds both adapters, which must exist before any loader touches them. Both adapters
 * wrap the mutable lists directly, so loaders change the lists in place and then call
 * notifyDataSetChanged. Taps on either list pass a keyword string to the callback set through
 * setOnKeywordClickListener.
 */
package com.valvarex.pro.like.ui.fragment

import android.widget.TextView

import app.meltenix.kwa.common.retrofit.CacheUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.AnchorDetailModel
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_search_home.*

class SearchHomeFragment : BaseLazyFragmentX() {

    // The adapters hold these same list objects, so they must be cleared and refilled rather than
    // reassigned.
    val mHistoryList = mutableListOf<String>() // 历史搜索
    val mHotList = mutableListOf<AnchorDetailModel>() // 热门搜索

    private lateinit var mHistoryAdapter: BaseQuickAdapter<String, BaseViewHolder>
    private lateinit var mHotAdapter: BaseQuickAdapter<AnchorDetailModel, BaseViewHolder>

    // Defaults to a no-op, so taps before setOnKeywordClickListener is called do nothing.
    private var mKeywordClickListener: (String) -> Unit = { }

    override fun getFragmentLayoutID(): Int = R.layout.fragment_search_home

    // Assigns the lateinit adapters; loadHistory, clearHistory and showHot dereference them, so
    // this has to run before those.
    override fun initView() {
        layout_clear_history.setOnClickListener { clearHistory() }
        initAdapter()
    }

    private fun initAdapter() {
        initHistoryAdapter()
        initHotAdapter()
    }

    private fun initHistoryAdapter() {
        mHistoryAdapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_history_keyword, mHistoryList) {
            override fun convert(helper: BaseViewHolder, data: String?) {
                helper.setText(R.id.tv, data)
            }
        }

        // A history entry is itself the keyword text and is passed on unchanged.
        mHistoryAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as String
            mKeywordClickListener(item)
        }
        // Shown by the adapter in place of rows while mHistoryList is empty.
        val emptyView = layoutInflater.inflate(R.layout.empty_history, null)
        mHistoryAdapter.setEmptyView(emptyView)
        rv_history.adapter = mHistoryAdapter
    }

    private fun initHotAdapter() {
        mHotAdapter =
            object : BaseQuickAdapter<AnchorDetailModel, BaseViewHolder>(R.layout.item_hot_keyword, mHotList) {
                override fun convert(helper: BaseViewHolder, data: AnchorDetailModel?) {
                    helper.setText(R.id.tv, data!!.nickName)

                    // 排名
                    val pos = helper.adapterPosition + 1
                    // The rank is one-based: the first row shows "1".
                    helper.setText(R.id.tv_num, "$pos")
                    // Ranks 1 to 4 get R.color.three and rank 5 onward R.color.nine; for example
                    // pos 4 uses three and pos 5 uses nine.
                    helper.setTextColor(
                        R.id.tv_num,
                        getResColor(if (pos < 5) R.color.three else R.color.nine)
                    )
                }

            }
        mHotAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as AnchorDetailModel
            // A hot item yields the anchor's nickName as the search keyword.
            mKeywordClickListener(item.nickName)
        }

        // 空试图
        val emptyView = layoutInflater.inflate(R.layout.empty_history, null)
        // Reuses the history empty layout, with only its text replaced.
        emptyView.findViewById<TextView>(R.id.tv).text = getString(R.string.no_hot_search)
        mHotAdapter.setEmptyView(emptyView)

        rv_hot.adapter = mHotAdapter
    }

    override fun lazyLoadData() {
        loadHistory()
    }

    override fun initData() {
        loadHot()
    }

    private fun loadHistory() {
        // The cache holds keywords joined by commas, so "a,b,c" becomes three entries. An empty
        // value leaves the list as it was.
        val search = CacheUtil.get("sp_field_search", "")
        if (search.isNotEmpty()) {
            mHistoryList.clear()
            mHistoryList.addAll(search.split(","))
        }
        mHistoryAdapter.notifyDataSetChanged()
    }

    /**
     * 清空历史搜索
     */
    private fun clearHistory() {
        // Clears the stored string as well as the list, so a later loadHistory finds nothing to
        // restore.
        CacheUtil.put("sp_field_search", "")
        mHistoryList.clear()
        mHistoryAdapter.notifyDataSetChanged()
    }

    // Replaces any earlier callback; only one is held at a time.
    fun setOnKeywordClickListener(onClick: (String) -> Unit) {
        this.mKeywordClickListener = onClick
    }

    private fun loadHot() {
        val params = hashMapOf<String, Any>()
        params["type"] = "0"
        params["current"] = mPage
        // Requests 20 records, though showHot keeps at most six.
        params["size"] = 20

        NetClient.api.getRecommendAnchor(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel<AnchorDetailModel>>>() {
                override fun success(data: RestResult<BasePageModel<AnchorDetailModel>>) {
                    // A reply with isSuccess false shows the server message; transport errors go
                    // to failure instead.
                    if (data.isSuccess) {
                        showHot(data.data?.records)
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

            })
    }

    private fun showHot(list: List<AnchorDetailModel>?) {
        // Cleared first, so a null or empty result leaves the list empty and the adapter shows its
        // empty view.
        mHotList.clear()
        list?.let {
            if (list.isEmpty()) return@let
            // Caps the list at six: 20 records keep the first 6, while 4 records are all kept.
            if (list.size > 6) {
                mHotList.addAll(list.subList(0, 6))
            } else {
                mHotList.addAll(list)
            }
        }
        mHotAdapter.notifyDataSetChanged()
    }

}
