/*
 * Shows a paged list of trends in a RecyclerView inside a pull-to-refresh layout, with a comment
 * bar that slides in above the soft keyboard. The presenter loads pages and calls back into this
 * view through the contract methods, such as finishRequest, setNoMoreData and
 * updateEditTextBodyVisible. When the comment bar opens, the selected item and reply row are
 * measured first. A global layout listener then detects the keyboard height and scrolls that item
 * so it sits just above the bar. Back presses, touches on the list and a closing keyboard all hide
 * the bar again. An EventBus message forces a reload from page one.
 */
package com.valvarex.pro.like.ui.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager

import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent

import com.blankj.utilcode.util.BarUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseLazyMvpFragment
import com.valvarex.pro.like.model.CommentConfig
import com.valvarex.pro.like.mvp.contract.TrendListContact
import com.valvarex.pro.like.mvp.presenter.TrendListPresenter
import com.valvarex.pro.like.ui.activity.PublishTrendActivity
import com.valvarex.pro.like.ui.widget.CommentListView
import com.valvarex.pro.like.utils.ToastUtil
import com.valvarex.pro.like.utils.Utils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.fragment_trend.*

import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals

class TrendListFragment : BaseLazyMvpFragment<TrendListContact.TrendListPresenter>(), TrendListContact.TrendListView {

    companion object {

        const val TYPE_NEW = 1
        const val TYPE_FOCUS = 2
        const val TYPE_TOPIC_NEW = 3
        const val TYPE_TOPIC_HOT = 4
        const val TYPE_ANCHOR = 5
        const val TYPE_ME = 6

        /**
         * The arguments are read back by presenter.getExtraData. A size of 3 also switches off
         * both swipe gestures in initData.
         */
        fun newInstance(type: Int, id: String = "", size: Int = 10): TrendListFragment {
            val fragment = TrendListFragment()
            fragment.arguments = Bundle().apply {
                putInt("type", type)
                putString("id", id)
                putInt("size", size)
            }
            return fragment
        }
    }

    override fun getFragmentLayoutID(): Int = R.layout.fragment_trend


    /**
     * The layout listener and measureCircleItemHighAndCommentItemOffset fill these pixel values,
     * and getListViewOffset reads them to place the selected item.
     */
    private var screenHeight: Int = 0//屏幕高度
    private var editTextBodyHeight: Int = 0//评论框高度
    private var currentKeyboardH: Int = 0//键盘高度
    private var selectCircleItemH: Int = 0//选中条目高度
    private var selectCommentItemOffset: Int = 0//选中contentItem高度

    /**
     * Replaced on every updateEditTextBodyVisible call. The send button and the layout listener
     * act only while it is non-null.
     */
    private var mCommentConfig: CommentConfig? = null
    private var actionBarHeight: Int = 0
    private lateinit var mLayoutManager: LinearLayoutManager


    override fun initPresenter(): TrendListPresenter = TrendListPresenter()

    override fun initView() {
        EventBusUtil.register(this)

        // The cast throws if the layout assigns any other kind of layout manager.
        mLayoutManager = rv.layoutManager as LinearLayoutManager
        presenter.initRecyclerView(rv)

        initListener()

        setViewTreeObserver()
    }

    override fun initData() {
        presenter.getExtraData(arguments)

        if (arguments?.getInt("size") == 3) {
            srl.setEnableRefresh(false)
            srl.setEnableLoadMore(false)
        }
    }

