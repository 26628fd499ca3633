/*
 * Lets the user search topics and returns the chosen topic's name to the calling screen as the
 * activity result. Every text change restarts the search at page 1, and each load-more at the list
 * bottom fetches the next page. Both paths go through searchTopic, which shares mPage and mList
 * with the adapter. A reply is applied only if the field text and page still match the request. A
 * first page replaces the list, and later pages append to it.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.TopicListModel
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.loadUrl
import com.valvarex.pro.like.other.showBigNum
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.simple.SimpleTextWatcher
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_search_at_or_topic.*

/**
 * 搜索相关话题的页面
 */
class SearchTopicActivity : BaseActivity() {

    // Built in initAdapter, which initView calls before initData starts the first search.
    private lateinit var mAdapter: BaseQuickAdapter<TopicListModel, BaseViewHolder>

    // Number of the next page to request; set back to 1 on every text change and raised by one
    // after each applied successful reply.
    private var mPage = 1

    // Backing list handed to the adapter; searchTopic clears and appends to it in place and then
    // notifies the adapter.
    private val mList = ArrayList<TopicListModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_at_or_topic)
        BarUtils.setStatusBarColor(this,getResColor(R.color.color_f4))
        initView()
        initData()
    }

    fun initView() {
        et_input.hint = getString(R.string.search_ur_topic)
        et_input.addTextChangedListener(object : SimpleTextWatcher() {
            // Also clears the no-more-data flag, which an empty page for the previous text may
            // have set.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mPage = 1
                srl.setNoMoreData(false)
                searchTopic()
            }
        })
        layout_cancel.setOnClickListener { finish() }
        // Pull-to-refresh is off, so the only other caller of searchTopic is load-more, using the
        // current mPage.
        srl.setEnableRefresh(false)
        srl.setOnLoadMoreListener {
            searchTopic()
        }
        initAdapter()
        et_input.requestFocus()
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<TopicListModel, BaseViewHolder>(R.layout.item_topic, mList) {
            override fun convert(helper: BaseViewHolder, data: TopicListModel?) {
                helper.getView<ImageView>(R.id.iv_pic).loadUrl(data!!.coverImg, R.mipmap.ic_topic_default)
                helper.setText(R.id.tv_title, data.topicName)
                helper.setText(R.id.tv_read_count, data.readNum.showBigNum())
                helper.setText(R.id.tv_discussion_count, data.discussNum.showBigNum())
                // The rank badge views in item_topic are passed false, so they stay hidden in this
                // list.
                helper.setGone(R.id.iv_rank_pic, false)
                helper.setGone(R.id.tv_rank_num, false)
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as TopicListModel
            val intent=Intent()
            intent.putExtra("params",model.topicName)
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        // Shown by the adapter in place of rows while mList is empty.
        val view = View.inflate(this,R.layout.empty_img_tv_match,null)
        val tv = view.findViewById<TextView>(R.id.tv)
        tv.text = getString(R.string.no_topic)
        mAdapter.emptyView = view
        rv.adapter = mAdapter
        mAdapter.bindToRecyclerView(rv)
    }

    fun initData(){
        searchTopic()
    }

    private fun searchTopic() {
        val key = et_input.text.toString()
        // Text and page are copied before the call so that success can compare them with the
        // values current when the reply arrives.
        val page = mPage
        NetClient.api.searchTopic(key, page)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<BasePageModel<TopicListModel>>>(this, false) {
                    override fun success(data: RestResult<BasePageModel<TopicListModel>>) {
                        // Replies for an older text or page are ignored.
                        if (key != et_input.text.toString() || page != mPage) {
                            return
                        }
                        if (data.isSuccess) {
                            // A page of 1 or less means a new search, so old rows are dropped
                            // before the new ones are added.
                            if (mPage <= 1) {
                                mList.clear()
                            }
                            mList.addAll(data.data?.records!!)
                            mAdapter.notifyDataSetChanged()
                            // Example: typing "ab" fetches page 1, replaces the rows and sets
                            // mPage to 2. Load-more then fetches page 2, appends its rows and sets
                            // mPage to 3.
                            mPage += 1
                            // A page with no records turns load-more off until the text changes
                            // again.
                            if (data.data?.records.isNullOrEmpty()) {
                                srl.setNoMoreData(true)
                            }
                        } else {
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                    override fun end() {
                        // Stops the load-more indicator started by the list's load-more gesture.
                        srl.finishLoadMore()
                    }
                })
    }
}
