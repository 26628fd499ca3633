/*
 * Shows the signed-in user's recorded audio clips from a paged server call, with ExoPlayer
 * playback of one clip at a time, deletion, and marking a clip for page use. onCreate sets up the
 * player and card width, then the click handlers, then the adapter, and finally loads the list.
 * The shared mList drives every row through its per-item isPlay, isManage and isPageUse flags, and
 * each change ends in notifyDataSetChanged. Deleting and toggling page use go through one confirm
 * dialog: a row click fills mapHandler and handlerType, and the dialog's sure() sends that map to
 * the matching request. A "refresh_list" bus event reloads the list.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.RecordAudioModel
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.handlePicHttp
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.dialog.CommonDialog
import com.valvarex.pro.like.utils.SVGUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_record_audio_list.*

import org.greenrobot.eventbus.Subscribe

class MyRecordAudioListActivity : BaseActivity() {


    /**
     * Built in initPlayer from onCreate and released in onDestroy; it is null before and after
     * that, so every use goes through ?.
     */
    private var mPlayer: SimpleExoPlayer? = null
    /**
     * Position of the clip last started from a row click. It starts at 0, so the first tap on
     * position 0 takes the same-clip branch in the click listener.
     */
    var curPlayAudioPos: Int = 0
    /**
     * True while the clip at curPlayAudioPos is meant to be playing; it is cleared again when
     * playback reaches STATE_ENDED.
     */
    var isPlaying: Boolean = false
    /**
     * Holds the tapped row's isPageUse at the moment its dialog opens; setOrCancelPageUse stores
     * the opposite value on success.
     */
    var currentStatus: Boolean = false //记录当前设置状态
    /**
     * Id of the row the page-use dialog refers to, matched against mList ids after the request
     * succeeds.
     */
    var checkAudioId = 0L

    override fun statusBarTextBlack(): Boolean {
        return false
    }


    private fun initView() {
        initPlayer()
        // Card width shared by every row and applied in convert. Integer division, e.g. a 1080px
        // screen with 24dp = 72px gives (1080 - 72) / 3 = 336.
        mNewHeight = (resources.displayMetrics.widthPixels - SizeUtils.dp2px(24f)) / 3
    }

    private fun initPlayer() {
        mPlayer = SimpleExoPlayer.Builder(this).build()
        mPlayer?.addListener(object : Player.EventListener {
            // Only STATE_ENDED is handled: every row's isPlay is cleared so all rows show the play
            // icon again. curPlayAudioPos is kept, so the next tap on the same row takes the
            // replay path.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_IDLE -> {
                    }
                    Player.STATE_BUFFERING -> {
                    }
                    Player.STATE_READY -> {
                    }
                    Player.STATE_ENDED -> {
                        mList.forEach { r ->
                            r.isPlay = false
                        }
                        isPlaying = false
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    private fun prePlay(url: String) {
        // The URL goes through handlePicHttp before parsing, so rows may store a relative or
        // differently prefixed address.
        val uri = Uri.parse(url.handlePicHttp().toString())

        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "wwzb"))
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)

        // resetPosition and resetState are true, so every prepare starts the clip from zero.
        // Nothing is heard until play() sets playWhenReady.
        mPlayer?.prepare(mediaSource, true, true)
        mPlayer?.repeatMode = Player.REPEAT_MODE_OFF
    }

    /**
     * Starts or continues whatever source was last prepared.
     */
    private fun play() {
        // resume
        mPlayer?.playWhenReady = true
    }

    private fun initEvent() {
        // Toggles manage mode. Every item's isManage is flipped, so each item must carry a
        // non-null isManage or the !! throws.
        tv_mgr_cancel.setOnClickListener {
            mList.forEach {
                it.isManage = !(it.isManage!!)
            }
            mAdapter.notifyDataSetChanged()
            // Mode is read from the label. Any other text, including the save string set after a
            // successful request, counts as the cancel state, so the next tap switches back to the
            // manager label.
            if (tv_mgr_cancel.text == getString(R.string.common_manager)) {
                tv_mgr_cancel.text = getString(R.string.common_cancel)
                isShowAudioTips = true
                showAddAudioTipsOrAddAudioView()
            } else {
                tv_mgr_cancel.text = getString(R.string.common_manager)
                isShowAudioTips = false
                showAddAudioTipsOrAddAudioView()
            }
        }
        iv_back.setOnClickListener {
            finish()
        }
    }

    /**
     * Three header states. At or above maxAudioCount (e.g. 15 clips with the default 15), the add
     * card is hidden and a max-count tip showing the number appears. Otherwise, manage mode hides
     * the card and shows the set-use hint with the current page-use name. In all other cases the
     * card is shown and the tips are hidden.
     */
    fun showAddAudioTipsOrAddAudioView() {
        if (mList.size >= maxAudioCount) {
            mCvView.visibility = View.GONE
            mTvAddAudioTips.visibility = View.VISIBLE
            mTvAddAudioTips.text = String.format(getString(R.string.hint_audio_upload_maxcount), "" + maxAudioCount)
        } else {
            if (isShowAudioTips) {
                mCvView.visibility = View.GONE
                mTvAddAudioTips.visibility = View.VISIBLE
                mTvAddAudioTips.text = getString(R.string.hint_audio_set)
                // The three setGone calls below are reversed in the non-manage branch, so the two
                // tip layouts are never both in the same state.
                setGone(mLayoutDefaultTip, true)
                setGone(mLayoutHomeAudioSetTip, false)
                setGone(mTvHomeAudioNameTips, true)
                mTvHomeAudioNameTips.text = isPageUseAudioName
            } else {
                setGone(mLayoutDefaultTip, false)
                setGone(mLayoutHomeAudioSetTip, true)
                mCvView.visibility = View.VISIBLE
                mTvAddAudioTips.visibility = View.GONE
                setGone(mTvHomeAudioNameTips, false)
            }

        }
    }


    /**
     * Sends the id and target isPageUse that the click listener put into mapHandler. On success
     * only the row whose id equals checkAudioId keeps a status, which is the flipped one, and
     * every other row is cleared. For example, id 7 with currentStatus false becomes the only
     * page-use row.
     */
    fun setOrCancelPageUse() {
        NetClient.api.saveOrUpdateAudio(mapHandler).compose(NetworkScheduler.compose()).bindToLifecycle(this).subscribe(object : NetResponse<RestResult<Any>>(this) {
            override fun success(data: RestResult<Any>) {
                toast(data.message)
                if (data.isSuccess) {
                    tv_mgr_cancel.text = getString(R.string.save)
                    mList.forEach {
                        if (it.id != null && it.id == checkAudioId) {
                            it.isPageUse = !currentStatus
                            // isPageUse was just assigned a non-null value on the line above, so
                            // the !! cannot fail here.
                            if (it.isPageUse!!) {
                                isPageUseAudioName = it.audioName.toString()
                                mTvHomeAudioNameTips.text = it.audioName
                            } else {
                                isPageUseAudioName = ""
                                mTvHomeAudioNameTips.text = ""
                            }
                        } else {
                            it.isPageUse = false
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }
        })
    }

    /**
     * Posts the id that the delete click stored in mapHandler. On success the whole list is
     * fetched again through loadData rather than removing the row locally.
     */
    fun delete() {
        NetClient.api.deleteAudioById(mapHandler).compose(NetworkScheduler.compose()).bindToLifecycle(this).subscribe(object : NetResponse<RestResult<Any>>(this) {
            override fun success(data: RestResult<Any>) {
                toast(data.message)
                if (data.isSuccess) {
                    tv_mgr_cancel.text = getString(R.string.save)
                    loadData()
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }
        })
    }

    /**
     * Returns a span that only restyles its text, with a fixed color, no underline and a zero link
     * color.
     */
    private fun getClickSpan(type: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = getResColor(R.color.color_fba0bf)
                ds.setUnderlineText(false)
                ds.linkColor = 0
            }

            override fun onClick(widget: View) {

            }

        }
    }

    /**
     * Spans the first occurrence of the fixed word in the tip text. The text must contain that
     * word, because indexOf returns -1 otherwise and setSpan rejects a negative start.
     */
    private fun initHomeAudioSetTipStyle() {
        var style = SpannableStringBuilder(mTextViewHomeAudioSetTip.text)
        var index = mTextViewHomeAudioSetTip.text.indexOf("管理")
        style.setSpan(
            getClickSpan("manage"),
            index,
            index + "管理".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mTextViewHomeAudioSetTip.text = style
        // LinkMovementMethod is what routes touches on the text to ClickableSpans.
        mTextViewHomeAudioSetTip.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Picks the stop icon while playing and the play icon otherwise, both tinted with the same
     * color through SVGUtil.
     */
    fun showPlayIcon(ivPlay: ImageView, isPlay: Boolean) {
        if (isPlay) {
            ivPlay.setImageDrawable(SVGUtil.changeColor(this, R.drawable.ic_audio_stop, R.color.color_9e51ef))
        } else {
            ivPlay.setImageDrawable(SVGUtil.changeColor(this, R.drawable.ic_audio_play, R.color.color_9e51ef))
        }
    }

    private fun initAdapter() {

        // mList is passed as the adapter's data, so changing it in place and notifying is enough
        // to redraw the rows.
        mAdapter = object : BaseQuickAdapter<RecordAudioModel, BaseViewHolder>(R.layout.item_record_audio, mList) {
            override fun convert(helper: BaseViewHolder, data: RecordAudioModel?) {
                val cardView = helper.getView<CardView>(R.id.cv_view)
                val layoutParams = cardView.layoutParams
                layoutParams.width = mNewHeight
                cardView.layoutParams = layoutParams
                var ivPlay = helper.getView<ImageView>(R.id.iv_play)
                // isPlay and isManage must be non-null for every item, because both are forced
                // with !! on each bind.
                showPlayIcon(ivPlay, data?.isPlay!!)
                // BaseViewHolder.setGone switches between VISIBLE and GONE, and setVisible
                // switches between VISIBLE and INVISIBLE. In manage mode the later setGone(false)
                // wins, so the duration is hidden while the delete and set buttons show.
                if (data?.isManage!!) {
                    helper.setGone(R.id.tv_audio_duration, true)
                    helper.setGone(R.id.iv_delete, true)
                    helper.setVisible(R.id.tv_set_pageuse, true)
                    helper.setGone(R.id.tv_audio_duration, false)
                } else {
                    helper.setVisible(R.id.tv_set_pageuse, false)
                    helper.setGone(R.id.tv_audio_duration, true)
                    helper.setGone(R.id.iv_delete, false)
                }
                val audioDuration = data?.audioDuration
                if (audioDuration != null) {
                    // audioDuration is in milliseconds and is shown as whole seconds, e.g. 65400
                    // becomes "65". Fractions are dropped by the Long division.
                    helper.setText(R.id.tv_audio_duration, String.format(helper.itemView.resources.getString(R.string.audio_duration_unit), (audioDuration.toLong() / 1000).toString()))
                }
                // These defaults are reset on every bind because rows are recycled. The status
                // branches below then override them, and an unknown or null status keeps them.
                helper.setGone(R.id.tv_status, true)
                helper.setVisible(R.id.tv_audio_file_name, true)
                helper.setGone(R.id.tv_status_fail_tips, false)
                helper.setBackgroundRes(R.id.rl_container, R.color.white)
                // 0 under review, 1 approved, 2 rejected
                when (data?.status) {
                    // Under review: the set button is hidden, the duration is shown and delete is
                    // removed, which overrides manage mode.
                    0 -> {
                        helper.setVisible(R.id.tv_set_pageuse, false)
                        helper.setGone(R.id.tv_audio_duration, true)
                        helper.setGone(R.id.iv_delete, false)
                        helper.setText(R.id.tv_status, R.string.audio_status_checking)
                                .setTextColor(R.id.tv_status, ContextCompat.getColor(AppContext.context, R.color.color_e48600))
                                .setBackgroundRes(R.id.tv_status, R.drawable.shape_30_white)
                    }
                    1 -> {
                        // When isPageUse is null, neither branch runs and the row keeps the
                        // defaults set above.
                        data?.isPageUse?.let {
                            if (it) {
                                helper.setGone(R.id.iv_delete, false)
                                helper.setText(R.id.tv_status, R.string.had_set)
                                        .setTextColor(R.id.tv_status, ContextCompat.getColor(AppContext.context, R.color.white))
                                        .setBackgroundRes(R.id.tv_status, R.drawable.shape_30_e48600)
                                helper.setText(R.id.tv_set_pageuse, R.string.cancel_set)
                                        .setTextColor(R.id.tv_set_pageuse, ContextCompat.getColor(AppContext.context, R.color.white))
                                        .setBackgroundRes(R.id.tv_set_pageuse, R.drawable.shape_30_9e51ef)
                            } else {
                                helper.setGone(R.id.tv_status, false)
                                helper.setText(R.id.tv_set_pageuse, R.string.common_set)
                                        .setTextColor(R.id.tv_set_pageuse, ContextCompat.getColor(AppContext.context, R.color.color_9e51ef))
                                        .setBackgroundRes(R.id.tv_set_pageuse, R.drawable.shape_30_white_stroke_9e51ef)
                            }
                        }
                    }
                    // Rejected: the status label is hidden, and the fail tip and a translucent
                    // background mark the row. Delete keeps whatever manage mode set.
                    2 -> {
                        helper.setGone(R.id.tv_status, false)
                        helper.setGone(R.id.tv_audio_duration, true)
                        helper.setVisible(R.id.tv_set_pageuse, false)
                        helper.setGone(R.id.tv_status_fail_tips, true)
                                .setBackgroundRes(R.id.rl_container, R.color.translucent)
                    }
                }
                // With no name, the row shows a fixed prefix plus the id, e.g. id 12 gives the
                // prefix followed by "12".
                if (StringUtils.isEmpty(data?.audioName)) {
                    helper.setText(R.id.tv_audio_file_name, "我的录音" + data?.id)
                } else {
                    helper.setText(R.id.tv_audio_file_name, data?.audioName)
                }
                // Registers the three child views whose taps reach the listener below.
                helper.addOnClickListener(R.id.iv_play, R.id.iv_delete, R.id.tv_set_pageuse)
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            var data = adapter.getItem(i) as RecordAudioModel
            when (view.id) {
                R.id.iv_play -> {
                    // A different row pauses the current clip, prepares the new URL and plays it,
                    // then marks only the row with the same id as playing.
                    if (curPlayAudioPos != i) {
                        curPlayAudioPos = i
                        pause()
                        var audiModel = mList[i]
                        audiModel.audioUrl?.let { prePlay(it) }
                        play()
                        mList.forEach { r ->
                            if (r.id == audiModel.id) {
                                r.isPlay = true
                            } else {
                                r.isPlay = false
                            }
                        }
                        adapter.notifyDataSetChanged()

                        isPlaying = true //开始播放
                    } else {
                        //点击相同音频

                        if (isPlaying) {
                            isPlaying = false
                            showPlayIcon(view.findViewById<ImageView>(R.id.iv_play), isPlaying)
                            pause()
                        } else {
                            pause()
                            mList[i].audioUrl?.let { prePlay(it) }
                            isPlaying = true
                            showPlayIcon(view.findViewById<ImageView>(R.id.iv_play), isPlaying)
                            play()
                        }
                    }
                }
                R.id.iv_delete -> {
                    // The map is cleared before each dialog, so keys from a previous page-use
                    // action cannot leak into the delete request. The id is put in after show(),
                    // which is fine because sure() only runs on a later tap.
                    mapHandler.clear()
                    handlerType = 2
                    commonDialog.setValue(resources.getString(R.string.title_del_audio), String.format(resources.getString(R.string.hint_del_audio), data.audioName), R.string.cancel, R.string.delete).show()
                    mapHandler.put("id", data.id.toString())
                }
                R.id.tv_set_pageuse -> {
                    // The id and isPageUse of the tapped row must be non-null. The request asks
                    // for the opposite of the current status.
                    checkAudioId = data.id!!
                    currentStatus = data.isPageUse!!
                    mapHandler.clear()
                    handlerType = 1
                    commonDialog.setValue(R.string.title_cancel_audio, if (currentStatus) R.string.hint_cancel_pageuse_audio else R.string.hint_pageuse_audio).show()
                    mapHandler.put("id", data.id.toString())
                    mapHandler.put("isPageUse", !currentStatus)
                }
            }
        }

        // Reading itemOneView here runs its lazy initializer, which assigns mCvView and the other
        // header fields. These must exist before showAddAudioTipsOrAddAudioView runs, and that
        // only happens after this point.
        mAdapter.addHeaderView(itemOneView)

        rv.adapter = mAdapter
    }

    private fun pause() {
        mPlayer?.playWhenReady = false
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Unregisters from the event bus and frees the player's resources.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
        mPlayer?.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The order matters. The layout must be set before the synthetic views are used. initView
        // must come before initData so that mPlayer and mNewHeight exist before rows bind. The
        // adapter is created before loadData fills mList.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_audio_list)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        EventBusUtil.register(this)
        initView()
        initEvent()
        initData()
    }

    private fun initData() {
        initAdapter()
        loadData()
    }

    /**
     * The single list shared by the adapter, the player listener and every request callback.
     */
    private val mList: ArrayList<RecordAudioModel> = ArrayList<RecordAudioModel>()
    private lateinit var mAdapter: BaseQuickAdapter<RecordAudioModel, BaseViewHolder>
    private lateinit var mLayoutDefaultTip: View
    private lateinit var mLayoutHomeAudioSetTip: View

    private lateinit var mTextViewHomeAudioSetTip: TextView
    var isShowAudioTips = false  // 显示录音列表提示
    /**
     * Clip count at which the add card gives way to the max-count tip.
     */
    var maxAudioCount = 15  //默认不能超过15个音频文件
    /**
     * loadData always resets this to 1, so every load replaces the list instead of appending a
     * page.
     */
    var mPage = 1
    var mNewHeight: Int = 0
    /**
     * Name of the clip currently marked for page use, or empty when none is marked. It is shown in
     * the manage-mode tip.
     */
    var isPageUseAudioName: String = ""
    /**
     * Request parameters shared between the row click listener and the request that sure()
     * triggers.
     */
    val mapHandler = HashMap<String, Any>()
    var playStatus = false
    /**
     * 1 sends the page-use request from sure(). Any other value sends delete.
     */
    var handlerType: Int = 0     //1 设为发现界面显示 2 删除

    /**
     * Created on first use from a row click. Confirming runs the request chosen by handlerType,
     * and cancel does nothing.
     */
    private val commonDialog: CommonDialog by lazy {
        CommonDialog(this).apply {
            listener = object : CommonDialog.Companion.IFinishListener {
                override fun cancel() {
                }

                override fun sure() {
                    if (handlerType == 1) {
                        setOrCancelPageUse()
                    } else {
                        delete()
                    }
                }

            }
        }
    }
    private lateinit var mCvView: CardView
    private lateinit var mTvAddAudioTips: TextView
    private lateinit var mTvHomeAudioNameTips: TextView

    /**
     * Header inflated once. Its card opens the recording screen with "size" one past the current
     * count, e.g. 3 clips pass 4.
     */
    private val itemOneView: View by lazy {
        var view = LayoutInflater.from(this).inflate(R.layout.item_record_audio_one, null)
        mCvView = view.findViewById(R.id.cv_view)
        mTvAddAudioTips = view.findViewById(R.id.tv_add_audio_tips)
        mLayoutDefaultTip = view.findViewById(R.id.layout_default_tip)
        mLayoutHomeAudioSetTip = view.findViewById(R.id.layout_home_audio_set_tip)
        mTextViewHomeAudioSetTip = view.findViewById(R.id.tv_tips)
        mTvHomeAudioNameTips = view.findViewById(R.id.tv_home_audio_name)
        mCvView.setOnClickListener {
            val intent = Intent(this, RecordingAudioActivity::class.java)
            intent.putExtra("size", mList.size + 1)
            startActivity(intent)
        }
        // Must run after tv_tips is looked up just above, since it reads that view's text.
        initHomeAudioSetTipStyle()
        view
    }

    /**
     * Requests the first page of 20 records and rebuilds the list, the page-use name and the
     * header from the result.
     */
    private fun loadData() {
        mPage = 1
        val map: HashMap<String, Any> = HashMap<String, Any>()
        map.put("current", "" + mPage)
        map.put("size", "" + 20)
        val call = NetClient.api.getRecordAudioPage(map)
        call.compose(NetworkScheduler.compose())
                .bindToLifecycle(this).subscribe(object : NetResponse<RestResult<BasePageModel<RecordAudioModel>>>(this) {
                    override fun success(data: RestResult<BasePageModel<RecordAudioModel>>) {
                        if (data.isSuccess) {
                            if (mPage == 1) {
                                mList.clear()
                            }
                            // The list was already cleared for page 1, so an empty or null result
                            // leaves it empty.
                            if (!data.data?.records.isNullOrEmpty()) {
                                mList.addAll(data.data!!.records)
                            }
                            // New items arrive outside manage mode, so the current manage flag is
                            // applied again to keep the rows consistent with the header.
                            if (isShowAudioTips) {
                                mList.forEach { it.isManage = isShowAudioTips }
                            }
                            isPageUseAudioName = ""
                            // isPageUse must be non-null on every record. If several records are
                            // marked, the last one's name is kept.
                            mList.forEach {
                                if (it.isPageUse!!) {
                                    isPageUseAudioName = it.audioName.toString()
                                }
                            }
                            showAddAudioTipsOrAddAudioView()
                            mAdapter.notifyDataSetChanged()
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
     * Registered in onCreate. Only "refresh_list" triggers a reload, and other event types are
     * ignored.
     */
    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "refresh_list" -> {
                loadData()
            }
        }
    }

}
