/*
 * Renders feed posts: author details, text clipped to three lines with a conditional "find all"
 * link, a video cover or three-column picture grid chosen by resourceType, and like and comment
 * sections. convert does the full binding. convertPayloads redraws only the like or comment parts
 * when an item is notified with LIKE_PAYLOAD or COMMENT_PAYLOAD. Both paths end in
 * refreshPraiseOrCommentVisible, which derives section visibility and the bottom line's margin
 * from the model's lists. Child-view taps go out through the adapter's child-click listener, while
 * praise and list taps go to the registered OnItemStateChangedListener.
 */
package com.valvarex.pro.like.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.model.TrendModel
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.loadUrl
import com.valvarex.pro.like.other.OtherUtil
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.showBigNum
import com.valvarex.pro.like.ui.widget.CommentListView
import com.valvarex.pro.like.ui.widget.PraiseListView
import com.valvarex.pro.like.ui.widget.PraiseView
import com.valvarex.pro.like.utils.DateUtil
import dorvalix.util.ktx.ext.dp2px

class TrendAdapter(list: List<TrendModel>) : BaseQuickAdapter<TrendModel, BaseViewHolder>(R.layout.item_trend, list) {

    /**
     * Null until setOnItemStateChangedListener is called; until then, praise and list taps are
     * dropped by the safe calls.
     */
    private var mOnItemStateChangedListener: OnItemStateChangedListener? = null

    companion object {
        /**
         * Tags passed with a partial item notify; convertPayloads relies only on the two values
         * being distinct.
         */
        const val LIKE_PAYLOAD = 899
        const val COMMENT_PAYLOAD = 900
    }

    /**
     * Each payload must be an Int, or the cast throws, and unknown values are ignored. Several
     * payloads can arrive in one call, and each updates its own section before visibility is
     * recomputed once.
     */
    override fun convertPayloads(helper: BaseViewHolder, item: TrendModel?, payloads: List<Any>) {
        item?.run {
            payloads.forEach {
                when (it as Int) {
                    LIKE_PAYLOAD -> {
                        helper.getView<PraiseView>(R.id.praise_view).setCount(likeNum)
                        helper.getView<PraiseView>(R.id.praise_view).setState(praise)
                        helper.getView<PraiseListView>(R.id.praise_list_view).datas = favorite

                    }
                    COMMENT_PAYLOAD -> {
                        helper.getView<CommentListView>(R.id.comment_list).setDatas(comments)
                    }
                }
            }
            refreshPraiseOrCommentVisible(helper, this)
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, data: TrendModel?) {
        val rootView = helper.getView<View>(R.id.layout_root)
        val ivMore = helper.getView<ImageView>(R.id.layout_more)
        val ivLike = helper.getView<ImageView>(R.id.iv_like)
        val tvLike = helper.getView<TextView>(R.id.tv_like)
        val llLike = helper.getView<LinearLayout>(R.id.layout_like)

        val tvContent = helper.getView<TextView>(R.id.tv_content)
        // Set on every bind because the ellipsis check below reads maxLines and uses its last line
        // index, 2.
        tvContent.maxLines = 3

        val content = StringBuilder().append(data!!.content)
        UiHelper.handleWanbaContent(tvContent, content.toString())

        // show the "find all" link only when the text got ellipsized
        tvContent.post {
            // Runs after layout, when lineCount and layout are known. With 2 lines the link stays
            // hidden; with 3 or more, it shows only if line index 2 was ellipsized.
            val lineCount = tvContent.lineCount
            helper.setGone(R.id.tv_find_all_content, (if (lineCount < tvContent.maxLines) 0 else tvContent.layout.getEllipsisCount(tvContent.maxLines - 1)) > 0)
        }

        helper.setText(R.id.tv_find_all_content, mContext.getString(R.string.find_totoal_content))

        // The tap reaches the adapter's child-click listener, not OnItemStateChangedListener.
        helper.addOnClickListener(R.id.tv_find_all_content)

        val avatar = helper.getView<ImageView>(R.id.iv_avatar)
        avatar.setOnClickDelay {
        }
        avatar.loadAvatar(data.avatar)
        helper.setText(R.id.tv_location, data.cityName)
        helper.setText(R.id.tv_name, data.nickName)
        helper.setText(R.id.tv_time, DateUtil.getSimpleTime(DateUtil.format(data.createTime, "yyyy-MM-dd HH:mm:ss")))
        val flVideo = helper.getView<View>(R.id.fl_video)
        val rvPic = helper.getView<RecyclerView>(R.id.rv_pic)
        // Type 2 is video, 1 is pictures and 0 is neither. Any other value leaves both containers
        // as a previous binding of this view left them.
        when {
            data.resourceType == 2 -> {
                flVideo.visibility = View.VISIBLE
                rvPic.visibility = View.GONE
                helper.setVisible(R.id.iv_cover, true)
                helper.setText(R.id.tv_play_num, "${showBigNum(data.playNum)}次播放")
                val ivCover = helper.getView<ImageView>(R.id.iv_cover)
                ivCover.loadUrl(data.coverImg, radius = SizeUtils.dp2px(6f))
                helper.addOnClickListener(R.id.iv_play)
            }
            data.resourceType == 1 -> {
                flVideo.visibility = View.GONE
                rvPic.visibility = View.VISIBLE
                if (data.resourceUrl.isNotEmpty()) {
                    val sources = OtherUtil.getSourceUrls(data.resourceUrl)
                    // A null or empty parsed list hides the grid, the same as an empty resourceUrl
                    // does.
                    if (sources.isNullOrEmpty()) {
                        rvPic.visibility = View.GONE
                    } else {
                        // Reuses the grid manager and NinePicAdapter from an earlier binding of
                        // this view and swaps only the data.
                        rvPic.layoutManager = (rvPic.layoutManager as? GridLayoutManager)
                                ?: GridLayoutManager(mContext, 3)
                        val adapter = rvPic.adapter
                        val ninePicAdapter = (adapter as? NinePicAdapter)?.apply { setNewData(sources) }
                                ?: NinePicAdapter(sources)
                        // let clicks on the blank area of the picture grid reach the item root
                        UiHelper.fixGridManagerBlankClick(rvPic, rootView)
                        rvPic.adapter = ninePicAdapter
                    }

                } else {
                    rvPic.visibility = View.GONE
                }
            }
            data.resourceType == 0 -> {
                flVideo.visibility = View.GONE
                rvPic.visibility = View.GONE
            }
        }

        val praiseView = helper.getView<PraiseView>(R.id.praise_view)

        praiseView.setCount(data.likeNum)
        praiseView.setState(data.praise)
        praiseView.setOnStateChangedListener(object : PraiseView.OnSelectedStateChangedListener {
            override fun select(isSelect: Boolean) {
                // adapterPosition is read at tap time, so it reflects inserts or removals since
                // binding. isSelect is not forwarded; only the position and the post id are.
                mOnItemStateChangedListener?.onPraiseClick(helper.adapterPosition, data.id)
            }

        })

        val praiseListView = helper.getView<PraiseListView>(R.id.praise_list_view)
        praiseListView.datas = data.favorite
        praiseListView.setOnItemClickListener(object : PraiseListView.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // The index comes from the praise list view and is looked up in the favorite list
                // captured at this binding.
                data.favorite?.get(position)?.let {
                    mOnItemStateChangedListener?.onPraiseOrCommentListItemUserClick(it.userId)
                }
            }

        })

