/*
 * Drives a paged list of trend posts. It reads a list kind and an id from a Bundle, builds the
 * adapter and its click handlers on a RecyclerView, and loads pages from one of several endpoints.
 * It also edits the comments and likes of loaded items in place. Call getExtraData before
 * getTrendList, because the type, id and size it sets choose the endpoint and the page size. Call
 * initRecyclerView before any load, because a page-1 or 403 response dereferences the adapter with
 * !!. Like changes arrive through EventBus, which is registered at construction and unregistered
 * in detachView.
 */
package com.valvarex.pro.like.mvp.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.ClipboardManager
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.meltenix.kwa.common.util.MessageEvent

import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.TrendAdapter
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.ClickHelper
import com.valvarex.pro.like.helper.TrendHandleHelper
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.CommentConfig
import com.valvarex.pro.like.model.FavoriteItem
import com.valvarex.pro.like.model.ReplyUser
import com.valvarex.pro.like.model.TrendCommentModel
import com.valvarex.pro.like.model.TrendModel
import com.valvarex.pro.like.mvp.base.BasePresenter
import com.valvarex.pro.like.mvp.contract.TrendListContact
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.OtherUtil
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.dialog.CommentDialog
import com.valvarex.pro.like.utils.ToastUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * CheckResult is suppressed because the subscribe call in getTrendList discards the value it
 * returns.
 */
