/*
 * Runs a one-to-one chat screen: the IM library's ConversationFragment shows the message list, and
 * the activity drives its own input bar for text, emoji, hold-to-record voice, gallery or camera
 * images, gifts and calls. Every outgoing message is built as a ChatMessage and passed to
 * sendMessage, which validates it locally, asks the server through checkChatCount, and only then
 * hands text, image or voice to the IM SDK. Some server refusals become local tip messages
 * inserted into the conversation. The target id and conversation type come from the launching
 * intent, and the target's profile later fills the title, block state and IM user cache. Keyboard,
 * emoji panel and record button are switched against each other through the isKeyboardShowed flag
 * and delayed runnables on uiHandler, while recording is tracked by the started, cancelled and
 * touched flags that touch events and VoiceManager callbacks update.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import app.meltenix.kwa.common.util.MessageEvent
import app.meltenix.kwa.common.util.StringUtil
import app.meltenix.kwa.common.util.SvgaUtils

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.opensource.svgaplayer.SVGAParser
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.CallHelper
import com.valvarex.pro.like.helper.PermissionExceptionHelper
import com.valvarex.pro.like.helper.PermissionHelper
import com.valvarex.pro.like.helper.PicSelHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.im.custom.text.CustomTextMessage
import com.valvarex.pro.like.im.model.ChatMessage
import com.valvarex.pro.like.model.GiftModel
import com.valvarex.pro.like.im.widget.emoji.IEmoticonSelectedListener
import com.valvarex.pro.like.im.widget.emoji.MoonUtil
import com.valvarex.pro.like.model.MiniUserInfo
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.setOnLoginClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.dialog.SendGiftDialog
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.SensitiveWordUtil
import com.valvarex.pro.like.utils.VoiceManager
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import io.rong.imkit.IMCenter
import io.rong.imkit.RongIM
import io.rong.imkit.conversation.ConversationFragment
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.HQVoiceMessage
import io.rong.message.ImageMessage
import io.rong.message.InformationNotificationMessage

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_chat.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ChatActivity : BaseActivity(), VoiceManager.VoiceRecordCallBack, IEmoticonSelectedListener {

    private val TAG = ChatActivity.javaClass.simpleName
    /**
     * Delay in milliseconds before the keyboard is shown in switchToTextLayout, and before the
     * emoji panel is shown in showEmojiLayout when the keyboard was up.
     */
    private val SHOW_LAYOUT_DELAY = 200

    private var sendGiftDialog: SendGiftDialog? = null

    private lateinit var mFragmentManager: FragmentManager

    /**
     * Target user id from the intent extra "targetId"; it stays empty when the extra is missing,
     * and loadUserDetail and queryAddress then make no request.
     */
    var mTargerId: String = ""
    private var mConversationType: String = Conversation.ConversationType.PRIVATE.name
    var parser: SVGAParser? = null

    /**
     * Filled from the loaded profile in bindData; passed to the user detail and complaint screens,
     * so it stays empty until the profile arrives.
     */
    var mNikeName: String = ""

    /**
     * Tracks this activity's own show and hide calls, not the real IME state: showInputMethod sets
     * it true and hideInputMethod sets it false. It starts true, so the first touch outside the
     * bottom bar always calls hideInputMethod.
     */
    private var isKeyboardShowed = true
    private val uiHandler: Handler = Handler()
    private lateinit var mVoiceManager: VoiceManager

    private var mUserDetail: MiniUserInfo? = null
    /**
     * Seeded from the profile's block flag and flipped only in the success callbacks of
     * showMoreDialog; it decides whether the menu offers adding to or removing from the black
     * list.
     */
    var mIsBlock: Boolean = false
    private var isTextAudioSwitchShow = true
    /**
     * Location handed to VoiceManager.startVoiceRecord for each new recording.
     */
    private val path = Constants.DEFAULT_AUDIO_PATH
    private var filePath = ""

    /**
     * Progress ticks from VoiceManager are ignored; the on-screen timer is a Chronometer started
     * in playAudioRecordAnim.
     */
    override fun recDoing(time: Long, strTime: String?) {}

    /**
     * The order matters: initView creates the views and the fragment, initData assigns the
     * lateinit mVoiceManager, and initClick then registers on it. Calling initClick first would
     * throw on the uninitialized property.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        EventBus.getDefault().register(this);
        parser = SVGAParser(this)
        initView()
        initData()
        initClick()
    }

    /**
     * Starts in text mode, showing the switch-to-audio button and hiding the switch-to-text
     * button.
     */
    private fun initView() {
        buttonTextMessage?.visibility = View.GONE
        buttonAudioMessage?.visibility = View.VISIBLE
        if (isTextAudioSwitchShow) {
            switchLayout?.visibility = View.VISIBLE
        } else {
            switchLayout?.visibility = View.GONE
        }
        initTextEdit()
        val fragment = ConversationFragment()
        mFragmentManager = supportFragmentManager
        val t: FragmentTransaction = mFragmentManager.beginTransaction()
        // replace rather than add, so the container holds a single ConversationFragment.
        t.replace(io.rong.callkit.R.id.container, fragment)
        t.commit()
    }


    /**
     * Reads the intent, adjusts the bar for non-private chats, and starts the asynchronous profile
     * load; bindData runs later, when the response arrives.
     */
    private fun initData() {
        mTargerId = intent.getStringExtra("targetId") ?: ""
        mConversationType = intent.getStringExtra("ConversationType")
                ?: Conversation.ConversationType.PRIVATE.name
        // The stored type is upper-cased before comparison, so "private" also counts as a private
        // chat; any other value passes false to setGone for the bottom function bar, tip and
        // more-menu icon.
        val isPrivateChat = Conversation.ConversationType.PRIVATE.name == mConversationType.toUpperCase()
        if (!isPrivateChat) {
            layout_bottom_function.setGone(false)
            layout_tip.setGone(false)
            iv_title_right.setGone(false)
        }
        loadUserDetail()
        mVoiceManager = VoiceManager.getInstance(AppContext.context)
        initAudioRecordButton()
        // With false, the text is left as is and only the send button state is recomputed, so send
        // starts disabled while the input is empty.
        restoreText(false)
        sendGiftDialog = SendGiftDialog()
        // Puts the current user's name and avatar into the IM user cache for rendering. An empty
        // avatar becomes IMG_PRE_URL + "image/ic_default_avatar.png"; otherwise the avatar value
        // is appended to IMG_PRE_URL.
        SampleApplicationLike.mCurrentUser?.let {
            RongUserInfoManager.getInstance().refreshUserInfoCache(UserInfo(SampleApplicationLike.mCurrentUser?.id.toString(),
                    SampleApplicationLike.mCurrentUser?.nickName, Uri.parse(Constants.IMG_PRE_URL + if (SampleApplicationLike.mCurrentUser?.avatar.isNullOrEmpty()) "image/ic_default_avatar.png" else SampleApplicationLike.mCurrentUser?.avatar)))
        }
    }

    private fun initClick() {
        // Makes this activity the receiver of recStart and recFinish, which drive the record UI
        // and voice sending.
        mVoiceManager.setVoiceRecordListener(this)
        iv_back.setOnClickDelay { finish() }
        iv_title_right.setOnLoginClickDelay {
            showMoreDialog()
        }
        buttonAudioMessage.setOnClickDelay {
            switchToAudioLayout()
        }
        emoji_button.setOnClickDelay {
            toggleEmojiLayout()
        }
        buttonTextMessage.setOnClickDelay {
            switchToTextLayout(true)
        }
        layout_album.setOnLoginClickDelay { PicSelHelper.selPicByGallery(this, REQUEST_SEL_PIC) }
        layout_camera.setOnLoginClickDelay { PicSelHelper.selPicByCamera(this, requestCode = REQUEST_SEL_PIC) }
        // Text path: push content and push data both carry the raw text, and sendMessage does the
        // validation and the server check.
        buttonSendMessage.setOnLoginClickDelay {
            val message = ChatMessage()
            message.textMessage = editTextMessage.text.toString()
            message.pushContent = message.textMessage
            message.pushData = message.textMessage
            message.messageType = "msg_text"
            message.targetId = mTargerId
            sendMessage(message)
        }

        // The gift dialog opens only after the profile has loaded; while mUserDetail is null the
        // click only hides the keyboard.
        layout_send_gift.setOnLoginClickDelay {
            hideInputMethod()
            mUserDetail?.let { user ->
                sendGiftDialog?.show(mFragmentManager, user.userId.toString(), null)
            }
        }

        // Voice and video calls also need the loaded profile. The recharge-page flag is cleared
        // only after a call is started.
        layout_call_voice.setOnLoginClickDelay {
            mUserDetail?.let { user ->
                CallHelper.callByAudio(this, user.userId.toString(), false)
                SampleApplicationLike.setJumpRechargePage(false)
            }
        }

        layout_call_video.setOnLoginClickDelay {
            mUserDetail?.let { user ->
                CallHelper.callByVideo(this, user.userId.toString(), false)
                SampleApplicationLike.setJumpRechargePage(false)
            }
        }
        // Safe-call, since the layout may not contain this view.
        tv_go_to_authentication?.setOnClickDelay {
            startActivity(Intent(this, AliFaceAuthenticationActivity::class.java))
        }
    }

    /**
     * 更多操作
     */
    private fun showMoreDialog() {
        // The third item depends on mIsBlock. For example, with mIsBlock false the items are
        // detail, complaints and add to black list, and index 2 selects the add branch.
        val moreItems = arrayListOf(getString(R.string.find_ta_detail), getString(R.string.complaints), getString(if (mIsBlock) R.string.remove_black else R.string.add_black))
        DialogUtil.showBottomChooseItemDialog(this, moreItems) {
            // The chosen index is matched back by label text, so dispatch relies on the four
            // string resources being distinct.
            when (moreItems[it]) {
                getString(R.string.find_ta_detail) -> {
                    ActivityBuilder.startUserDetailActivity(this, mTargerId, mNikeName)
                }
                getString(R.string.add_black) -> {
                    // mIsBlock changes only when the black-list request succeeds, so a failed
                    // request keeps the old menu label.
                    UserHelper.blackUser(mTargerId, true) {
                        mIsBlock = true
                        toast("拉黑成功")
                    }
                }
                getString(R.string.remove_black) -> {
                    UserHelper.blackUser(mTargerId, false) {
                        mIsBlock = false
                        toast("已从黑名单移出")
                    }
                }
                getString(R.string.complaints) -> {
                    // Skipped when there is no target; otherwise the id is converted with toInt,
                    // so a decimal numeric id is expected.
                    if (!TextUtils.isEmpty(mTargerId)) {
                        ComplaintsActivity.startActivity(this, mNikeName, mTargerId.toInt())
                    }
                }
            }
        }
    }

    /**
     * Called only from the successful profile response; the !! accesses rely on mUserDetail having
     * just been set from the non-null argument.
     */
    private fun bindData(data: MiniUserInfo) {
        mUserDetail = data
        mNikeName = mUserDetail!!.nickName
        mIsBlock = mUserDetail!!.block
        tv_username.text = mNikeName
        // The address lookup runs only when the profile's sex flag is false.
        if (!mUserDetail!!.sex) {
            queryAddress()
        }
        // Refreshes the target's name and avatar in the IM cache, with the same default-avatar
        // fallback used for the current user.
        RongUserInfoManager.getInstance().refreshUserInfoCache(UserInfo(mUserDetail!!.userId.toString(),
                mUserDetail!!.nickName, Uri.parse(Constants.IMG_PRE_URL + if (data.avatar.isNullOrEmpty()) "image/ic_default_avatar.png" else data.avatar)))

    }

    /**
     * Swaps to the hold-to-record button and closes both the keyboard and the emoji panel, so only
     * one input surface is open at a time.
     */
    private fun switchToAudioLayout() {
        editTextMessage?.visibility = View.GONE
        audioRecord?.visibility = View.VISIBLE
        hideInputMethod()
        hideEmojiLayout()
        buttonAudioMessage?.visibility = View.GONE
        buttonTextMessage?.visibility = View.VISIBLE
    }

    /**
     * Any Throwable from dismiss, for example when the dialog is not currently shown, is only
     * printed, so event handlers can call this unconditionally.
     */
    private fun sendGiftDismiss() {
        try {
            sendGiftDialog?.dismiss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun initTextEdit() {
        editTextMessage?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        // A touch down schedules the text layout and the keyboard. Returning false leaves the
        // EditText to handle the touch itself, such as placing the cursor.
        editTextMessage?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    switchToTextLayout(true)
                }
                return false
            }
        })
        // Any focus change clears the hint and recomputes the send button.
        editTextMessage?.setOnFocusChangeListener { v, hasFocus ->
            editTextMessage?.hint = ""
            checkSendButtonEnable(editTextMessage)
        }
        editTextMessage?.addTextChangedListener(object : TextWatcher {
            private var start = 0
            private var count = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Records the range just inserted, so afterTextChanged can limit emoticon replacement
            // to that range.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                this.start = start
                this.count = count
            }

            override fun afterTextChanged(s: Editable) {
                checkSendButtonEnable(editTextMessage)
                // Only the characters from start to start+count are passed for emoticon
                // replacement, not the whole text.
                MoonUtil.replaceEmoticons(this@ChatActivity, s, start, count)
                editTextMessage?.let {
                    var editEnd = it.selectionEnd
                    // The watcher detaches itself while trimming; otherwise each delete would
                    // re-enter afterTextChanged recursively.
                    it.removeTextChangedListener(this)
                    // Removes characters just before the cursor, one at a time, until counterChars
                    // reports at most 5000 or the cursor reaches 0. For example, if a paste brings
                    // the count to 5003 and each character counts one, the three characters before
                    // the cursor are dropped.
                    while (StringUtil.counterChars(s.toString()) > 5000 && editEnd > 0) {
                        s.delete(editEnd - 1, editEnd)
                        editEnd--
                    }
                    // Puts the cursor back where trimming stopped.
                    it.setSelection(editEnd)
                    it.addTextChangedListener(this)
                }
            }
        })
    }

    /**
     * With needShowInput true, the keyboard appears after SHOW_LAYOUT_DELAY through
     * showTextRunnable; a later hideInputMethod removes that pending post.
     */
    private fun switchToTextLayout(needShowInput: Boolean) {
        hideEmojiLayout()
        audioRecord?.visibility = View.GONE
        editTextMessage?.visibility = View.VISIBLE
        buttonTextMessage?.visibility = View.GONE
        buttonAudioMessage?.visibility = View.VISIBLE
        textMessageLayout?.visibility = View.VISIBLE
        if (needShowInput) {
            uiHandler.postDelayed(showTextRunnable, SHOW_LAYOUT_DELAY.toLong())
        } else {
            hideInputMethod()
        }
    }

    private fun hideEmojiLayout() {
        emoji_button?.setImageResource(R.drawable.ic_message_emoji)
        // Cancels a delayed show still queued from showEmojiLayout, so the panel cannot reappear
        // after being hidden.
        uiHandler.removeCallbacks(showEmojiRunnable)
        if (emoticon_picker_view != null) {
            emoticon_picker_view?.visibility = View.GONE
        }
    }

    private fun checkSendButtonEnable(editText: EditText?) {
        // Blanks are stripped before the emptiness test, so input of only spaces leaves send
        // disabled.
        buttonSendMessage?.setEnabled(!TextUtils.isEmpty(StringUtil.removeBlanks(editText?.text.toString())))
    }

    private val showTextRunnable = Runnable {
        showInputMethod(editTextMessage)
    }

    /**
     * The response is bound to the activity lifecycle, so a reply after destruction is not
     * delivered. Failures and unsuccessful results leave the screen without profile data.
     */
    private fun loadUserDetail() {
        if (!StringUtils.isEmpty(mTargerId)) {
            NetClient.api.getMiniUser(mTargerId)
                    .compose(NetworkScheduler.compose<RestResult<MiniUserInfo>>())
                    .bindToLifecycle(this)
                    .subscribe(object : NetResponse<RestResult<MiniUserInfo>>(this, false) {
                        override fun success(data: RestResult<MiniUserInfo>) {
                            if (data.isSuccess) {
                                data.data?.let {
                                    bindData(it)
                                }
                            }
                        }

                        override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        }
                    })
        }
    }

    private fun sendVoiceMsg(message: ChatMessage) {
        val messageTip = "file://${message.path}"
        val fileUrl = Uri.parse(messageTip)
        val conversationType = Conversation.ConversationType.PRIVATE
        val voiceMessage = HQVoiceMessage.obtain(fileUrl, message.duration)
        val voiceMsg = Message.obtain(message.targetId, conversationType, voiceMessage)
        RongIM.getInstance().sendMediaMessage(voiceMsg, message.pushContent, message.pushData, object : IRongCallback.ISendMediaMessageCallback {

            override fun onAttached(message: io.rong.imlib.model.Message?) {

            }

            override fun onProgress(message: io.rong.imlib.model.Message?, progress: Int) {
            }

            override fun onSuccess(message: io.rong.imlib.model.Message?) {
            }

            override fun onError(message: io.rong.imlib.model.Message?, errorCode: RongIMClient.ErrorCode?) {
                toast("发送失败")
            }

            override fun onCanceled(message: io.rong.imlib.model.Message?) {
                toast("取消发送")
            }
        })
    }

    /**
     * The same file URI serves as both the thumbnail and the local image of the ImageMessage; like
     * voice, it is always sent as PRIVATE.
     */
    private fun sendImgMsg(message: ChatMessage) {
        val messageTip = "file://${message.path}"
        val imgUrl = Uri.parse(messageTip)
        val conversationType = Conversation.ConversationType.PRIVATE
        val imgMessage = ImageMessage.obtain(imgUrl, imgUrl)
        val imgMsg = Message.obtain(message.targetId, conversationType, imgMessage)
        RongIM.getInstance().sendMediaMessage(imgMsg, message.pushContent, message.pushData, object : IRongCallback.ISendMediaMessageCallback {
            override fun onAttached(message: io.rong.imlib.model.Message?) {
            }

            override fun onProgress(message: io.rong.imlib.model.Message?, progress: Int) {
            }

            override fun onSuccess(message: io.rong.imlib.model.Message?) {
            }

            override fun onError(message: io.rong.imlib.model.Message?, errorCode: RongIMClient.ErrorCode?) {
                toast("发送失败")
            }

            override fun onCanceled(message: io.rong.imlib.model.Message?) {
                toast("取消发送")
            }
        })
    }

    /**
     * Two phases: type-specific local checks that can return early, then the server quota check,
     * whose callback dispatches by type. A type without a branch here, such as "msg_tip", skips
     * the local checks and, after approval, is not sent.
     */
    private fun sendMessage(message: ChatMessage) {
        when (message.messageType) {
            "msg_text" -> {
                if (message.textMessage.isNullOrEmpty()) {
                    toast("消息内容不能为空")
                    return
                }
                if (SensitiveWordUtil.contains(message.textMessage)) {
                    toast(R.string.content_contain_sensitive_word)
                    return
                }
                if (!isCanSendNumberContent(message.textMessage)) return
                // Disabling send blocks double taps until sendTextMessage's callback or a refused
                // quota check enables it again.
                buttonSendMessage.isEnabled = false
            }
            "msg_voice", "msg_image" -> {
                if (message.path.isNullOrEmpty()) {
                    toast("找不到资源文件")
                    return
                }
            }
        }
        checkChatCount(message.messageType) {
            if (it) {
                when (message.messageType) {
                    "msg_text" -> {
                        sendTextMessage(message)
                    }
                    "msg_image" -> {
                        sendImgMsg(message)
                    }
                    "msg_voice" -> {
                        sendVoiceMsg(message)
                    }
                }
            } else {
                // Runs for a refused check of any type; for image and voice it just re-enables a
                // button that was never disabled.
                buttonSendMessage.isEnabled = true
            }
        }
    }

    /**
     *  发送前，对所有发送的消息类型检测发送次数限制
     */
    private fun checkChatCount(msgType: String, complete: (Boolean) -> Unit) {
        // complete(false) is called before any refusal handling. Codes 80012, 70000 and 80003
        // insert the server's message as a local tip in the conversation, other codes show it as a
        // toast, and transport failures report false silently.
        NetClient.api.checkChatCount(mTargerId, msgType)
                .compose(NetworkScheduler.compose<RestResult<Int>>())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Int>>() {
                    override fun success(data: RestResult<Int>) {
                        if (data.isSuccess) {
                            complete(true)
                        } else {
                            complete(false)
                            when (data.code) {
                                80012,
                                70000,
                                80003 -> {
                                    val message = ChatMessage()
                                    message.textMessage = data.message
                                    message.messageType = "msg_tip"
                                    message.targetId = mTargerId
                                    sendTipMessage(message)
                                }
                                else -> toast(data.message)
                            }
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        complete(false)
                    }
                })

    }

    /**
     * 校验是否能发送
     */
    private fun isCanSendNumberContent(content: String): Boolean {
        // On a match a toast is shown and false stops sendMessage before any server check.
        if (getNumberCountByString(content)) {
            LogUtils.d(TAG, "输入内容包含数字")
            toast("输入违规，请调整内容后重新发送！")
            return false
        }
        return true
    }

    /**
     * 判断是否包含有数字
     */
    private fun getNumberCountByString(content: String): Boolean {
        return isSpecialChar(content)
    }

    /**
     * 是否包含有特殊字符
     */
    private fun isSpecialChar(str: String): Boolean {
        // A character class of fixed code points with +; find() returns true as soon as any one of
        // them appears anywhere in the text, so a single such character blocks the message.
        val regEx = "[\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469\u2776\u2777\u2778\u2779\u277a\u277b\u277c\u277d\u277e\u277f\u2488\u2489\u248a\u248b\u248c\u248d\u248e\u248f\u2490\u2491\u2474\u2475\u2476\u2477\u2478\u2479\u247a\u247b\u247c\u247d\u3220\u3221\u3222\u3223\u3224\u3225\u3226\u3227\u3228\u3229\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe]+"
        val p = Pattern.compile(regEx)
        val m = p.matcher(str)
        return m.find()
    }


    /**
     * Both success and error re-enable send and clear the input, so text whose send fails is not
     * kept in the box.
     */
    private fun sendTextMessage(message: ChatMessage) {
        val conversationType = Conversation.ConversationType.PRIVATE
        val msgContent = CustomTextMessage.obtain(message.textMessage)
        val textMessage = Message.obtain(message.targetId, conversationType, msgContent)
        //发送消息并携带推送
        RongIM.getInstance().sendMessage(textMessage, message.pushContent, message.pushData, object : IRongCallback.ISendMessageCallback {
            override fun onAttached(p0: io.rong.imlib.model.Message?) {

            }

            override fun onSuccess(message: io.rong.imlib.model.Message?) {
                buttonSendMessage.isEnabled = true
                restoreText(true)
            }

            override fun onError(message: io.rong.imlib.model.Message?, p1: RongIMClient.ErrorCode?) {
                buttonSendMessage.isEnabled = true
                restoreText(true)
            }

        })

    }


    /**
     * With clearText false it only recomputes the send button state from the current text.
     */
    private fun restoreText(clearText: Boolean) {
        if (clearText) {
            editTextMessage?.setText("")
        }
        checkSendButtonEnable(editTextMessage)
    }


    /**
     * tips消息，不向IM发送
     */
    private fun sendTipMessage(message: ChatMessage) {
        val conversationType = Conversation.ConversationType.PRIVATE
        val msgContent = InformationNotificationMessage.obtain(message.textMessage)
        val sentStatus = io.rong.imlib.model.Message.SentStatus.SENT
        val curSysTime = System.currentTimeMillis()
        IMCenter.getInstance().insertOutgoingMessage(conversationType, message.targetId, sentStatus, msgContent, curSysTime, object : RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
            override fun onSuccess(p0: io.rong.imlib.model.Message?) {
            }

            override fun onError(p0: RongIMClient.ErrorCode?) {
            }

        })
    }

    /**
     * Handles both gallery and camera results, since both use REQUEST_SEL_PIC.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_SEL_PIC -> {
                if (Activity.RESULT_OK == resultCode) {
                    data?.let {
                        val selectList = PictureSelector.obtainMultipleResult(it)
                        // Only the first selected item is sent.
                        val media: LocalMedia? = selectList[0]
                        if (media != null) {
                            // Prefers the compressed file, then the Android Q copy, then the
                            // original path. If all are null the empty path makes sendMessage show
                            // a toast and stop.
                            val imagePath = media.compressPath ?: media.androidQToPath ?: media.path ?: ""
                            val message = ChatMessage()
                            message.path = imagePath
                            message.targetId = mTargerId
                            message.messageType = "msg_image"
                            sendMessage(message)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Recomputed on every resume, so returning from the authentication screen updates the
        // banner. setGone receives true only for an unauthenticated user whose sex is 1 in a
        // private chat.
        val isPrivateChat = Conversation.ConversationType.PRIVATE.name == mConversationType.toUpperCase()
        if (UserHelper.isAuthentication() || UserHelper.getUserInfo()?.sex != 1 || !isPrivateChat) {
            layout_un_anthentication.setGone(false)
        } else {
            layout_un_anthentication.setGone(true)
        }
    }


    /**
     * 切换表情界面
     */
    private fun toggleEmojiLayout() {
        // A visible panel is closed in favour of the keyboard; a hidden or missing panel is
        // opened.
        if (emoticon_picker_view != null && emoticon_picker_view?.visibility != View.GONE) {
            hideEmojiLayout()
            showInputMethod(editTextMessage)
        } else {
            showEmojiLayout()
        }
    }

    private val showEmojiRunnable = Runnable {
        emoticon_picker_view?.visibility = View.VISIBLE
    }

    private fun showEmojiLayout() {
        emoji_button?.setImageResource(R.drawable.ic_message_keyboard)
        editTextMessage?.requestFocus()
        // isKeyboardShowed is read here before hideInputMethod below resets it. The panel waits
        // SHOW_LAYOUT_DELAY only when the keyboard was up and appears at once otherwise.
        uiHandler.postDelayed(showEmojiRunnable, if (isKeyboardShowed) SHOW_LAYOUT_DELAY.toLong() else 0)
        emoticon_picker_view?.show(this)
        hideInputMethod()
        hideAudioLayout()
    }

    private fun hideAudioLayout() {
        audioRecord?.visibility = View.GONE
        editTextMessage?.visibility = View.VISIBLE
        buttonAudioMessage?.visibility = View.VISIBLE
        buttonTextMessage?.visibility = View.GONE
    }

    /**
     * The cursor moves to the end only when coming from the hidden state, so repeated calls while
     * shown keep the user's cursor position.
     */
    private fun showInputMethod(editTextMessage: EditText?) {
        editTextMessage?.requestFocus()
        if (!isKeyboardShowed) {
            editTextMessage?.setSelection(editTextMessage.text.length)
            isKeyboardShowed = true
        }
        val systemService = getSystemService(Context.INPUT_METHOD_SERVICE)
        val imm = systemService as InputMethodManager
        imm.showSoftInput(editTextMessage, 0)
    }

    private fun hideInputMethod() {
        isKeyboardShowed = false
        // Drops a keyboard show still pending from switchToTextLayout, so the keyboard cannot pop
        // up right after being hidden.
        uiHandler.removeCallbacks(showTextRunnable)
        val systemService = getSystemService(Context.INPUT_METHOD_SERVICE)
        val imm = systemService as InputMethodManager
        imm.hideSoftInputFromWindow(editTextMessage?.windowToken, 0)
        editTextMessage?.clearFocus()
    }

    /**
     * "/DEL" is sent as a delete key press, so it acts like backspace. Any other key replaces the
     * selection with the key plus a trailing space, with a leading space added when the previous
     * character is not whitespace. For example, "hi" with the cursor at the end and key "k"
     * becomes "hi k ".
     */
    override fun onEmojiSelected(key: String?) {
        editTextMessage?.let { textMsg ->
            val mEditable = textMsg.text
            if ("/DEL" == key) {
                textMsg.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            } else {
                val start = textMsg.selectionStart
                val end = textMsg.selectionEnd
                // Clamps a negative selectionStart, which occurs when there is no selection, to 0.
                val realStart = Math.max(start, 0)
                if (realStart > 0) {
                    val str = if (Character.isWhitespace(mEditable.toString()[realStart - 1])) "" else " "
                    mEditable.replace(realStart, end, "$str$key ")
                } else {
                    mEditable.replace(realStart, end, "$key ")
                }
            }
        }


    }

    /**
     * Stickers are only logged and nothing is inserted.
     */
    override fun onStickerSelected(categoryName: String?, stickerName: String?) {
        Log.i("InputPanel", "onStickerSelected, category =" + categoryName + ", sticker =" + stickerName)
    }

    /**
     * Any recording in progress is ended as cancelled, so leaving the screen does not send it.
     */
    override fun onPause() {
        super.onPause()
        onEndAudioRecord(true)
    }

    /**
     * Press starts recording if the audio permission is granted and asks for it otherwise. Release
     * or cancel ends the recording, cancelled when the finger is outside the button area. Moving
     * toggles the cancel tip. Returning false leaves normal handling to the view.
     */
    private fun initAudioRecordButton() {
        audioRecord?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> if (PermissionExceptionHelper.isHasAudioPermission(AppContext.context)) {
                    touched = true
                    onStartAudioRecord()
                } else {
                    PermissionHelper.requestAudioReturnAllStatus(this@ChatActivity) { }
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    touched = false
                    onEndAudioRecord(isCancelled(v, event))
                }
                MotionEvent.ACTION_MOVE -> {
                    touched = true
                    cancelAudioRecord(isCancelled(v, event))
                }
                else -> {

                }
            }
            false
        }
    }

    /**
     * Keeps the screen on while recording and resets cancelled. started becomes true only when
     * VoiceManager calls recStart.
     */
    private fun onStartAudioRecord() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mVoiceManager.startVoiceRecord(path)
        cancelled = false
    }

    /**
     * Set by recStart and cleared by onEndAudioRecord; it makes end and cancel calls no-ops when
     * no recording has begun.
     */
    private var started = false
    /**
     * Read by recFinish to drop a recording the user slid away from.
     */
    private var cancelled = false
    /**
     * Whether the finger is still down; recStart skips the recording UI when the press has already
     * ended.
     */
    private var touched = false
    /**
     * Only stops the recorder and resets the UI; sending happens later in recFinish, which checks
     * the cancelled value stored here.
     */
    private fun onEndAudioRecord(cancel: Boolean) {
        if (!started) {
            return
        }

        started = false
        cancelled = cancel
        window?.setFlags(0, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        filePath = mVoiceManager.stopVoiceRecord()

        audioRecord?.setText(R.string.record_audio)
        audioRecord?.setBackgroundResource(R.drawable.bg_f4_r6)

        stopAudioRecordAnim()

    }

    private fun cancelAudioRecord(cancel: Boolean) {
        if (!started) {
            return
        }

        // Updates the tip only when the cancel state changes, not on every move event.
        if (cancelled == cancel) {
            return
        }
        cancelled = cancel
        updateTimerTip(cancel)
    }

    /**
     * On any touch down while the keyboard is flagged as shown, a touch outside layout_bottom
     * hides it; the event is then dispatched normally either way. For example, with layout_bottom
     * at (0,1600) and size 1080x200, a touch at y=900 hides the keyboard.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            if (isKeyboardShowed) {
                val coordinate = intArrayOf(0, 0)
                layout_bottom.getLocationInWindow(coordinate)
                val left = coordinate[0]
                val top = coordinate[1]
                val bottom = top + layout_bottom.height
                val right = left + layout_bottom.width
                val event = Rect(left, top, right, bottom)
                if (!event.contains(ev.x.toInt(), ev.y.toInt())) {
                    hideInputMethod()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun updateTimerTip(cancel: Boolean) {
        if (cancel) {
            timer_tip?.setText(R.string.recording_cancel_tip)
            timer_tip_container?.setBackgroundResource(R.drawable.cancel_record_red_bg)
        } else {
            timer_tip?.setText(R.string.recording_cancel)
            timer_tip_container?.setBackgroundResource(0)
        }
    }

    private fun playAudioRecordAnim() {
        layoutPlayAudio?.visibility = View.VISIBLE
        // Setting the base to now makes the chronometer count from zero.
        timer?.base = SystemClock.elapsedRealtime()
        timer?.start()
    }

    /**
     * 查询地址
     */
    private fun queryAddress() {
        if (!StringUtils.isEmpty(mTargerId)) {
            NetClient.api.queryAddress(mTargerId)
                    .compose(NetworkScheduler.compose<RestResult<String>>())
                    .bindToLifecycle(this)
                    .subscribe(object : NetResponse<RestResult<String>>() {
                        override fun success(data: RestResult<String>) {
                            if (data.isSuccess) {
                                val address = data.data
                                if (address != null && address.isNotEmpty()) {
                                    layout_location.setGone(true)
                                    tv_city.text = address
                                } else {
                                    layout_location.setGone(false)
                                    tv_city.text = ""
                                }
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

    private fun stopAudioRecordAnim() {
        layoutPlayAudio?.visibility = View.GONE
        timer?.stop()
        // Resets the base so the next display starts from zero.
        timer?.base = SystemClock.elapsedRealtime()
    }

    /**
     * started is set even when the finger has already lifted, so a following onEndAudioRecord can
     * still stop the recorder.
     */
    override fun recStart(init: Boolean) {
        started = true
        if (!touched) {
            return
        }

        audioRecord?.setText(R.string.record_audio_end)
        audioRecord?.setBackgroundResource(R.drawable.bg_cccccc_r6)
        updateTimerTip(false)
        playAudioRecordAnim()
    }

    /**
     * Voice goes through sendMessage like other messages, so it also needs a non-empty path and
     * server approval; the length is narrowed to Int for the duration.
     */
    override fun recFinish(length: Long, strLength: String?, path: String?) {
        if (cancelled) {
            return
        }
        val message = ChatMessage()
        message.path = path
        message.targetId = mTargerId
        message.messageType = "msg_voice"
        message.duration = length.toInt()
        sendMessage(message)
    }

    override fun recPause(str: String?) {}

    override fun recVoiceGrade(grade: Int) {}

    @Subscribe
    fun onEvent(event: MessageEvent) {
        // A gift with an SVGA effect plays it and closes the dialog, while a gift without one
        // leaves the dialog open; a failed gift always closes it. The recharge tip is inserted for
        // event.userId, not for mTargerId.
        when (event.type) {
            "send_gift" -> {
                val giftModel = event.data as GiftModel
                showGiftAin(giftModel)
                if (!StringUtils.isEmpty(giftModel.svgaEffect)) {
                    sendGiftDismiss()
                }
            }
            "send_gift_fail" -> {
                sendGiftDismiss()
            }

            "add_local_recharge_tip" -> {
                val message = ChatMessage()
                message.textMessage = event.content
                message.messageType = "msg_tip"
                message.targetId = event.userId
                sendTipMessage(message)
            }

        }
    }

    private fun showGiftAin(giftModel: GiftModel) {
        // Nothing plays when the gift has no effect; the parser created in onCreate is passed in.
        if (!StringUtils.isEmpty(giftModel.svgaEffect)) {
            svga_iv_ani_full.visibility = View.VISIBLE
            SvgaUtils.startAnimatorList(parser, svga_iv_ani_full, giftModel.svgaEffect, giftModel.rank)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate, so events stop once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }


    companion object {
        /**
         * Shared request code for gallery and camera picks.
         */
        const val REQUEST_SEL_PIC = 0x11

        /**
         * Cancelled when the raw touch is left or right of the view, or more than 40 px above its
         * top; moving below it never cancels. For example, with the view at (100,1700) and width
         * 800, rawX 950 cancels, and so does rawY 1650, since 1650 < 1660.
         */
        private fun isCancelled(view: View, event: MotionEvent): Boolean {
            val location = IntArray(2)
            view.getLocationOnScreen(location)

            return event.rawX < location[0] || event.rawX > location[0] + view.width || event.rawY < location[1] - 40
        }
    }
}
