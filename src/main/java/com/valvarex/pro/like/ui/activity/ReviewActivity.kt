/*
 * Shows the avatar review screen: the avatar and status taken from the launching intent, a
 * reviewing or rejected label, and a link to pick a new avatar. A picked image is uploaded through
 * QiniuOssManager, and the returned key is sent to the review API, after which the screen switches
 * to the reviewing state. Review results arrive as EventBus MessageEvents: approval finishes this
 * screen and opens MainActivity, and rejection shows the rejected state. The EventBus registration
 * in initView is paired with unregistration in onDestroy, which also releases the MediaPlayer
 * prepared in initData.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.ImUserHelper
import com.valvarex.pro.like.helper.PicSelHelper
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.SimpleOnFileUploadListener
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.ExamineMsgModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_review.*
import org.greenrobot.eventbus.Subscribe
import java.io.File

/**
 *@desc: 头像审核
 */
class ReviewActivity : BaseTitleActivity() {

    /**
     * Last status read from the key_status extra; 2 is shown as rejected, and any other value,
     * including the default 0, is shown as reviewing.
     */
    private var status = 0
    /**
     * Request code passed to PicSelHelper.selAvatar and matched again in onActivityResult.
     */
    private val REQUEST_SELECT_PIC = 1
    /**
     * Starts as the key_avatar extra and is replaced by the upload key once an upload returns a
     * non-empty key.
     */
    private var mCurrentAvatarUrl = ""
    /**
     * Created in initSound; because it is lateinit, onDestroy checks isInitialized before
     * releasing it.
     */
    private lateinit var mSound: MediaPlayer
    private var mHasSound = false

    override fun getContentId(): Int {
        return R.layout.activity_review
    }

    override fun initView() {
        hideBackFunction(true)
        // Registration lets onEvent receive review notifications; the matching unregister is in
        // onDestroy.
        EventBusUtil.register(this)
        ImUserHelper.login()
        mCurrentAvatarUrl = intent.getStringExtra("key_avatar")
        // A bitwise or adds the underline flag while keeping the paint's existing flags.
        tv_update_load.paint.flags = tv_update_load.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        iv_avatar.loadAvatar(mCurrentAvatarUrl)
        reviewByStatus()

        tv_update_load.setOnClickListener {
            PicSelHelper.selAvatar(this, null, REQUEST_SELECT_PIC)
        }

        // Unlike onBackPressed, this opens the login screen without finishing this activity.
        btn_back.setOnClickListener {
            ActivityBuilder.startLoginActivity(this)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 使用新的 intent 刷新审核状态
        if (intent != null) setIntent(intent)
        // reviewByStatus reads getIntent(), so without the setIntent above it would keep showing
        // the status from the original launch intent.
        reviewByStatus()
    }

    /**
     * Sets the label, its background and the explanation from key_status: for example, status 2
     * gives review_reject on bg_review_fail, while 0 or 1 gives reviewing on bg_reviewing.
     */
    fun reviewByStatus() {
        status = intent.getIntExtra("key_status", 0)
        if (status == 2) {
            tv_avatar_status.text = getString(R.string.review_reject)
            tv_avatar_status.background = getDrawable(R.drawable.bg_review_fail)
            tv_review.text = getString(R.string.avatar_reject)
        } else {
            tv_avatar_status.text = getString(R.string.reviewing)
            tv_avatar_status.background = getDrawable(R.drawable.bg_reviewing)
            tv_review.text = getString(R.string.avatar_reviewing)
        }
    }

    override fun initData() {
        initSound()
    }

    // 选择头像
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result that has data and the picker's request code is handled; the super call
        // below runs for every result.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_SELECT_PIC) {
                val result = PictureSelector.obtainMultipleResult(data)
                val selPic = result[0]
                if (selPic != null) {
                    val path = selPic.compressPath ?: selPic.androidQToPath ?: selPic.path ?: ""
                    Uri.fromFile(File(path))
                    uploadImg(selPic)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    // 七牛云上传
    private fun uploadImg(selPic: LocalMedia) {
        // Prefers the compressed path, then the Android Q path, then the original path; the empty
        // string remains only when all three are null.
        val path = selPic.compressPath ?: selPic.androidQToPath ?: selPic.path ?: ""
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onSuccess(key: String) {
                // An empty key leaves the current URL unchanged and sends no review request.
                if (key.isNotEmpty()) {
                    mCurrentAvatarUrl = key
                    review(mCurrentAvatarUrl)
                }
            }
        })
    }