@SuppressLint("CheckResult")
class TrendListPresenter : BasePresenter<TrendListContact.TrendListView>(),
    TrendListContact.TrendListPresenter {

    /**
     * Selects the call in getTrendList: 1 getNewTrend, 2 getFollowTrend, 3 getTopicNewTrendList, 4
     * getTopicHotTrendDetail, 5 getAnchorTrendList and 6 getMyTrendList; any other value falls
     * back to getNewTrend.
     */
    private var mType = 1
    /**
     * Sent as topicId for types 3 and 4 and as anchorId for type 5; the other types ignore it.
     */
    private var mId = ""
    private var mSize = 10
    /**
     * Counter for the ids of comments created here; it is post-incremented, so the first id is "0"
     * and the next is "1".
     */
    private var mCommentId = 0
    /**
     * Set before a request starts and cleared in end(), so a second getTrendList call made while
     * one is in flight returns at once.
     */
    private var mLoading = false
    private var mLoadComplete = false
    /**
     * Holds the loaded records: a successful page 1 clears it, and each non-empty page is
     * appended.
     */
    private val mList = ArrayList<TrendModel>()
    private var mAdapter: TrendAdapter? = null
    /**
     * Author data for new comments and likes. Construction requires a current user, because the
     * nickName read through !! throws otherwise.
     */
    var curUser = ReplyUser(
        userId = SampleApplicationLike.mCurrentUser?.id.toString(),
        userName = SampleApplicationLike.mCurrentUser!!.nickName
    )

    /**
     * Registering here lets onEvent receive like events from construction until detachView.
     */
    init {
        EventBus.getDefault().register(this)
    }

    override fun detachView() {
        // Unregisters before the base class detaches the view, so no like event is handled after
        // that point.
        EventBus.getDefault().unregister(this)
        super.detachView()
    }

    /**
     * A null bundle leaves every field unchanged. A missing "type" key resets the type to 1, while
     * missing "id" or "size" keys keep the current values.
     */
    override fun getExtraData(bundle: Bundle?) {
        bundle?.let {
            mType = it.getInt("type", 1)
            mId = it.getString("id", mId)
            mSize = it.getInt("size", mSize)
        }
    }

    override fun initRecyclerView(rv: RecyclerView) {
        mAdapter = TrendAdapter(mList).apply {
            // Each child click resolves the row's model and its two content text views by
            // position, then branches on the id of the clicked view.
            setOnItemChildClickListener { ad, v, position ->
                ClickHelper.click {
                    val bean = ad.getItem(position) as TrendModel
                    val _mTvContent = ad.getViewByPosition(position, R.id.tv_content) as TextView
                    val _mTvFindAllContent =
                        ad.getViewByPosition(position, R.id.tv_find_all_content) as TextView
                    when (v.id) {
                        R.id.tv_comment -> {
                            if (UserHelper.checkLogin(view.rxActivity)) {
                                // Config for a top-level comment: the row position, comment index
                                // 0 and no reply target; addComment reads it back when the text is
                                // sent.
                                val config = CommentConfig(position, 0, CommentConfig.Type.PUBLIC, null)
                                view.updateEditTextBodyVisible(View.VISIBLE, config)
                            }
                        }
                        R.id.layout_more -> {
                            if (UserHelper.checkLogin(view.rxActivity)) {
                                showMorePop(v, bean)
                            }
                        }
                        R.id.iv_play -> {
                            // Only the first source URL is played; an empty list does nothing.
                            val urls = OtherUtil.getSourceUrls(bean.resourceUrl)
                            if (urls.isNotEmpty()) {
                                ActivityBuilder.starFullPlayActivity(
                                    view.rxActivity, urls[0], 0
                                )
                            }
                        }
                        R.id.tv_find_all_content -> {
                            // A limit above 3 means the text is expanded, so it collapses to 3
                            // lines; otherwise it expands to 99. For example, 3 becomes 99 and 99
                            // becomes 3, and the label switches to match.
                            if (_mTvContent.maxLines > 3) {
                                _mTvContent.maxLines = 3
                                _mTvFindAllContent.text =
                                    view.rxActivity.getString(R.string.find_totoal_content)
                            } else {
                                _mTvContent.maxLines = 99
                                _mTvFindAllContent.text =
                                    view.rxActivity.getString(R.string.shouqi)
                            }
                        }
                    }
                }
            }
            setOnItemStateChangedListener(object : TrendAdapter.OnItemStateChangedListener {
                override fun onPraiseClick(position: Int, id: String) {
                    if (UserHelper.checkLogin(view.rxActivity)) {
                        // Only forwards the praise to the helper; the row's like count and like
                        // list change only when a "like_trend" event reaches onEvent.
                        TrendHandleHelper.praise(view.rxActivity, id, position)
                    }
                }

                override fun onCommentListItemClick(parentPosition: Int, position: Int) {
                    // parentPosition is the trend row and position is the index within that
                    // trend's comments.
                    val bean = mAdapter?.getItem(parentPosition) as TrendModel
                    commentClick(bean, position, parentPosition)
                }

                override fun onPraiseOrCommentListItemUserClick(userId: String) {
                    ToastUtil.toastShort(view.rxActivity, "id:$userId")
                }
            })
        }.also {
            it.bindToRecyclerView(rv)
        }
    }

    //点击评论
    private fun commentClick(bean: TrendModel, position: Int, parentPosition: Int) {
        // A null comments list yields null here, so the tap does nothing.
        val commentModel = bean.comments?.get(position)
        commentModel?.let {
            // Tapping your own comment opens the copy/delete dialog; tapping anyone else's opens
            // the input box as a reply to that comment.
            if (curUser.userId == commentModel.userId) {//复制或删除自己的评论
                CommentDialog(
                    mContext = view.rxActivity,
                    showDelete = curUser.userId.toString() == commentModel.userId,
                    mListener = object : CommentDialog.OnCopyOrDeleteItemClickListener {
                        override fun onDelete() {
                            // Deletion only edits the loaded item and redraws its row.
                            update2DeleteComment(parentPosition, commentModel.id)
                        }

                        override fun onCopy() {
                            val cmb =
                                view.rxActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Copies the comment text through the text property of
                            // android.text.ClipboardManager.
                            cmb.text = commentModel.content
                        }

                    }
                ).show()
            } else {//回复别人的评论
                // Stores the row, the comment index and the tapped comment's author as the reply
                // target. A null id or name becomes the string "null" through toString.
                val config = CommentConfig(
                    parentPosition, position, CommentConfig.Type.REPLY, ReplyUser(
                        commentModel.userId.toString(), commentModel.nickName.toString()
                    )
                )
                view.updateEditTextBodyVisible(View.VISIBLE, config)
            }
        }
    }

    override fun addComment(content: String, config: CommentConfig) {
        // A PUBLIC config produces a comment with no reply target; any other type uses
        // config.replyUser, which may be null.
        val addItem = if (config.commentType == CommentConfig.Type.PUBLIC) {
            createPublicComment(content)
        } else {
            createReplyComment(config.replyUser, content)
        }
        update2AddComment(config.parentPosition, addItem)
    }

    fun deleteComment(parentPosition: Int, commentId: String) {
        update2DeleteComment(parentPosition, commentId)
    }

    private fun update2AddComment(parentPosition: Int, addItem: TrendCommentModel) {
        // Creates the comments list on first use, raises commentNum by one, appends the item,
        // redraws the row and clears the input box.
        mAdapter?.data?.get(parentPosition)?.let { item ->
            if (item.comments == null) {
                item.comments = ArrayList()
            }
            item.commentNum += 1
            item.comments?.add(addItem)
            // Comment changes pass payload 900 and like changes pass 899, so the adapter receives
            // a partial-change payload rather than a full rebind.
            mAdapter?.notifyItemChanged(parentPosition, 900)
            view.clearCommentText()
        }
    }

    fun update2DeleteComment(parentPosition: Int, commentId: String) {
        mAdapter?.data?.get(parentPosition)?.let { item ->
            item.commentNum -= 1
            item.comments?.let {
                val size = it.size
                // Removes only the first comment whose id matches, then breaks, so the removal
                // never shifts an index that the loop still has to visit.
                for (i in 0 until size) {
                    if (commentId == it[i].id) {
                        it.removeAt(i)
                        break
                    }
                }
            }
            mAdapter?.notifyItemChanged(parentPosition, 900)
        }
    }

    private fun update2AddFavorite(parentPosition: Int, addItem: FavoriteItem) {
        mAdapter?.data?.get(parentPosition)?.let { item ->
            item.likeNum += 1
            // Marks the row as liked and appends the current user to its like list, creating the
            // list on first use.
            item.praise = true
            if (item.favorite == null) {
                item.favorite = ArrayList()
            }
            item.favorite?.add(addItem)
            mAdapter?.notifyItemChanged(parentPosition, 899)
        }
    }

    private fun update2DeleteFavorite(parentPosition: Int, userId: String) {
        mAdapter?.data?.get(parentPosition)?.let { item ->
            item.likeNum -= 1
            item.praise = false
            item.favorite?.let {
                val size = it.size
                for (i in 0 until size) {
                    // Removes only the first like entry whose userId matches, then stops.
                    if (userId == it[i].userId) {
                        it.removeAt(i)
                        break
                    }
                }
            }
            mAdapter?.notifyItemChanged(parentPosition, 899)
        }
    }

    /**
     * The like entry added for the current user when a positive like event arrives.
     */
    private fun createCurUserFavoriteItem(): FavoriteItem {
        return FavoriteItem(
            userId = curUser.userId.toString(),
            userName = curUser.userName.toString()
        )
    }

    /**
     * Uses the next counter id, with null reply fields.
     */
    private fun createPublicComment(content: String): TrendCommentModel {
        return TrendCommentModel(
            "${mCommentId++}",
            curUser.userId,
            curUser.userName,
            null,
            null,
            content
        )
    }

    /**
     * Copies the reply target's id and name; both stay null when replyUser is null.
     */
    private fun createReplyComment(replyUser: ReplyUser?, content: String): TrendCommentModel {
        return TrendCommentModel(
            "${mCommentId++}",
            curUser.userId,
            curUser.userName,
            replyUser?.userId,
            replyUser?.userName,
            content
        )
    }

    override fun getTrendList(page: Int) {
        if (mLoading) return
        mLoading = true
        if (mLoadComplete) return
        // Every call sends "current" and "size"; types 3 and 4 add topicId and type 5 adds
        // anchorId, all taken from mId.
        val params: MutableMap<String, Any> = HashMap()
        params["current"] = page
        params["size"] = mSize
        val ob = when (mType) {
            1 -> {
                NetClient.api.getNewTrend(params)
            }
            2 -> {
                NetClient.api.getFollowTrend(params)
            }
            3 -> {
                params["topicId"] = mId
                NetClient.api.getTopicNewTrendList(params)
            }
            4 -> {
                params["topicId"] = mId
                NetClient.api.getTopicHotTrendDetail(params)
            }
            5 -> {
                params["anchorId"] = mId
                NetClient.api.getAnchorTrendList(params)
            }
            6 -> {//自己
                NetClient.api.getMyTrendList(params)
            }
            else -> {
                NetClient.api.getNewTrend(params)
            }
        }
        // bindToLifecycle ties the subscription to the activity's lifecycle, so it ends along with
        // the activity.
        val observable = ob.compose(NetworkScheduler.compose()).bindToLifecycle(view.rxActivity)

        observable.subscribe(object : NetResponse<RestResult<BasePageModel<TrendModel>>>() {
            override fun success(data: RestResult<BasePageModel<TrendModel>>) {
                if (data.isSuccess) {
                    // Page 1 acts as a refresh: it sets the empty view, clears the no-more flag
                    // and empties the list before adding records.
                    if (page == 1) {
                        UiHelper.setEmptyView(
                            view.rxActivity,
                            mAdapter!!,
                            view.rxActivity.getString(R.string.no_trend)
                        )
                        view.setNoMoreData(false)
                        mList.clear()
                    }
                    // An empty result on page 1 leaves the list empty so the empty view shows. On
                    // a later page, for example page 3 with zero records, it calls
                    // setNoMoreData(true) and leaves the list unchanged.
                    if (data.data?.records.isNullOrEmpty()) {
                        if (page != 1) {
                            view.setNoMoreData(true)
                        }
                    } else {
                        mList.addAll(data.data!!.records)
                        view.setHasLoaded(true)
                    }
                    mAdapter?.notifyDataSetChanged()
                } else if (data.code == 403) {
                    UiHelper.setEmptyView(
                        view.rxActivity,
                        mAdapter!!,
                        view.rxActivity.getString(R.string.not_login)
                    )
                } else {
                    toast(data.message)
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }

            override fun end() {
                view.finishRequest()
                // Clearing the flag here matters: without it, every later getTrendList call would
                // return at the guard.
                mLoading = false
            }

        })
    }

    private fun addPraisesCommentData(data: RestResult<BasePageModel<TrendModel>>) {
        data.data?.records?.forEachIndexed { index, trendModel ->
            if (index == 0) {
//                test for liked

                trendModel.favorite = arrayListOf(
                    FavoriteItem("0", "时光留声机"), FavoriteItem("1", "牵着蜗牛去散步"),
                    FavoriteItem("2", "普通打工人"), FavoriteItem("3", "记事本"),
                    FavoriteItem("4", "漫漫说漫漫听")
                )

//               test for comment
                trendModel.comments = arrayListOf(
                    TrendCommentModel(
                        "${mCommentId++}",
                        "123",
                        "时光留声机",
                        "",
                        "",
                        "最近还好不？看你的动态最近出去玩挺多的。有空语音聊聊？"
                    ), TrendCommentModel(
                        "${mCommentId++}",
                        "1234",
                        "Angelia",
                        "123",
                        "时光留声机",
                        "好啊。"
                    )
                )
            }
        }
    }

    /**
     * After the helper passes true, the row at the bean's index in mList is removed from the
     * adapter.
     */
    private fun deleteTrend(bean: TrendModel) {
        TrendHandleHelper.delete(view.rxActivity, bean) {
            if (it) {
                val index = mList.indexOf(bean)
                mAdapter?.remove(index)
            }
        }
    }

    private fun reportTrend(bean: TrendModel) {
        TrendHandleHelper.report(view.rxActivity, bean) {

        }
    }

    /**
     * Handles only "like_trend": a true status adds the current user's like at event.position and
     * false removes it. Other event types are ignored.
     */
    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "like_trend" -> {
                if (event.status) {
                    update2AddFavorite(event.position, createCurUserFavoriteItem())
                } else {
                    update2DeleteFavorite(event.position, curUser.userId.toString())
                }
            }
        }
    }

    fun showMorePop(layoutMore: View, bean: TrendModel) {
        val pop = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val popView: View
        // Your own trend gets the popup with delete, and any other trend gets the popup with
        // report; either action dismisses the popup.
        if (bean.userId == UserHelper.getUserId()) {
            popView = View.inflate(layoutMore.context, R.layout.pop_trend_me, null)
            popView.findViewById<View>(R.id.layout_delete).setOnClickListener {
                deleteTrend(bean)
                pop.dismiss()
            }
        } else {
            popView = View.inflate(layoutMore.context, R.layout.pop_trend_other, null)
            popView.findViewById<View>(R.id.layout_report).setOnClickListener {
                reportTrend(bean)
                pop.dismiss()
            }
        }
        pop.contentView = popView
        // A transparent background together with the outside-touchable and focusable settings lets
        // a tap outside dismiss the popup, which then drops down below the more button.
        pop.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.showAsDropDown(layoutMore)
    }
}
