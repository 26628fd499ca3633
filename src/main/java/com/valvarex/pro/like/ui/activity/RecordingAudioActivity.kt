/*
 * Records a short voice clip, then lets the user replay, rename, reset and upload it, and finally
 * saves its metadata through the API. Tapping the record button requests permissions and starts
 * VoiceManager, and a second tap stops it. VoiceManager reports progress through two
 * weak-referenced callback classes that forward to recDoing, recFinish, playDoing and playFinish.
 * Those methods update the shared fields curRecordingTime, strRecordTime and filePath, and
 * reaching maxRecordTime stops the recording through recordOver. Uploading runs from the confirm
 * dialog through uploadAudio to QiniuOssManager, then saveAudio posts the result, and reset()
 * returns the screen to its initial state and deletes the file.
 */
package com.valvarex.pro.like.ui.activity

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.SimpleOnFileUploadListener
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.LoadingDialog
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.dialog.CommonDialog
import com.valvarex.pro.like.ui.widget.CircleWaveView
import com.valvarex.pro.like.ui.widget.WaterWaveView
import com.valvarex.pro.like.utils.SVGUtil
import com.valvarex.pro.like.utils.ToastUtil
import com.valvarex.pro.like.utils.VoiceManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_record_audio.*
import java.lang.ref.WeakReference
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColor

/**
 * @function 录音功能
 */
class RecordingAudioActivity : BaseActivity() {

    /**
     * Recorded length as last reported by the recording callbacks, compared against minRecordTime
     * and maxRecordTime; zero makes the upload button do nothing.
     */
    var curRecordingTime: Long = 0
    /**
     * Comes from the "size" intent extra (default 1) and serves only as the number appended to the
     * default file name.
     */
    var fileNameSize = 0
    /**
     * Assigned in initView, which onCreate runs before initEvent registers the listeners on it.
     */
    private lateinit var mVoiceManager: VoiceManager
    /**
     * Passed to startVoiceRecord; the concrete file path comes back later from stopVoiceRecord or
     * recFinish.
     */
    val path = Constants.DEFAULT_AUDIO_PATH
    /**
     * Decides whether the record button starts or finishes a recording, and whether reset must
     * stop the recorder before deleting the file.
     */
    var isRecording = false
    var isPlaying = false
    /**
     * Set true only by the upload progress callback and cleared on success or error; while true,
     * the record button refuses to start a new recording.
     */
    var mIsUploading = false
    /**
     * Path of the current recording, kept as an empty string when there is none; reset deletes
     * whatever it holds.
     */
    var filePath = ""
    /**
     * Last formatted recording time, put back on the time label after playback ends.
     */
    var strRecordTime = "00:00"
    /**
     * Upper limit checked in recDoing, where reaching it stops the recording automatically.
     */
    var maxRecordTime = 30
    /**
     * Recordings shorter than this get the re-record-only dialog instead of the upload dialog.
     */
    var minRecordTime = 6
    //2为不能上传，1为上传弹窗
    var handlerType = 0

