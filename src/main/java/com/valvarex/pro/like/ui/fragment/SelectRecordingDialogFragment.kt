/*
 * Shows a bottom-sheet dialog that lists the user's recordings from a paged API, lets the user
 * pick one, preview it with a long press, and send it. onActivityCreated registers with EventBus,
 * then runs initView before initData, so the adapter exists when the network response refreshes
 * it. The current choice lives in mAudioUrl and mAudioDuration: the fetch sets them to the first
 * record, a row click overwrites them, and the send button reads them. Preview playback goes
 * through MediaUtil's shared currentUrl and isPlaying, which convert also reads to pick each row's
 * icon. onDestroy unregisters from EventBus and releases the player.
 */
package com.valvarex.pro.like.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.meltenix.kwa.common.util.MessageEvent

import biz.laenger.android.vpbs.ViewPagerBottomSheetDialog

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvarex.pro.like.R
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.helper.ClickHelper
import com.valvarex.pro.like.helper.GreetingHelper
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.RecordAudioModel
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.handlePicHttp
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.activity.RecordingAudioActivity
import com.valvarex.pro.like.utils.CleanLeakUtils
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.MediaUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SelectRecordingDialogFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in initAdapter; initData's success callback calls notifyDataSetChanged on it, so
     * initAdapter must run first.
     */
    private lateinit var mAdapter: BaseQuickAdapter<RecordAudioModel, BaseViewHolder>
    private var mPlayer: SimpleExoPlayer? = null
    /**
     * True from the moment a send starts until GreetingHelper calls back; while it is set, further
     * taps on send only show a toast.
     */
    private var isGreeting = false
    /**
     * An empty value means nothing is selected, and send refuses to proceed. It holds the record's
     * raw audioUrl, without the Constants.QINIU_PRE_URL prefix used for previews.
     */
    private var mAudioUrl = ""
    /**
     * Holds this placeholder until initData or a row click stores a record's duration as text.
     */
    private var mAudioDuration = "1L"

    companion object {
        @JvmStatic
        fun newInstance() =
            SelectRecordingDialogFragment().apply {
                // No arguments are read back, so the Bundle stays empty.
                arguments = Bundle()

            }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses ViewPagerBottomSheetDialog with this fragment's theme; context!! throws if the
        // fragment is not attached.
        return ViewPagerBottomSheetDialog(context!!, theme)
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with a null root, so the container does not supply the root view's layout
        // params.
        return inflater.inflate(R.layout.layout_select_recording_dialog, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Must be paired with the unregister in onDestroy; onEvent is the subscriber method this
        // registration finds.
        EventBus.getDefault().register(this)
        super.onActivityCreated(savedInstanceState)
        // initView needs the inflated view, which exists by this callback; initData comes last
        // because its callback touches mAdapter.
        initView()
        initData()
    }

    private fun initPlayer() {
        // Builds the player but does not prepare it; prePlay must load a source before play has
        // anything to play.
        mPlayer = SimpleExoPlayer.Builder(activity!!).build()
        mPlayer?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

            }

        })
    }

    /**
     * The list handed to the adapter; initData fills it and then tells the adapter to redraw.
     */
    private val mList = ArrayList<RecordAudioModel>()
    /**
     * Stays at 1, so every load asks for the first page of 20 and clears the list first.
     */
    val mPage = 1
    private fun initData() {
        val map = HashMap<String, Any>()
        // The query values are strings: page number, page size 20 and status "1".
        map["current"] = mPage.toString()
        map["size"] = "20"
        map["status"] = "1"
        NetClient.api.getRecordAudioPage(map)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<BasePageModel<RecordAudioModel>>>(activity) {
                override fun success(data: RestResult<BasePageModel<RecordAudioModel>>) {
                    if (data.isSuccess) {
                        // Clearing on page 1 keeps a repeated load from appending duplicate rows.
                        if (mPage == 1)
                            mList.clear()
                        // isNullOrEmpty covers both a null data object and an empty records list.
                        // That branch shows a notice offering to open RecordingAudioActivity and
                        // does not notify the adapter.
                        if (data.data?.records.isNullOrEmpty()) {
                            DialogUtil.showSingleTitleContentCanCloseDialog(
                                activity!!,
                                getString(R.string.notice),
                                "您还没有可以使用的录音，是否现在录音并等待审核？",
                                "前去录音"
                            ) {
                                startActivity(
                                    Intent(
                                        context!!,
                                        RecordingAudioActivity::class.java
                                    )
                                )
                            }
                        } else {
                            mList.addAll(data.data!!.records)
                            // Preselects the first record. For example, with records [A, B],
                            // mAudioUrl becomes A's audioUrl, so convert gives A's row the
                            // selected background.
                            mAudioUrl = "${data.data!!.records[0].audioUrl}"
                            mAudioDuration = "${data.data!!.records[0].audioDuration}"
                            mAdapter.notifyDataSetChanged()
                        }

                    } else {
                        // The server answered but reported failure; the list is left as it is and
                        // only the message is shown.
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    // The request itself failed; the error model's message is toasted.
                    toast(errorModel.message)
                }

            })
    }

    private fun initView() {
        // Makes the standard material bottom-sheet container transparent, so only the inflated
        // layout's own background shows.
        dialog?.findViewById<View>(R.id.design_bottom_sheet)
            ?.setBackgroundResource(android.R.color.transparent)
        this.view!!.findViewById<RecyclerView>(R.id.data_list).layoutManager =
            LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)
        // The adapter is attached here, and the click handler looks up views from this.view, so
        // both depend on onCreateView having run.
        initAdapter()
        initPlayer()
        initClick()

    }

    override fun onResume() {
        super.onResume()
        // Gives the send button focus again on each resume.
        this.view!!.findViewById<TextView>(R.id.btn_send).requestFocus()
        this.view!!.findViewById<TextView>(R.id.btn_send).requestFocusFromTouch()
    }

    private fun initClick() {
        this.view!!.findViewById<TextView>(R.id.btn_send).setOnClickListener {
            ClickHelper.click {
                // The first check stops a send with no selection.
                if (mAudioUrl.isEmpty()) {
                    toast("请先选择录音")
                } else if (!isGreeting) {
                    // Set before the asynchronous call, so a second tap during the request reaches
                    // the final else branch.
                    isGreeting = true
                    // The flag is cleared first in every case. A null users list skips the let
                    // block, so nothing is posted or shown.
                    GreetingHelper.greeting { users ->
                        isGreeting = false
                        users?.let {
                            if (it.isNotEmpty()) {
                                // Posts a "send_recording" event on the default bus, carrying the
                                // recipients, the chosen raw URL and the duration text.
                                val message = MessageEvent("send_recording", users)
                                message.content = mAudioUrl
                                message.duration = mAudioDuration
                                EventBus.getDefault().post(message)
                            } else {
                                // An empty, non-null list gets a long toast instead of an event.
                                Toast.makeText(
                                    activity,
                                    "当前没有一键招呼的嘉宾",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                } else {
                    toast("正在发送中...")
                }
            }
        }
    }

    private fun initAdapter() {
        mAdapter =
            object : BaseQuickAdapter<RecordAudioModel, BaseViewHolder>(
                R.layout.item_select_recording,
                mList
            ) {
                override fun convert(
                    helper: BaseViewHolder,
                    item: RecordAudioModel?
                ) {


                    // Once the list has 4 or more rows, the RecyclerView height is fixed at 250dp
                    // so the rows scroll inside it. This runs on every bind; shorter lists keep
                    // the layout's height.
                    if (mList.size >= 4) {
                        val layoutParams =
                            this@SelectRecordingDialogFragment.view!!.findViewById<RecyclerView>(R.id.data_list).layoutParams
                        layoutParams.height = SizeUtils.dp2px(250f)
                        this@SelectRecordingDialogFragment.view!!.findViewById<RecyclerView>(R.id.data_list).layoutParams =
                            layoutParams
                    }
                    helper.setText(R.id.tv_record_name, item!!.audioName)
                    // The duration is divided by 1000 and the result is formatted into
                    // audio_duration_unit. A null duration skips setting the text.
                    item.audioDuration?.let {
                        helper.setText(
                            R.id.tv_record_duration,
                            String.format(
                                resources.getString(R.string.audio_duration_unit),
                                "${it / 1000}"
                            )
                        )
                    }
                    // A click on record_layout reaches onItemChildClickListener below, which
                    // changes the selection.
                    helper.addOnClickListener(R.id.record_layout)
                    val animView = helper.getView<ImageView>(R.id.iv_record_anim)
                    val staticView = helper.getView<ImageView>(R.id.iv_record)
                    (animView.background as AnimationDrawable).start()
                    // These defaults are always overwritten by the if/else below. animView and
                    // staticView always get opposite setGone values.
                    animView.setGone(false)
                    staticView.setGone(true)
                    // A substring check, because currentUrl was played with the QINIU_PRE_URL
                    // prefix while item.audioUrl is the raw path. A row matches only while that
                    // URL is actually playing.
                    if (MediaUtil.currentUrl.contains("${item.audioUrl}") && MediaUtil.isPlaying()) {
                        animView.setGone(true)
                        staticView.setGone(false)
                    } else {
                        animView.setGone(false)
                        staticView.setGone(true)
                    }


                    // A long press on record_layout reaches onItemChildLongClickListener, which
                    // starts or stops the preview.
                    helper.addOnLongClickListener(R.id.record_layout)
                    // Every bind sets one of the two drawables, so a recycled row never keeps
                    // another row's selection background.
                    if (mAudioUrl == item.audioUrl) {
                        helper.getView<View>(R.id.record_layout)
                            .background =
                            (activity?.getDrawable(R.drawable.recording_dialog_item_selector))
                    } else {
                        helper.getView<View>(R.id.record_layout)
                            .background =
                            (activity?.getDrawable(R.drawable.recording_dialog_item_un_selector))
                    }
                }
            }

        mAdapter.onItemChildLongClickListener =
            (BaseQuickAdapter.OnItemChildLongClickListener { adapter, view, position ->
                return@OnItemChildLongClickListener when (view.id) {
                    R.id.record_layout -> {
                        // Builds the full URL with the prefix, the same form onDestroy compares
                        // against.
                        var audioUrl = Constants.QINIU_PRE_URL.plus(mList[position].audioUrl)
                        // Looks up the views inside the long-pressed row view, so the completion
                        // callbacks below update that row.
                        val staticView = view.findViewById<ImageView>(R.id.iv_record)
                        val animView = view.findViewById<ImageView>(R.id.iv_record_anim)
                        (animView.background as AnimationDrawable).start()
                        // When something is already playing, it is stopped and all rows are
                        // redrawn. The pressed recording starts only if it is not the current one.
                        // Example: with A playing, long-pressing A just stops it; long-pressing B
                        // stops A and plays B.
                        if (MediaUtil.isPlaying()) {
                            MediaUtil.stopPlay()
                            adapter.notifyDataSetChanged()
                            animView.setGone(true)
                            staticView.setGone(false)
                            if (MediaUtil.currentUrl != audioUrl) {
                                MediaUtil.playRadio(audioUrl,
                                    object : MediaUtil.PlayCompletionListener {
                                        // On completion, this row's two views are swapped back and
                                        // the whole list is redrawn, so convert can recompute
                                        // every icon.
                                        override fun onCompletion() {
                                            animView.setGone(false)
                                            staticView.setGone(true)
                                            adapter.notifyDataSetChanged()
                                        }

                                    })
                            }

                        } else {
                            // Nothing is playing, so the preview starts right away.
                            animView.setGone(true)
                            staticView.setGone(false)
                            MediaUtil.playRadio(
                                audioUrl,
                                object : MediaUtil.PlayCompletionListener {
                                    override fun onCompletion() {
                                        animView.setGone(false)
                                        staticView.setGone(true)
                                        adapter.notifyDataSetChanged()
                                    }

                                })
                        }

                        // Returning true marks the long press as handled; any other view id
                        // returns false.
                        true
                    }
                    else -> false
                }
            })

        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                val item = adapter!!.getItem(position) as RecordAudioModel
                when (view.id) {
                    R.id.record_layout -> {
                        // Selection only updates the fields and redraws backgrounds; it does not
                        // start playback.
                        mAudioUrl = "${item.audioUrl}"
                        mAudioDuration = "${item.audioDuration}"
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        // The adapter is attached last, after both listeners are set.
        this.view!!.findViewById<RecyclerView>(R.id.data_list).adapter = mAdapter
    }


    private fun pause() {
        if (null != mPlayer) {
            // Clearing playWhenReady pauses playback without releasing the prepared source.
            mPlayer?.playWhenReady = false
        }
    }


    private fun prePlay(url: String) {
        // The URL passes through handlePicHttp before parsing; the data source factory sends a
        // user agent built from the "wwzb" label.
        val uri = Uri.parse("${url.handlePicHttp()}")
        // 生成一个音频源
        val mediaSource: MediaSource =
            ProgressiveMediaSource.Factory(DefaultDataSourceFactory(activity!!, Util.getUserAgent(activity!!, "wwzb")))
                .createMediaSource(uri)
        // 准备好音频源, 准备播放
        if (null != mPlayer) {
            // The two true flags reset the playback position and the player state, so a newly
            // prepared source starts from its beginning.
            mPlayer?.prepare(mediaSource, true, true)
        }
        // REPEAT_MODE_ONE loops the single source until it is paused or released.
        mPlayer?.repeatMode = Player.REPEAT_MODE_ONE

    }


    private fun play() {
        if (null != mPlayer) {
            // Playback starts only after prePlay has prepared a source.
            mPlayer?.playWhenReady = true
        }
    }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        // Only "focus_user" is matched, and its branch does nothing; all other event types are
        // ignored.
        when (event.type) {
            "focus_user" -> {
            }
        }
    }

    override fun show(
        manager: FragmentManager,
        tag: String?
    ) {
        // Returns without showing when the manager is already destroyed.
        if (Build.VERSION.SDK_INT > 16 && manager.isDestroyed) {
            return
        }
        try {
            // 先移除已添加的实例再显示
            val ft = manager.beginTransaction()
            // Removes any earlier placement of this instance before showing it again. Any
            // exception is printed and swallowed, and the dialog is then not shown.
            ft.remove(this).commit()
            super.show(manager, tag)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Unregistering here matches the register call in onActivityCreated; the player is then
        // released.
        EventBus.getDefault().unregister(this)
        mPlayer?.release()
        // Stops any recording started from this dialog so its completion callback does not touch
        // the destroyed views.
        if (MediaUtil.isPlaying() && mList.any { MediaUtil.currentUrl == Constants.QINIU_PRE_URL + it.audioUrl }) {
            MediaUtil.stopPlay()
        }
        // Calls CleanLeakUtils with the context before super.onDestroy runs.
        CleanLeakUtils.fixInputMethodManagerLeak(context)
        super.onDestroy()
    }
}
