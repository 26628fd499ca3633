/*
 * Rating screen shown after a call between a user and a host: it loads the call's details and a
 * set of tags, then sends the selected tag ids as a comment on the host. initData starts both
 * requests; the detail result is kept in mCurrentOrderModel and the tag result fills mTagList,
 * which backs the adapter. Checked state lives on each TagModel, so selection, counting and id
 * building all read the same list. Submitting needs the detail to have loaded and at least one tag
 * checked; on success the screen closes. Each request is bound to the activity lifecycle, and
 * failures or unsuccessful results show the server message as a toast.
 */
package com.valvarex.pro.like.ui.activity

import android.widget.CheckedTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.CallOrderModel
import com.valvarex.pro.like.model.TagModel
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnLoginClickDelay
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_user_order.*

/**
 *    Desc: 普通用户和主播通话结束后评论页面
 */
class UserOrderActivity : BaseTitleActivity() {

    private lateinit var mTagAdapter: BaseQuickAdapter<TagModel, BaseViewHolder>
    private val mTagList = arrayListOf<TagModel>()
    private var mId = ""
    override fun getContentId(): Int = R.layout.activity_user_order

    override fun initView() {
        initAdapter()
        layout_confirm.setOnLoginClickDelay {
            commentAnchor()
        }
    }

    override fun initData() {
        // A missing id becomes an empty string, which is still sent to the detail request.
        mId = intent.getStringExtra("id") ?: ""
        loadDetail()
        loadTags()
    }

    /**
     * 请求订单详情
     */
    private fun loadDetail() {
        NetClient.api.queryCallDetail(mId)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<CallOrderModel>>(this) {
                override fun success(data: RestResult<CallOrderModel>) {
                    if (data.isSuccess && data.data != null) {
                        // Only a successful result with a body is bound; the stored model is what
                        // later enables submitting.
                        bindData(data.data!!)
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

            })

    }

    /**
     * 当前详情订单
     */
    var mCurrentOrderModel: CallOrderModel? = null

    /**
     * 绑定数据
     */
    private fun bindData(data: CallOrderModel) {
        // commentAnchor returns early while this is null, so the confirm button does nothing until
        // the detail arrives.
        mCurrentOrderModel = data
        iv_avatar.loadAvatar(data.avatar)
        tv_username.text = data.nickName
        UiHelper.setTvDuration(tv_duration, data.talkTime)
        tv_currency.text = data.amount.toString()
    }

    /**
     * 获取标签
     */
    private fun loadTags() {
        // Loads the tag choices; the returned list goes to setTags, which appends it to mTagList.
        NetClient.api.getTags("1")
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<List<TagModel>>>(this) {
                override fun success(data: RestResult<List<TagModel>>) {
                    if (data.isSuccess && data.data != null) {
                        setTags(data.data!!)
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

            })
    }

    /**
     * 标签适配器
     */
    private fun initAdapter() {
        mTagAdapter = object : BaseQuickAdapter<TagModel, BaseViewHolder>(R.layout.item_tag3, mTagList) {
            override fun convert(helper: BaseViewHolder, item: TagModel?) {
                val tvTag = helper.getView<CheckedTextView>(R.id.tv_tag)
                // Tag items are force-unwrapped, so the list is expected to hold no nulls.
                tvTag.text = item!!.label
                // Both the checked state and the background follow the model's checked flag on
                // every bind.
                tvTag.isChecked = item.checked
                if (item.checked) {
                    tvTag.setBackgroundResource(R.drawable.bg_primary_r24)
                } else {
                    tvTag.setBackgroundResource(R.drawable.bg_stroke_dd_r99)
                }
            }

        }
        mTagAdapter.setOnItemClickListener { adapter, _, position ->
            val tagModel = adapter.getItem(position) as TagModel
            val selected = !tagModel.checked
            // Only selecting is limited: with two tags already checked, a tap on a third is
            // refused with a toast, while unchecking is always allowed.
            if (selected && this.getSelTags().size >= 2) {
                toast(this.getString(R.string.max_sel_d_tag, 2))
                return@setOnItemClickListener
            }
            tagModel.checked = selected
            // The whole list is refreshed because the checked flag on the model changed.
            mTagAdapter.notifyDataSetChanged()
        }
        rv_tag.adapter = mTagAdapter
    }

    /**
     * 获取选中的标签
     */
    private fun getSelTags(): ArrayList<TagModel> {
        // Builds a new list on each call; the click handler uses its size to enforce the two-tag
        // limit.
        val selTags = arrayListOf<TagModel>()
        mTagList.forEach {
            if (it.checked) {
                selTags.add(it)
            }
        }
        return selTags
    }

    /**
     * 设置标签
     */
    private fun setTags(tags: List<TagModel>) {
        // With more than 20 tags only the first 20 are shown at first. For example, with 25 tags,
        // items 0 to 19 are added and layout_more is set with setGone(true). Tapping it appends
        // items 20 to 24, refreshes the list and calls setGone(false).
        if (tags.size > 20) {
            mTagList.addAll(tags.subList(0, 20))
            layout_more.setGone(true)
            layout_more.setOnClickListener {
                mTagList.addAll(tags.subList(20, tags.size))
                mTagAdapter.notifyDataSetChanged()
                layout_more.setGone(false)
            }
        } else {
            // With 20 tags or fewer, all of them are added and layout_more gets setGone(false).
            mTagList.addAll(tags)
            layout_more.setGone(false)
        }
        mTagAdapter.notifyDataSetChanged()
    }

    /**
     * 选中标签的id,以逗号分隔
     */
    private fun getTagIds(list: List<TagModel>): String {
        val sb = StringBuilder()
        list.forEach {
            if (it.checked) {
                // Each checked id gets a trailing comma. For example, checked ids 3 and 7 give
                // "3,7,", which the branch below trims to "3,7".
                sb.append(it.id).append(",")
            }
        }
        // An empty builder means no tag was checked, and the empty result makes commentAnchor ask
        // for a selection.
        return if (!sb.isNullOrEmpty()) {
            if (sb.endsWith(",")) {
                sb.substring(0, sb.length - 1)
            } else {
                sb.toString()
            }
        } else {
            ""
        }
    }

    /**
     * 评价主播
     */
    private fun commentAnchor() {
        if (mCurrentOrderModel == null) {
            return
        }
        val tagIds = getTagIds(mTagList)
        if (tagIds.isEmpty()) {
            toast(R.string.pls_sel_comment_tag)
            return
        }
        // Sends the host id from the loaded detail together with the comma-separated tag ids.
        NetClient.api.comentAnchor(mCurrentOrderModel!!.anchorId.toString(), tagIds)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        toast(R.string.comment_suc)
                        // The screen closes only after a successful comment; on failure it stays
                        // open so the user can retry.
                        finish()
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

            })
    }

}