    /**
     * Built once on first use and shared by both upload dialogs; which action sure() takes depends
     * on handlerType, set just before each show().
     */
    private val commonDialog: CommonDialog by lazy {
        CommonDialog(this).apply {
            listener = object : CommonDialog.Companion.IFinishListener {
                override fun cancel() {
                }

                override fun sure() {
                    // A value of 1 means the upload dialog is open, so confirming uploads the
                    // current file; any other value discards it and starts over.
                    if (handlerType == 1) {
                        uploadAudio(filePath)
                    } else {
                        //不能上传的弹窗，点击也是重新录制，重置录音
                        reset()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView touches the synthetic view references.
        setContentView(R.layout.activity_record_audio)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        // With no extra, the default name becomes the one ending in 1.
        fileNameSize = intent.getIntExtra("size", 1)
        initView()
        initEvent()
        initData()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        // Fetched with the application-level context rather than this activity.
        mVoiceManager = VoiceManager.getInstance(AppContext.context)
        //编辑框设置不能用
        et_audio_file_name.isEnabled = false
        et_audio_file_name.backgroundDrawable = null
        et_audio_file_name.textColor = resources.getColor(R.color.color_9e51ef)
        wwv_wave1.setWaterWaveViewSetting(3000, R.color.color_1a9e51ef)
        // Default file name, which the rename flow can change and the upload dialog and saveAudio
        // later read.
        et_audio_file_name.setText("我的录音${fileNameSize}")
        cwv_wave.initialRadius = 70F
        cwv_wave.style = Paint.Style.FILL
        cwv_wave.duration = 5000
        cwv_wave.color = R.color.color_9e51ef
        cwv_wave.interpolator = LinearOutSlowInInterpolator()
        // Puts the action buttons into their grey, non-clickable starting state.
        reset()
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        // The callbacks are registered before any recording can be started.
        setVoiceListener()
        setOnClickListener(iv_back, ll_audio_upload, ll_record_reset, ll_replay, ll_rename, tv_change_name)
        // setOnClickListener replaces the view's earlier listener, so back goes straight to
        // finish().
        iv_back.setOnClickListener {
            finish()
        }
        //开始录音按钮
        iv_record_play.setOnClickDelay {
            // Starting a new recording is blocked while an upload is in progress.
            if (mIsUploading) {
                ToastUtils.showShort("录音文件上传中...")
                return@setOnClickDelay
            }
            //判断录音权限
            RxPermissions(this)
                .request(
                    "android.permission.RECORD_AUDIO",
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"
                )
                .subscribe {
                    // RxPermissions emits true only when every requested permission is granted; on
                    // denial nothing happens.
                    if (it) {
                        // The same button toggles: when idle it starts a fresh recording, and when
                        // recording it tries to finish it.
                        if (!isRecording) {
                            // Clearing first deletes any previous file and zeroes the time before
                            // the new recording begins.
                            reset()
                            ll_record_start.visibility = View.GONE
                            iv_record_status.visibility = View.VISIBLE
                            iv_record_status.setImageResource(R.drawable.ic_record_audio_pause)
                            iv_record_reset.setImageDrawable(
                                SVGUtil.changeColor(
                                    this, R.drawable.ic_audio_reset, R.color.color_fba0bf
                                )
                            )
                            tv_tips.text = getString(R.string.recording_tips)
                            tv_recording_time.text = "00:00"
                            isRecording = true
                            mVoiceManager.startVoiceRecord(path)//正式录音
                            wwv_wave.startAnimation()
                            wwv_wave1.startAnimation()
                            cwv_wave.start()
                        } else {
                            //录制完成
                            if (curRecordingTime < 6) {
                                ToastUtil.toastShort(this, "录音时长不能小于6秒")
                                return@subscribe
                            }
                            // stopVoiceRecord returns the finished file's path, and recordOver
                            // then unlocks the replay, rename, reset and upload actions.
                            filePath = mVoiceManager.stopVoiceRecord()
                            recordOver()
                        }
                    }
                }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Handles the views registered in initEvent.
        when (v?.id) {
            R.id.iv_back -> finish()
            //上传
            R.id.ll_audio_upload -> {
                // Nothing recorded yet, so there is nothing to upload.
                if (curRecordingTime == 0L) {
                    return
                }
                //录音时长小于6秒不能上传
                val strCanNotUploadTitle: String
                val strCanNotUpload: String

                // For example, 5 against a minimum of 6 opens the re-record dialog, while 6 or
                // more opens the upload dialog.
                if (curRecordingTime < minRecordTime) {
                    handlerType = 2
                    strCanNotUploadTitle = resources.getString(R.string.title_can_not_upload)
                    strCanNotUpload = resources.getString(R.string.hint_record_short)
                    commonDialog.setValue(
                        strCanNotUploadTitle,
                        strCanNotUpload,
                        arrayListOf(R.color.base_white),
                        arrayListOf(R.drawable.shape_4_9e51ef),
                        *arrayOf(resources.getString(R.string.rerecord))
                    ).show()
                } else {
                    handlerType = 1
                    val strUploadTitle = resources.getString(R.string.title_upload_audio)
                    // Puts the trimmed current file name into the upload hint text.
                    val strUpload = String.format(
                        resources.getString(R.string.hint_upload_audio),
                        et_audio_file_name.text.toString().trim()
                    )
                    // Text colours, backgrounds and labels are given one per button, in matching
                    // order: upload first, then wait.
                    commonDialog.setValue(
                        strUploadTitle,
                        strUpload,
                        arrayListOf(R.color.base_white, R.color.color_9e51ef),
                        arrayListOf(
                            R.drawable.shape_4_9e51ef,
                            R.drawable.shape_4_white_stroke_9e51ef
                        ),
                        *arrayOf(
                            resources.getString(R.string.common_upload),
                            resources.getString(R.string.btn_think_await)
                        )
                    ).show()
                }
            }
            //播放录音
            R.id.ll_replay -> {
                // Toggles playback of the current file, running the wave animations only while
                // playing.
                if (filePath != null) {
                    if (!isPlaying) {
                        wwv_wave.startAnimation()
                        wwv_wave1.startAnimation()
                        cwv_wave.start()
                        iv_replay.setImageDrawable(
                            SVGUtil.changeColor(
                                this, R.drawable.ic_audio_stop, R.color.color_fba0bf
                            )
                        )
                        isPlaying = true
                        // When playback ends, the playFinish callback restores the icon, the label
                        // and the animations.
                        mVoiceManager.startPlay(filePath)
                    } else {
                        wwv_wave.pauseAnimation()
                        wwv_wave1.pauseAnimation()
                        cwv_wave.stopImmediately()
                        iv_replay.setImageDrawable(
                            SVGUtil.changeColor(
                                this, R.drawable.ic_audio_play, R.color.color_fba0bf
                            )
                        )
                        isPlaying = false
                        // A manual stop resets the same state that playFinish would.
                        mVoiceManager.stopPlay()
                    }
                }
            }
            //重录
            R.id.ll_record_reset -> reset()
            //重命名
            R.id.ll_rename -> {
                // Enters edit mode: unlocks the field, shows the confirm text in place of the tips
                // and puts the cursor at the end.
                tv_change_name.visibility = View.VISIBLE
                tv_tips.visibility = View.GONE
                et_audio_file_name.isEnabled = true
                et_audio_file_name.backgroundDrawable =
                    resources.getDrawable(R.drawable.shape_4_white_stroke_e6)
                et_audio_file_name.textColor = resources.getColor(R.color.color_9e51ef)
                et_audio_file_name.setSelection(et_audio_file_name.text.length)
            }
            //保存修改后的名字
            R.id.tv_change_name -> {
                // Confirming only locks the field again; the new text is read later by the upload
                // dialog and saveAudio.
                et_audio_file_name.isEnabled = false
                et_audio_file_name.backgroundDrawable = null
                et_audio_file_name.textColor = resources.getColor(R.color.color_9e51ef)
                tv_change_name.visibility = View.GONE
                tv_tips.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 录音完成
     */
    fun recordOver() {
        // Runs after the recorder has stopped, for both a manual stop and the automatic one at
        // maxRecordTime; it enables the four actions, colours their icons and stops the waves.
        isRecording = false
        iv_record_status.setImageResource(R.drawable.ic_record_audio_stop)
        tv_tips.text = getString(R.string.record_stop_tips)
        ll_audio_upload.isClickable = true
        ll_rename.isClickable = true
        ll_record_reset.isClickable = true
        ll_replay.isClickable = true
        iv_replay.setImageDrawable(
            SVGUtil.changeColor(
                this, R.drawable.ic_audio_play, R.color.color_fba0bf
            )
        )
        iv_record_reset.setImageDrawable(
            SVGUtil.changeColor(
                this, R.drawable.ic_audio_reset, R.color.color_fba0bf
            )
        )
        iv_rename.setImageDrawable(
            SVGUtil.changeColor(
                this, R.drawable.ic_rename, R.color.color_fba0bf
            )
        )
        iv_audio_upload.setImageDrawable(
            SVGUtil.changeColor(
                this, R.drawable.ic_audio_upload, R.color.color_fba0bf
            )
        )
        wwv_wave.pauseAnimation()
        wwv_wave1.pauseAnimation()
        cwv_wave.stopImmediately()
    }

    /**
     * 录音重置
     */
    fun reset() {
        // Inverse of recordOver: the icons turn grey and all actions except reset become
        // non-clickable.
        ll_record_start.visibility = View.VISIBLE
        iv_record_status.visibility = View.GONE
        tv_tips.text = getString(R.string.record_audio_start_tips)
        ll_audio_upload.isClickable = false
        ll_rename.isClickable = false
        ll_record_reset.isClickable = true
        ll_replay.isClickable = false
        iv_replay.setImageDrawable(
            SVGUtil.changeColor(
                this, R.drawable.ic_audio_play, R.color.color_E6E6E6
            )
        )
        iv_record_reset.setImageDrawable(
            SVGUtil.changeColor(
                this, R.drawable.ic_audio_reset, R.color.color_E6E6E6
            )
        )
        iv_rename.setImageDrawable(
            SVGUtil.changeColor(
                this, R.drawable.ic_rename, R.color.color_E6E6E6
            )
        )
        iv_audio_upload.setImageDrawable(
            SVGUtil.changeColor(
                this, R.drawable.ic_audio_upload, R.color.color_E6E6E6
            )
        )
        // The recorder is stopped first so the path it returns is the one deleted below.
        if (isRecording) {
            filePath = mVoiceManager.stopVoiceRecord()
        }
        //删除录音文件
        FileUtils.delete(filePath)
        // Clears all recording and playback state, so the upload button ignores taps until a new
        // recording exists.
        filePath = ""
        curRecordingTime = 0
        strRecordTime = "00:00"
        isRecording = false
        isPlaying = false
        tv_recording_time.text = "00:00"
        // Also stops any playback still running.
        mVoiceManager.stopPlay()
        wwv_wave.pauseAnimation()
        wwv_wave1.pauseAnimation()
        cwv_wave.stopImmediately()
    }

    private fun initData() {

    }

    /**
     * 设置语音播放录制的监听
     */
    private fun setVoiceListener() {
        // 语音录制
        mVoiceManager.setVoiceRecordListener(MyVoiceRecordCallBack(this))
        // 语音播放
        mVoiceManager.setVoicePlayListener(MyVoicePlayCallBack(this))
    }

    /**
     * 录制完成
     * @param length
     * @param strLength
     * @param path
     */
    private fun recFinish(length: Long, strLength: String?, path: String?) {
        // Stores the final length and path from the recorder; the label shows strRecordTime from
        // the last progress tick rather than strLength.
        curRecordingTime = length
        // A null path becomes the text "null".
        filePath = path.toString()
        tv_recording_time.text = strRecordTime
    }

    /**
     * 录制过程中
     * @param time
     * @param strTime
     */
    private fun recDoing(time: Long, strTime: String?) {
        // For example, a tick of 30 clamps the time to 30, shows "00:30", stops the recorder and
        // calls recordOver; a tick of 12 just stores 12 and its string.
        if (time >= maxRecordTime) {//最多录30秒
            curRecordingTime = maxRecordTime.toLong()
            strRecordTime = "00:30"
            tv_recording_time.text = strRecordTime
            //录音结束
            iv_record_status.setImageResource(R.drawable.ic_record_audio_stop)
            filePath = mVoiceManager.stopVoiceRecord()
            recordOver()
            // Set after recordOver because recordOver writes the normal stop tips, which this
            // replaces with the over-length text.
            tv_tips.text = getString(R.string.record_over_tips)
        } else {
            curRecordingTime = time
            tv_recording_time.text = strTime
            strRecordTime = strTime.toString()
        }
    }

    /**
     * 播放过程中
     * @param time
     * @param strTime
     */
    private fun playDoing(time: Long, strTime: String?) {
        // Shows the elapsed play time; strRecordTime is left alone so playFinish can restore the
        // recorded length.
        tv_recording_time.text = strTime
    }

    /**
     * 播放完成
     */
    private fun playFinish() {
        // Puts the recorded length back on the label; the icon is swapped only if playback was
        // still marked active.
        tv_recording_time.text = strRecordTime
        if (isPlaying) {
            iv_replay.setImageDrawable(
                SVGUtil.changeColor(
                    AppContext.context, R.drawable.ic_audio_play, R.color.color_fba0bf
                )
            )
        }
        isPlaying = false
        // Stops the player and the animations whether playback ended naturally or not.
        mVoiceManager.stopPlay()
        wwv_wave.pauseAnimation()
        wwv_wave1.pauseAnimation()
        cwv_wave.stopImmediately()
    }

    /**
     * 录音上传到七牛Oss
     * @param path String
     */
    fun uploadAudio(path: String) {
        //避免重复点击
        ll_audio_upload.isClickable = false
        ll_rename.isClickable = false
        ll_record_reset.isClickable = false
        ll_replay.isClickable = false
        LoadingDialog.show(this, getString(R.string.uploading))
        // If progress has already been reported for an upload, a second request only shows the
        // toast.
        if (mIsUploading) {
            ToastUtils.showShort("录音文件上传中...")
            return
        }
        // The upload callbacks take over: success hands the key to saveAudio, and error re-enables
        // the actions.
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {

            override fun onSuccess(key: String) {
                LoadingDialog.cancel()
                mIsUploading = false
                // saveAudio runs only for a non-empty key.
                if (key.isNotEmpty()) {
                    saveAudio(key)
                }
            }

            // A failed upload closes the loading dialog and makes the four actions clickable again
            // so the user can retry.
            override fun onError() {
                mIsUploading = false
                toast(R.string.photo_upload_audio_fail)
                LoadingDialog.cancel()
                ll_audio_upload.isClickable = true
                ll_rename.isClickable = true
                ll_record_reset.isClickable = true
                ll_replay.isClickable = true
            }

            override fun onProgress(currentSize: Long, totalSize: Long) {
                // Marks the upload as in progress from the first progress report onward.
                mIsUploading = true
            }
        })

    }

    /**
     * 保存录音信息
     * @param audioUrl String
     */
    private fun saveAudio(audioUrl: String) {
        // Request body holding the trimmed name, the uploaded key and the duration as text; a
        // length of 12 is sent as "12".
        val args = hashMapOf<String, Any>()
        args["audioName"] = et_audio_file_name.text.toString().trim()
        args["audioUrl"] = audioUrl
        args["audioDuration"] = curRecordingTime.toString()
        // NetworkScheduler.compose sets up the request's threading, and bindToLifecycle ties the
        // subscription to this activity's lifecycle.
        NetClient.api
            .saveOrUpdateAudio(args)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    toast(data.message)
                    // On success, an event tells other screens to refresh their lists and this
                    // screen closes; otherwise the actions are unlocked again.
                    if (data.isSuccess) {
                        //发送广播，刷新列表，关闭当前页
                        EventBusUtil.sendEvent(MessageEvent("refresh_list"))
                        finish()
                    } else {
                        ll_audio_upload.isClickable = true
                        ll_rename.isClickable = true
                        ll_record_reset.isClickable = true
                        ll_replay.isClickable = true
                    }
                }

                // A network or server failure shows the error message and unlocks the actions for
                // a retry.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    ll_audio_upload.isClickable = true
                    ll_rename.isClickable = true
                    ll_record_reset.isClickable = true
                    ll_replay.isClickable = true
                }
            })
    }

    /**
     * Returning false opts out of dark status bar text.
     */
    override fun statusBarTextBlack(): Boolean {
        return false
    }

    /**
     * Animations, the recorder and the player are stopped before the activity is torn down.
     */
    override fun onDestroy() {
        wwv_wave.pauseAnimation()
        wwv_wave1.pauseAnimation()
        mVoiceManager.stopVoiceRecord()
        mVoiceManager.stopPlay()
        mVoiceManager.stopRecordAndPlay()
        super.onDestroy()
    }

    /**
     * 录音Callback
     */
    class MyVoiceRecordCallBack(activity: RecordingAudioActivity) :
        VoiceManager.VoiceRecordCallBack {
        /**
         * Holds the activity only weakly, so a callback kept by VoiceManager does not keep a
         * destroyed activity alive; once it is collected, calls are skipped.
         */
        private var mWeakReference: WeakReference<RecordingAudioActivity>? = null

        /**
         * 开始语音录制
         * @param init Boolean
         */
        override fun recStart(init: Boolean) {

        }

        /**
         * 语音录制过程中
         * @param time Long
         * @param strTime String
         */
        override fun recDoing(time: Long, strTime: String?) {
            // Forwards each recording tick to the activity's private recDoing, which a Kotlin
            // nested class is allowed to call.
            mWeakReference?.get()?.let {
                it.recDoing(time, strTime)
            }
        }

        /**
         * 录制完成
         * @param length Long
         * @param strLength String
         * @param path String
         */
        override fun recFinish(length: Long, strLength: String?, path: String?) {
            // Forwards the final length and path to the activity.
            mWeakReference?.get()?.let {
                it.recFinish(length, strLength, path)
            }
        }

        /**
         * 暂停录制
         * @param str String
         */
        override fun recPause(str: String?) {

        }

        /**
         * 声音等级
         * @param grade Int
         */
        override fun recVoiceGrade(grade: Int) {

        }

        /**
         * Runs after the property initializer, so the null default is replaced at once.
         */
        init {
            mWeakReference = WeakReference(activity)
        }
    }

    /**
     * 播放语音的Callback
     */
    class MyVoicePlayCallBack(activity: RecordingAudioActivity) :
        VoiceManager.VoicePlayCallBack {
        /**
         * Weak reference for the same reason as in the recording callback.
         */
        private var mWeakReference: WeakReference<RecordingAudioActivity>? = null

        /**
         * 开始播放音频
         */
        override fun playStart() {
        }

        /**
         * 音频播放过程中
         * @param time 已经播放完成的时长
         * @param strTime 已经播放完成的时长（格式化显示）
         */
        override fun playDoing(time: Long, strTime: String?) {
            // Forwards the elapsed play time to the activity's label.
            mWeakReference?.get()?.let {
                it.playDoing(time, strTime)
            }
        }

        /**
         * 音频播放完成
         */
        override fun playFinish() {
            // Lets the activity restore its post-recording state when playback ends.
            mWeakReference?.get()?.let {
                it.playFinish()
            }
        }

        /**
         * 暂停播放音频
         */
        override fun playPause() {
        }

        /**
         * 当前音频的总时长
         * @param time 总时长
         * @param strTime 总时长（格式化显示）
         */
        override fun voiceTotalLength(time: Long, strTime: String?) {
        }

        /**
         * Runs after the property initializer, so the null default is replaced at once.
         */
        init {
            mWeakReference = WeakReference(activity)
        }
    }


}