    // 上传头像
    private fun review(avatar: String) {
        val params = hashMapOf<String, Any>()
        params["avatar"] = avatar

        NetClient.api
                .review(params)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<String>>(this) {
                    override fun success(data: RestResult<String>) {
                        when (data.isSuccess) {
                            true -> {
                                toast("已上传审核中")
                                // Success sets the same reviewing UI that reviewByStatus shows for
                                // a non-2 status, but leaves the status field unchanged.
                                iv_avatar.loadAvatar(mCurrentAvatarUrl)
                                tv_avatar_status.text = getString(R.string.reviewing)
                                tv_avatar_status.background = getDrawable(R.drawable.bg_reviewing)
                                tv_review.text = getString(R.string.avatar_reviewing)
                            }
                            else -> {
                                toast(data.message)
                            }
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    private fun startMain() {
        // Finishing first keeps this screen out of the back stack once MainActivity opens with a
        // fade.
        finish()
        startActivity(Intent(this, MainActivity::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun initSound() {
        mSound = MediaPlayer()
        // The asset is read through a descriptor together with its offset and length, because the
        // file sits inside the package file.
        val assetFileDescriptor = assets.openFd("bl.wav")
        val audioAttributes = AudioAttributes.Builder()
        // The legacy ring stream type makes the player's audio routed like a ringtone.
        audioAttributes.setLegacyStreamType(AudioManager.STREAM_RING)

        mSound.setAudioAttributes(audioAttributes.build())
        mSound.setDataSource(
                assetFileDescriptor.fileDescriptor,
                assetFileDescriptor.startOffset,
                assetFileDescriptor.length
        )
        // Closing the descriptor is the caller's duty, and it can be done once setDataSource has
        // returned.
        assetFileDescriptor.close()
        // prepareAsync returns immediately; the player can only be started after preparation
        // completes.
        mSound.prepareAsync()
    }

    override fun onBackPressed() {
        // Back always leads to LoginActivity and finishes this screen instead of returning to the
        // previous activity.
        startActivity(Intent(this, LoginActivity::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    /**
     * 通过eventbus接收对应接受事件
     * @param messageEvent MessageEvent
     */
    @Subscribe
    fun onEvent(messageEvent: MessageEvent) {

        // Only rongcloud_review_notify events are handled, and their data must be an
        // ExamineMsgModel for the cast to succeed; other event types are ignored.
        when (messageEvent.type) {
            "rongcloud_review_notify" -> {
                //  审核通知事件
                updateReviewResult(messageEvent.data as ExamineMsgModel)
            }
        }
    }

    /**
     * 收到推送
     */
    private fun updateReviewResult(messageModel: ExamineMsgModel) {
        println("收到推送 updateReviewResult MessageModel = $messageModel")
        println("收到推送 updateReviewResult ${messageModel.msgType}, ${messageModel.status}, ${messageModel.content}")
        // Only msgType 1 is acted on: its content is toasted, status 1 opens the main screen,
        // status 2 shows the rejected state, and any other status shows only the toast.
        if (messageModel.msgType == 1) {
            toast(messageModel.content)
            when (messageModel.status) {
                1 -> {
                    startMain()
                }
                2 -> {
                    tv_avatar_status.text = getString(R.string.review_reject)
                    tv_avatar_status.background = getDrawable(R.drawable.bg_review_fail)
                    tv_review.text = getString(R.string.avatar_reject)
                }
            }
        }
    }

    /**
     * 在此取消EventBus的注册
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
        // The isInitialized check covers a destroy that comes before initData has created the
        // player.
        if (::mSound.isInitialized) mSound.release()
    }
}