    override fun lazyLoadData() {
        srl?.autoRefresh()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {

        tv_send.setOnClickListener {
            presenter?.let {
                // The trim predicate strips spaces and control characters from both ends, so
                // whitespace-only input counts as empty.
                val content = et_content.text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.toastShort(context, "评论内容不能为空...")
                    return@setOnClickListener
                }

                // Without a config nothing is sent, but the bar below is still hidden.
                mCommentConfig?.let { config ->
                    presenter.addComment(content, config)
                }
            }
            updateEditTextBodyVisible(View.GONE)
        }

        srl?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh restarts at page 1. Load-more pre-increments, so the first load-more
                // asks for page 2.
                mPage = 1
                presenter.getTrendList(mPage)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getTrendList(++mPage)
            }
        })


        rv.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // While the bar is open, the first touch on the list only closes it and is
                // consumed, so the list does not scroll.
                if (ll_comment_container.visibility == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE)
                    return true
                }

                return false
            }
        })
    }

    override fun updateEditTextBodyVisible(visibility: Int, commentConfig: CommentConfig?) {
        mCommentConfig = commentConfig
        ll_comment_container.visibility = visibility
        // Measuring happens before the keyboard opens, so the offsets are ready when the layout
        // listener sees the new keyboard height.
        measureCircleItemHighAndCommentItemOffset(commentConfig)

        if (View.VISIBLE == visibility) {
            commentConfig?.let {
                et_content.hint = if (it.replyUser == null) getString(R.string.comment) else
                    getString(R.string.format_reply_at, it.replyUser?.userName.toString())
            }

            et_content.requestFocus()
            //弹出键盘
            Utils.showSoftInput(et_content)
        } else if (View.GONE == visibility) {
            //隐藏键盘
            Utils.hideSoftInput(et_content)
        }
    }

    private fun setViewTreeObserver() {
        val swipeRefreshLayout = rl_container
        val viewTreeObserver = swipeRefreshLayout.viewTreeObserver
        viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Example: root height 2000, status bar 60, visible frame bottom 1200 gives 2000 -
                // (1200 - 60) = 860 for the keyboard. With no keyboard, the bottom is 2000 and the
                // result is just 60.
                override fun onGlobalLayout() {
                    val r = Rect()
                    rl_container.getWindowVisibleDisplayFrame(r)
                    val statusBarH = BarUtils.getStatusBarHeight()//状态栏高度
                    val screenH = rl_container.rootView.height
                    // r.top is forced to the status bar height so the subtraction gives the same
                    // result with or without an immersive status bar.
                    if (r.top != statusBarH) {
                        //在这个demo中r.top代表的是状态栏高度，在沉浸式状态栏时r.top＝0，通过getStatusBarHeight获取状态栏高度
                        r.top = statusBarH
                    }
                    val keyboardH = screenH - (r.bottom - r.top)
                    // Layout passes fire often. Work continues only when the computed height
                    // differs from the last one stored.
                    if (keyboardH == currentKeyboardH) {//有变化时才处理
                        return
                    }

                    //取ActionBar高度
                    val typedValue = TypedValue()
                    if (context!!.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                        actionBarHeight = TypedValue.complexToDimensionPixelSize(
                            typedValue.data,
                            context!!.resources.displayMetrics
                        )
                    }

                    currentKeyboardH = keyboardH
                    screenHeight = screenH
                    editTextBodyHeight = ll_comment_container.height

                    // Below 250 px the keyboard is treated as closed. In the 60 px case above, the
                    // bar is hidden and no scroll happens.
                    if (keyboardH < 250) {//说明可能隐藏了底部虚拟键盘，也应该隐藏评论栏了
                        updateEditTextBodyVisible(View.GONE)
                        return
                    }

                    mCommentConfig?.let {
                        // The offset is measured from the list top, which places the selected
                        // item's bottom right on top of the comment bar.
                        mLayoutManager.scrollToPositionWithOffset(it.parentPosition, getListViewOffset(it))
                    }

                }
            })
    }

    /**
     * Example: 2000 - 400 item - 860 keyboard - 120 bar - 168 action bar = 452, so the item's top
     * goes 452 px down. For a reply, the inner row offset is added to push the item lower.
     */
    private fun getListViewOffset(commentConfig: CommentConfig): Int {
        val listViewOffset =
            screenHeight - selectCircleItemH - currentKeyboardH - editTextBodyHeight - actionBarHeight
        return if (commentConfig.commentType == CommentConfig.Type.REPLY)
        //回复评论的情况
            listViewOffset + selectCommentItemOffset
        else
        //回复动态
            listViewOffset
    }

    /**
     * 测量偏移量
     */
    private fun measureCircleItemHighAndCommentItemOffset(commentConfig: CommentConfig?) {
        // A null config leaves the previously measured heights untouched.
        commentConfig ?: return

        val firstPosition = mLayoutManager.findFirstVisibleItemPosition()
        //只能返回当前可见区域（列表可滚动）的子项
        val selectCircleItem = mLayoutManager.getChildAt(commentConfig.parentPosition - firstPosition)
        selectCircleItem?.let {
            selectCircleItemH = it.height
        }

        if (commentConfig.commentType == CommentConfig.Type.REPLY) {
            val commentLv = selectCircleItem?.findViewById<View>(R.id.comment_list) as CommentListView

            var selectCommentItem: View = commentLv.getChildAt(commentConfig.commentPosition)

            selectCommentItemOffset = 0
            //逐级向上累加子项底部到父布局底部的距离
            do {
                val bottom = selectCommentItem.bottom
                selectCommentItem = selectCommentItem.parent as View
                selectCommentItemOffset += selectCommentItem.height - bottom
            } while (selectCommentItem !== selectCircleItem)
        }
    }

    override fun clearCommentText() {
        et_content.setText("")
    }

    override fun autoRefresh() {
        srl?.autoRefresh()
    }

    override fun setNoMoreData(noMoreData: Boolean) {
        srl?.setNoMoreData(noMoreData)
    }

    override fun finishRequest() {
        srl?.finishRefresh()
        srl?.finishLoadMore()
    }

    /**
     * Sets the base-class flag that tracks whether lazy data has already been loaded.
     */
    override fun setHasLoaded(b: Boolean) {
       mHasLoaded = b
    }

    /**
     * Starts the publish screen with no extras.
     */
    fun publishTrend() {
        AnkoInternals.internalStartActivity(
            requireActivity(),
            PublishTrendActivity::class.java,
            arrayOf<Pair<String, Any?>>()
        )
    }

    /**
     * Called by the host, not by the framework. It returns true only when the first, non-repeated
     * back press closes an open comment bar.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.repeatCount == 0) {
            // The synthetic view is null before the view exists or after it is destroyed, so the
            // key is left unhandled.
            if (ll_comment_container == null) return false
            if (ll_comment_container.visibility == View.VISIBLE) {
                updateEditTextBodyVisible(View.GONE)
                return true
            } else
                return false
        } else
            return false
    }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        // Only this event type is handled. The page is reset here as well as in onRefresh, which
        // autoRefresh triggers.
        when (event.type) {
            "REFRESH_TREANDS" -> {
                mPage = 1
                srl?.autoRefresh()
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in initView, so the fragment stops receiving events before
        // it is torn down.
        EventBusUtil.unregister(this)
        super.onDestroy()
    }
}
