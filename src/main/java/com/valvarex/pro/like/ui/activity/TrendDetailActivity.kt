/*
 * Displays one trend, fetched by the id passed in the intent, with its text, author, media and a
 * paginated comment list. initData calls loadDetail, whose success runs bindData; bindData shows a
 * video player or picture grid and then starts a refresh, which runs the first loadComment.
 * Tapping a comment opens a bottom sheet that pages in that comment's replies as the user scrolls.
 * Replies are written in a reply dialog, and reply() targets mCurrentSecondReplyModel first, then
 * mCurrentReplyModel, then the trend itself; clearInput resets both targets. The activity is
 * registered with EventBus from initView until onDestroy so like events can update the cached
 * trend.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.meltenix.kwa.common.util.MessageEvent

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.NinePicAdapter
import com.valvarex.pro.like.adapter.TrendCommentAdapter
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.TrendHandleHelper
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.TrendCommentModel
import com.valvarex.pro.like.model.TrendModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.OtherUtil
import com.valvarex.pro.like.other.handlePicHttp
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.loadUrl
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.setOnLoginClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.SensitiveWordUtil
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_trend_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TrendDetailActivity : BaseTitleActivity() {

    /**
     * Created only by initPlayer for video trends (resourceType 2) and nulled in releasePlayer, so
     * lifecycle callbacks reach it through safe calls.
     */
    private var mPlayer: SimpleExoPlayer? = null
    private var mPlayerView: PlayerView? = null
    /**
     * Set by bindData after a successful detail request; showMorePop returns early while it is
     * still null.
     */
    private var mTrendDetail: TrendModel? = null
    /**
     * Read from the "id" extra, or empty when absent; sent as dynamicId in every detail, comment
     * and reply request.
     */
    private var mId = ""
    /**
     * Next page of top-level comments to request. Pull-to-refresh resets it to 1 and each
     * successful response adds one, so after the first page loads it is 2.
     */
    var mPage: Int = 1
    private val mCommentList = arrayListOf<TrendCommentModel>()
    private lateinit var mCommentAdapter: BaseQuickAdapter<TrendCommentModel, BaseViewHolder>
    private var mCurrentReplyModel: TrendCommentModel? = null //正在回复哪个评论
    private var mCurrentSecondReplyModel: TrendCommentModel? = null //正在回复哪个2级评论
    /**
     * Adapter of the reply sheet that is currently open; showCommentDialog sets it and the sheet's
     * dismiss listener clears it, so addComment can only insert into a sheet that is still
     * showing.
     */
    private var mCurrentInnerAdapter: TrendCommentAdapter? = null
    private var mNeedRefreshDetail = false
    /**
     * Set before an inner-comment request and cleared in its end(), so repeated scroll callbacks
     * cannot start overlapping page loads for the sheet.
     */
    private var isLoadingInner = false

    override fun getContentId(): Int  = R.layout.activity_trend_detail

    override fun initView() {
        // Needed for onEvent; it is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        layout_more.visibility = View.GONE
        iv_avatar.setOnClickDelay {
        }
        layout_quanping.setOnClickDelay {
            // Plays the first URL of resourceUrl full screen from the current position, or from 0
            // when there is no player.
            ActivityBuilder.starFullPlayActivity(this, OtherUtil.getSourceUrls(mTrendDetail!!.resourceUrl)[0], mPlayer?.currentPosition ?: 0)
        }
        // initComment binds the comment adapter to rv here, before any response can arrive and
        // fill mCommentList.
        initComment()
        initTitle()
    }

    private fun initTitle() {
        iv_title_right.setImageResource(R.mipmap.ic_trend_more)
        iv_title_right.visibility = View.VISIBLE
        iv_title_right.setOnLoginClickDelay {
            showMorePop()
        }
    }

    private fun initComment() {
        initCommentAdapter()
        // Load-more requests the current mPage; refresh resets mPage to 1 first, so that response
        // clears the list instead of appending.
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadComment()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                loadComment()
            }

        })
        tv_reply.setOnClickListener {
            if (UserHelper.checkLogin(this)){
                // With no first-level target (and no second-level one set), reply() sends no
                // commentId and the comment is posted on the trend itself.
                mCurrentReplyModel = null
                showReplyDialog()
            }
        }
    }

    override fun initData() {
        mId = intent.getStringExtra("id") ?: ""
        loadDetail()
    }

    private fun loadDetail() {
        NetClient.api.getTrendDetail(mId)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<TrendModel>>(this){
                override fun success(data: RestResult<TrendModel>) {
                    // A payload is bound only when the server reports success and data is present;
                    // otherwise the server message is shown.
                    if (data.isSuccess && data.data != null){
                        bindData(data.data!!)
                    }else{
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

            })
    }

    private fun bindData(data: TrendModel) {
        mTrendDetail = data
        // Lifts the line limit so the full content is shown.
        tv_content.setMaxLines(99)
        val content = data.content
        UiHelper.handleWanbaContent(tv_content, "$content")
        iv_avatar.loadAvatar(data.avatar)
        tv_name.text = data.nickName
        // createTime is first formatted with the given pattern, then converted by
        // DateUtil.getSimpleTime for display.
        tv_time.text = DateUtil.getSimpleTime(DateUtil.format(data.createTime, "yyyy-MM-dd HH:mm:ss"))
        // Shows the count only when it is positive, e.g. 5 gives "5" while 0 shows the comment
        // label string.
        tv_comment.text = if (data.commentNum > 0) "${data.commentNum}" else getString(R.string.comment)
        tv_comment_num.text = "${data.commentNum}"
        // resourceType 2 shows video, 1 shows pictures and 0 hides both; any other value leaves
        // the views as the layout set them.
        when {
            data.resourceType == 2 -> {
                fl_video.visibility = View.VISIBLE
                layout_quanping.visibility = View.VISIBLE
                rv_pic.visibility = View.GONE
                iv_cover.loadUrl(data.coverImg)
                // resourceUrl is parsed as a JSON array of strings and only its first element is
                // played.
                initPlayer(JSON.parseArray(data.resourceUrl!!, String::class.java)[0])
            }
            data.resourceType == 1 -> {
                fl_video.visibility = View.GONE
                rv_pic.visibility = View.VISIBLE
                // Pictures are laid out three per row; the grid is hidden again when getSourceUrls
                // yields null or an empty list.
                rv_pic.layoutManager = GridLayoutManager(this, 3)
                if (!data.resourceUrl.isNullOrEmpty()) {
                    val urls = OtherUtil.getSourceUrls(data.resourceUrl)
                    if (urls == null || urls.isEmpty()) {
                        rv_pic.visibility = View.GONE
                    } else {
                        val adapter = NinePicAdapter(urls)
                        rv_pic.adapter = adapter
                    }
                }
            }
            data.resourceType == 0 -> {
                fl_video.visibility = View.GONE
                rv_pic.visibility = View.GONE
            }
        }
        // Starting a refresh runs onRefresh, so the first comment page loads only after the detail
        // has been bound.
        srl.autoRefresh()
    }

    private fun initPlayer(url: String) {
        mPlayerView = findViewById(R.id.pv)
        mPlayerView?.setGone(true)
        // The player is stretched to full width with a fixed height of 194dp.
        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(194f)
        )
        mPlayerView!!.layoutParams = layoutParams
        mPlayer = SimpleExoPlayer.Builder(this).build()
        mPlayerView!!.player = mPlayer
        mPlayerView!!.useController = false
        val uri = Uri.parse(url.handlePicHttp() as String)
        // 产生Factory工厂类对象
        val factory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "wwzb"))
        // 产生MediaSource对象
        val mediaSource = ProgressiveMediaSource.Factory(factory).createMediaSource(uri)
        // 把MediaSource添加给SimpleExoPlayer
        mPlayer?.prepare(mediaSource, true, true)
        // With repeat off, playback reaches STATE_ENDED, which brings back the play button used
        // for replay.
        mPlayer?.repeatMode = Player.REPEAT_MODE_OFF
        mPlayer?.addListener(object : Player.EventListener {
            // Maps playback state to the overlay: buffering shows the spinner, ready hides the
            // spinner, cover and play button, and ended shows the play button again.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        pb.visibility = View.VISIBLE
                    }
                    Player.STATE_ENDED -> {
                        iv_play.visibility = View.VISIBLE
                        pb.visibility = View.GONE
                    }
                    Player.STATE_IDLE -> {

                    }
                    Player.STATE_READY -> {
                        pb.visibility = View.GONE
                        iv_cover.visibility = View.GONE
                        iv_play.visibility = View.GONE
                    }
                }
            }
        })

        // Replays from the start, because the player stops at the end rather than looping.
        iv_play.setOnClickListener {
            mPlayer?.seekTo(0)
            mPlayer?.playWhenReady = true
            it.visibility = View.GONE
        }

        // The spinner stays visible until STATE_READY, and playWhenReady makes playback begin as
        // soon as the media is prepared.
        pb.visibility = View.VISIBLE
        iv_play.visibility = View.GONE
        mPlayer?.playWhenReady = true
    }

    private fun initCommentAdapter() {
        // The adapter shares mCommentList, so loadComment changes that list directly and then
        // calls notifyDataSetChanged.
        mCommentAdapter = TrendCommentAdapter(mCommentList)
        mCommentAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as TrendCommentModel
            // Records the tapped comment as the first-level reply target before opening its reply
            // sheet.
            mCurrentReplyModel = item
            showCommentDialog(item)
        }
        mCommentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as TrendCommentModel
            when(view.id){
                // The "find more" link opens the same sheet without changing the reply target.
                R.id.tv_findmore -> showCommentDialog(item)
                R.id.tv_report -> TrendHandleHelper.reportComment(this, item)
            }
        }
        mCommentAdapter.bindToRecyclerView(rv)
    }

    /**
     * Used only when the first page returns no records; the adapter is assigned to rv again after
     * the empty view is set.
     */
    private fun setEmptyView() {
        val emptyView = View.inflate(this, R.layout.layout_empty_no_comment, null)
        mCommentAdapter.emptyView = emptyView
        rv.adapter = mCommentAdapter
    }

    private fun loadComment() {
            // A new first page turns load-more back on in case an earlier page marked the list as
            // finished.
            if (mPage == 1) srl.setNoMoreData(false)
            val map = hashMapOf<String, Any>()
            map["commentId"] = ""
            map["dynamicId"] = mId
            map["current"] = mPage
            // Ten records per page; commentId is empty here, whereas loadInnerComment sends the
            // parent comment's id.
            map["size"] = "10"
            NetClient.api.getTrendComment(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<BasePageModel<TrendCommentModel>>>(this, false){
                    override fun success(data: RestResult<BasePageModel<TrendCommentModel>>) {
                        if (data.isSuccess){
                            if (mPage == 1){
                                srl.setNoMoreData(false)
                                mCommentList.clear()
                            }
                            val res = data.data?.records
                            // An empty later page marks the end of the list, while an empty first
                            // page shows the empty view instead.
                            if (res.isNullOrEmpty()){
                                if (mPage != 1){
                                    srl.setNoMoreData(true)
                                }else{
                                    setEmptyView()
                                }
                            }else{
                                mCommentList.addAll(res)
                            }
                            mCommentAdapter.notifyDataSetChanged()
                            // The page advances after every successful response, even an empty
                            // one, and the reply targets are then cleared.
                            mPage++
                            clearInput()
                        }else{
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                    // Runs whatever the outcome, so both the refresh and load-more indicators
                    // stop.
                    override fun end() {
                        srl.finishRefresh()
                        srl.finishLoadMore()
                    }
                })
    }

    /**
     * Rejects empty text and text containing a sensitive word before any request. complete
     * receives the created comment on success, or null on a server or network failure; it is not
     * called for the two local checks, so showReplyDialog stays open then.
     */
    fun reply(et: EditText, complete: (TrendCommentModel?) -> Unit){
        if (et.text.toString().isEmpty()){
            toast(getString(R.string.trend_et_hint))
            return
        }
        //敏感词过滤
        if (SensitiveWordUtil.contains(et.text.toString())){
            toast(R.string.content_contain_sensitive_word)
            return
        }
        val map = hashMapOf<String, Any>()
        map["content"] = et.text.toString()
        map["dynamicId"] = mId
        // A second-level target takes precedence over a first-level one; with neither, no
        // commentId key is sent.
        if(mCurrentSecondReplyModel != null){
            map["commentId"] = mCurrentSecondReplyModel!!.id
        }else if (mCurrentReplyModel != null){
            map["commentId"] = mCurrentReplyModel!!.id
        }
        NetClient.api.replyTrend(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<TrendCommentModel>>(this){
                    override fun success(data: RestResult<TrendCommentModel>) {
                        if (data.isSuccess && data.data != null){
                            // addComment must run before clearInput, because it picks the main
                            // list or the open sheet from the reply targets that clearInput nulls.
                            addComment(data.data!!)
                            rv.scrollToPosition(0)
                            clearInput()
                            // Only tv_comment_num is refreshed from the incremented count, e.g. 4
                            // becomes 5.
                            mTrendDetail?.run {
                                commentNum += 1
                                tv_comment_num.text = "$commentNum"
                            }
                            toast(R.string.reply_suc)
                            complete(data.data!!)
                        }else{
                            toast(data.message)
                            complete(null)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                        complete(null)
                    }
                })
    }

    /**
     * Called after each successful comment page load, after a successful reply and when the reply
     * dialog closes.
     */
    fun clearInput(){
        mCurrentReplyModel = null
        mCurrentSecondReplyModel = null
    }

    /**
     * With no target the comment goes to the top of the main list; with any target it goes to the
     * top of the open sheet, and nothing is inserted when no sheet is open.
     */
    fun addComment(data: TrendCommentModel){
        if (mCurrentReplyModel == null && mCurrentSecondReplyModel == null){
            mCommentAdapter.addData(0, data)
        }else{
            mCurrentInnerAdapter?.addData(0, data)
        }
    }

    /**
     * The popup depends on ownership: the author's own trend offers delete, which finishes the
     * activity when it completes, while any other trend offers report.
     */
    private fun showMorePop() {
        if (mTrendDetail == null) return
        val view: View
        val window: PopupWindow
        if (mTrendDetail?.userId == UserHelper.getUserId()){
            view = View.inflate(this, R.layout.pop_trend_me, null)
            window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.findViewById<View>(R.id.layout_delete).setOnClickListener {
                TrendHandleHelper.delete(this, mTrendDetail!!) {
                    finish()
                }
                window.dismiss()
            }
        }else{
            view = View.inflate(this, R.layout.pop_trend_other, null)
            window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.findViewById<View>(R.id.layout_report).setOnClickListener {
                TrendHandleHelper.report(this, mTrendDetail!!) {
                }
                window.dismiss()
            }
        }

        window.contentView = view
        // A transparent background together with outside touch and focus lets a tap outside close
        // the popup.
        window.setBackgroundDrawable(ColorDrawable(0x00000000))
        window.isOutsideTouchable = true
        window.isFocusable = true
        // Anchored below the title bar's right icon.
        window.showAsDropDown(iv_title_right)
    }

    /**
     * Resumes playback when returning; does nothing for trends without video.
     */
    override fun onResume() {
        mPlayer?.playWhenReady = true
        super.onResume()
    }

    override fun onPause() {
        mPlayer?.playWhenReady = false
        super.onPause()
    }

    /**
     * Applies like_trend events whose data matches this trend's id as a string: true adds one like
     * and sets praise, false subtracts one and clears it, e.g. likeNum 3 becomes 4 or 2.
     */
    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "like_trend" -> {
                if (("${event.data}" == mTrendDetail!!.id.toString())) {
                    var likeNum = mTrendDetail!!.likeNum
                    if (event.status) {
                        mTrendDetail!!.likeNum = likeNum + 1
                        mTrendDetail!!.praise = true
                    } else {
                        mTrendDetail!!.likeNum = --likeNum
                        mTrendDetail!!.praise = false
                    }
                    refreshLikeStatus()
                }
            }
        }
    }

    private fun refreshLikeStatus() {
    }

    /**
     * The player is released before the EventBus subscription ends and the activity is torn down.
     */
    override fun onDestroy() {
        releasePlayer()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Stops and releases the player, then drops both references so later lifecycle calls do
     * nothing.
     */
    private fun releasePlayer(){
        mPlayer?.stop(false)
        mPlayer?.playWhenReady = false
        mPlayer?.release()
        mPlayer = null
        mPlayerView = null
    }

    /**
     * Builds a bottom sheet whose adapter wraps model.innerCommentList, so loadInnerComment fills
     * the model's own list and the sheet shows it after notifyDataSetChanged. The sheet
     * container's background is made transparent.
     */
    private fun showCommentDialog(model: TrendCommentModel){
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_comments, null)
        view.findViewById<View>(R.id.layout_close).setOnClickListener { dialog.dismiss() }
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        val pb = view.findViewById<ProgressBar>(R.id.pb)
        dialog.setContentView(view)
        val parent = dialog.findViewById<View>(R.id.design_bottom_sheet)
        parent?.setBackgroundResource(android.R.color.transparent)
        // Dropping the adapter on dismiss keeps addComment from inserting replies into a closed
        // sheet.
        dialog.setOnDismissListener {
            mCurrentInnerAdapter = null
        }
        dialog.show()
        val innerAdapter = TrendCommentAdapter(model.innerCommentList, true)
        mCurrentInnerAdapter = innerAdapter
        innerAdapter.setOnItemClickListener { adapter, view, position ->
            val replyModel = adapter.getItem(position) as TrendCommentModel
            // Tapping a reply makes it the second-level target, which reply() prefers over any
            // first-level target still set.
            mCurrentSecondReplyModel = replyModel
            showReplyDialog()
        }
        innerAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as TrendCommentModel
            when(view.id){
                R.id.tv_report -> TrendHandleHelper.reportComment(this, item)
            }
        }
        rv.adapter = innerAdapter
        // The parent comment and a count title are added as headers, which the loaded-count check
        // in loadInnerComment leaves out.
        addCommentDialogHeader(model, innerAdapter)
        val layoutManager = rv.layoutManager as LinearLayoutManager
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads the next page when fewer than two items remain past the last visible one,
                // e.g. with 12 items and position 11 visible the gap is 1.
                if (layoutManager.itemCount - layoutManager.findLastVisibleItemPosition() < 2){
                    loadInnerComment(model, mCurrentInnerAdapter!!, rv, pb)
                }
            }
        })
        // Restarting at page 1 makes the first response replace any replies cached on the model
        // from an earlier opening.
        model.innerCommentPage = 1
        loadInnerComment(model, innerAdapter, rv, pb)
    }

    private fun addCommentDialogHeader(model: TrendCommentModel, adapter: TrendCommentAdapter){
        val topView = layoutInflater.inflate(R.layout.item_trend_comment, null)
        topView.findViewById<ImageView>(R.id.iv_avatar).loadAvatar(model.avatar)
        topView.findViewById<TextView>(R.id.tv_time).text = DateUtil.getSimpleTime(DateUtil.format(model.createTime, "yyyy-MM-dd HH:mm:ss"))
        topView.setOnClickListener {
            mCurrentReplyModel = model
            showReplyDialog()
        }
        topView.findViewById<View>(R.id.tv_report).setOnClickDelay {
            TrendHandleHelper.reportComment(this, model)
        }
        topView.findViewById<TextView>(R.id.tv_name).text = model.nickName
        topView.findViewById<TextView>(R.id.tv_content).text = model.content
        topView.findViewById<TextView>(R.id.tv_layer).text = getString(R.string.d_layer, model.layer)
        topView.findViewById<View>(R.id.tv_findmore).setGone(false)
        topView.findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            mCurrentReplyModel = model
            showReplyDialog()
        }

        val title = layoutInflater.inflate(R.layout.layout_comment_title, null)
        title.findViewById<TextView>(R.id.tv_comment_num).text = model.commentNum.toString()
        adapter.addHeaderView(topView)
        adapter.addHeaderView(title)
    }

    private fun loadInnerComment(model: TrendCommentModel, adapter: TrendCommentAdapter, rv: RecyclerView, pb: ProgressBar){
            // Requests only when no inner load is running and the adapter holds fewer items,
            // headers excluded, than commentNum, e.g. 20 of 25.
            if (!isLoadingInner && adapter.itemCount - adapter.headerLayoutCount < model.commentNum){
                val map = hashMapOf<String, Any>()
                map["commentId"] = model.id
                map["dynamicId"] = mId
                map["current"] = model.innerCommentPage.toString()
                map["size"] = "10"
                isLoadingInner = true
                NetClient.api.getTrendComment(map)
                    .compose(NetworkScheduler.compose())
                    .bindToLifecycle(this)
                    .subscribe(object : NetResponse<RestResult<BasePageModel<TrendCommentModel>>>(this, false){
                        override fun success(data: RestResult<BasePageModel<TrendCommentModel>>) {
                            if (data.isSuccess){
                                if (model.innerCommentPage == 1){
                                    model.innerCommentList.clear()
                                }
                                val res = data.data?.records
                                if (!res.isNullOrEmpty()){
                                    model.innerCommentList.addAll(res!!)
                                }
                                val records = data.data?.records
                                // The "no more" footer is added when a page is empty or the list
                                // has reached commentNum; old footers are removed first, so only
                                // one is shown.
                                if (records.isNullOrEmpty() || model.innerCommentList.size >= model.commentNum){
                                    val nomoreView = View.inflate(this@TrendDetailActivity, R.layout.layout_comment_nomore, null)
                                    adapter.removeAllFooterView()
                                    adapter.addFooterView(nomoreView)
                                    model.isLoadComplete = true
                                }
                                adapter.notifyDataSetChanged()
                                // The page advances after each successful response so the next
                                // scroll requests the following page.
                                model.innerCommentPage += 1
                                model.innerCommentPage = model.innerCommentPage
                                rv.visibility = View.VISIBLE
                            }else{
                                toast(data.message)
                            }
                        }

                        override fun failure(statusCode: Int, errorModel: ErrorModel) {
                            toast(errorModel.message)
                        }

                        // The progress bar is shown for the whole request; end() runs whatever the
                        // outcome, hiding it and clearing isLoadingInner.
                        override fun start() {
                            pb.setGone(true)
                        }

                        override fun end() {
                            pb.setGone(false)
                            isLoadingInner = false
                        }
                    })
            }
    }

    /**
     * Opens a bottom reply dialog whose hint follows the same target priority as reply(): the
     * default hint with no target, otherwise the nickname of the second-level or first-level
     * target.
     */
    private fun showReplyDialog(){
        val dialog = Dialog(this, R.style.BottomDialog)
        val view = layoutInflater.inflate(R.layout.dialog_reply, null)
        val et = view.findViewById<EditText>(R.id.et_reply)
        if(mCurrentReplyModel == null && mCurrentSecondReplyModel == null){
            et.hint = getString(R.string.trend_et_hint)
        }else if (mCurrentSecondReplyModel != null){
            et.hint = "回复@${mCurrentSecondReplyModel?.nickName}:"
        }else if (mCurrentReplyModel != null){
            et.hint = "回复@${mCurrentReplyModel?.nickName}:"
        }
        et.requestFocus()
        KeyboardUtils.showSoftInput(et)
        view.findViewById<View>(R.id.layout_emoji)
        view.findViewById<View>(R.id.layout_send).setOnLoginClickDelay {
            // The dialog closes only when the reply succeeds, so the text stays for another try
            // after a failure.
            reply(et) { model ->
                if (model != null) {
                    dialog.dismiss()
                }
            }
        }
        // Closing the dialog always clears the reply targets and hides the keyboard.
        dialog.setOnDismissListener {
            clearInput()
            KeyboardUtils.hideSoftInputByToggle(this)
        }
        dialog.setContentView(view)
        DialogUtil.setDialogBottom(dialog)
        dialog.show()
    }
}