        val commentListView = helper.getView<CommentListView>(R.id.comment_list)

        commentListView.setDatas(data.comments)
        refreshPraiseOrCommentVisible(helper, data)
        commentListView.setOnItemClickListener(object : CommentListView.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Passes both the post's position and the tapped comment's index within that post.
                mOnItemStateChangedListener?.onCommentListItemClick(helper.adapterPosition, position)
            }

            override fun onItemUserClick(userId: String) {
                mOnItemStateChangedListener?.onPraiseOrCommentListItemUserClick(userId)
            }

            override fun onItemLongClick(position: Int) {
            }

        })

        helper.addOnClickListener(R.id.layout_more)
        helper.addOnClickListener(R.id.layout_like)
        helper.addOnClickListener(R.id.tv_comment)
    }

    /**
     * Example: two favorites and no comments show the praise list, hide the comment list, and hide
     * the divider, which needs both lists. The container stays visible and the bottom line gets a
     * 10dp top margin. With both lists empty, the container is gone and the margin is 0.
     */
    private fun refreshPraiseOrCommentVisible(helper: BaseViewHolder, data: TrendModel) {
        helper.setGone(R.id.praise_list_view, !data.favorite.isNullOrEmpty())
        helper.setGone(R.id.comment_list, !data.comments.isNullOrEmpty())
        helper.setGone(R.id.view_line_praise_comment, !data.favorite.isNullOrEmpty() && !data.comments.isNullOrEmpty())
        helper.setGone(R.id.ll_praise_comment_list, !data.favorite.isNullOrEmpty() || !data.comments.isNullOrEmpty())
        val bottomLine = helper.getView<View>(R.id.bottom_line)
        (bottomLine?.layoutParams as ViewGroup.MarginLayoutParams).run {
            // Reads the visibility set just above, so this line must stay after the container's
            // setGone.
            this.topMargin = if (helper.getView<View>(R.id.ll_praise_comment_list).visibility == View.VISIBLE) mContext.dp2px(10f) else 0
        }
    }

    fun setOnItemStateChangedListener(l: OnItemStateChangedListener) {
        // Replaces any earlier listener, because only one is held.
        mOnItemStateChangedListener = l
    }

    /**
     * Receives the taps that convert wires up: praise toggles, comment rows, and user entries in
     * either list.
     */
    interface OnItemStateChangedListener {
        fun onPraiseClick(position: Int, id: String)
        fun onCommentListItemClick(parentPosition: Int, position: Int)
        fun onPraiseOrCommentListItemUserClick(userId: String)
    }
}
