/*
 * Collects a birthday and an avatar for a freshly registered account, then submits them and moves
 * on to the main or review screen. The LoginInfoParams passed in through the intent is the shared
 * state: the birthday picker, the avatar download and upload callbacks, and the submit handlers
 * all read and write it. updateButtonStatus re-derives whether submitting is allowed after each
 * change. The sex value "0" is handled by submitByMan, which treats both fields as optional; any
 * other value goes through submitByWomen, which needs both fields and a review submission.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.SystemUtil

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.helper.PermissionHelper
import com.valvarex.pro.like.helper.PicSelHelper
import com.valvarex.pro.like.helper.PlatformActionHelper
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.SimpleOnFileUploadListener
import com.valvarex.pro.like.model.LoginInfoParams
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.FileUtil
import com.valvarex.pro.like.utils.UmengPushUtil
import com.valvarex.pro.like.utils.UmengStatistical

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_update_avatar.*

import my.meltenix.grouter.annotation.Route

// 上传头像与生日页面
@Route(path = "UpdateAvatarActivity")
class UpdateAvatarActivity : BaseLoginActivity() {

    /**
     * Replaced in onCreate by the params from the intent; its avatar field starts as an incoming
     * URL and is overwritten by an upload key once an upload succeeds.
     */
    var mLoginParams = LoginInfoParams()
    private lateinit var mBirthdayTimePicker: TimePickerView
    /**
     * Passed to PicSelHelper.selAvatar and matched again in onActivityResult to recognise the
     * picker's result.
     */
    private val REQUEST_SELECT_PIC = 3
    /**
     * Holds the upload key of the downloaded incoming avatar, and stays empty until that upload
     * succeeds; submitByMan uses it to tell that avatar apart from one the user picked.
     */
    private var mWEICHARAvatar = "";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_avatar)
        // The launching intent must carry a LoginInfoParams under KEY_LOGIN_PARAMS, because the
        // cast needs a non-null value.
        mLoginParams = this.intent.extras?.getSerializable("KEY_LOGIN_PARAMS") as LoginInfoParams
        initView()
    }

    private fun initData() {
        initQiniu()
    }

    private fun initQiniu() {
        // Token and URL prefix loading is started before initAvatar may trigger an upload.
        QiniuOssManager.loadToken { }
        QiniuOssManager.loadPreUrl()
    }

    private fun initView() {
        tv_title.paint.apply { this.isFakeBoldText = true }
        tv_jump.paint.apply { this.flags = this.flags or Paint.UNDERLINE_TEXT_FLAG }
        tv_submit.text = "进入${AppUtils.getAppName()}"

        initData()
        initAvatar()
        updateButtonStatus()
        initDatePickerView()
        initClicks()
    }

    /**
     * For any sex other than "0" the incoming avatar is discarded, so the user has to pick a
     * photo. For "0" a non-empty URL is downloaded once external storage permission is granted; an
     * empty value is normalised to "".
     */
    private fun initAvatar(){
        if (mLoginParams.sex != "0"){
            mLoginParams.avatar = ""
            return
        }
       if (mLoginParams.avatar.length > 0){
           PermissionHelper.requestExternal(this) {
               downAvatar(mLoginParams.avatar)
           }
       }else{
            mLoginParams.avatar = ""
       }
    }

    private fun downAvatar(url:String){
        // Download runs on a plain thread so network and file IO stay off the main thread; every
        // view access goes through runOnUiThread.
        object : Thread() {
            override fun run() {
                super.run()
                try {
                    // Saved under a timestamped .png name, so repeated downloads never overwrite
                    // each other.
                    val file = FileUtil.downloadFile(
                        url, Constants.DEFAULT_PHOTO_PATH, "${System.currentTimeMillis()}.png"
                    )
                    runOnUiThread{
                        iv_avatar.loadAvatar(Uri.fromFile(file))
                    }
                    val path = file.absolutePath
                    // Called from the worker thread; on success the upload replaces the URL in
                    // mLoginParams.avatar with the upload key.
                    uploadAvatar(path)
                }catch (e: Exception){
                    e.printStackTrace()
                    LogUtils.e(e.message)
                    runOnUiThread{
                        // A photo picked meanwhile stays.
                        if (mLoginParams.avatar == url) {
                            mLoginParams.avatar = ""
                            updateButtonStatus()
                        }
                    }
                }
            }
        }.start()
    }

    private fun initClicks() {
        layout_sel_avatar.setOnClickDelay { PicSelHelper.selAvatar(this, null, REQUEST_SELECT_PIC) }
        // mBirthdayTimePicker is lateinit and is built in initDatePickerView, which initView runs
        // before initClicks, so it exists by the time a click arrives.
        layout_birthday.setOnClickDelay { mBirthdayTimePicker.show() }
        tv_jump.setOnClickDelay {
            if (mLoginParams.sex == "0"){
                submitByMan()
            }
        }
        tv_submit.setOnClickDelay {
            if (mLoginParams.sex == "0"){
                submitByMan()
            }else{
                submitByWomen()
            }
        }
        iv_back.setOnClickDelay { onBackPressed() }
    }

    private fun submitByWomen() {
        PlatformActionHelper.myStatistical("NODE1")
        val currentAvatar = mLoginParams.avatar
        // The profile update is sent with an empty avatar. The avatar is only restored after that
        // succeeds and is then passed to submitForReviews, so the photo reaches the server only
        // through the review call.
        mLoginParams.avatar = "";
        UmengStatistical.myStatistical(this, CacheUtil.get("sp_user_id", 0).toString(), "women_resg_key", "women_resg_before")
        modifyUserInfo(mLoginParams) {
            if (it){
                PlatformActionHelper.myStatistical("NODE2")
                UmengStatistical.myStatistical(this, CacheUtil.get("sp_user_id", 0).toString(), "women_resg_key", "women_resging")
                UmengPushUtil.addAlias(CacheUtil.get("sp_user_id", 0).toString(), "alias_user", {success, message -> })
                UmengPushUtil.addTags(mLoginParams.sex,if (SystemUtil.isApkDebugable(AppContext.context)) "测试" else "正式") {success, message ->  }
                mLoginParams.avatar = currentAvatar;
                submitForReviews(mLoginParams) {
                    if (it) {
                        UmengStatistical.registerStatistical(this , CacheUtil.get("sp_user_id", 0).toString())
                        PlatformActionHelper.register(CacheUtil.get("sp_user_id", 0).toString())
                        UmengStatistical.myStatistical(this, CacheUtil.get("sp_user_id", 0).toString(), "women_resg_key", "women_resg_after")
                        if (!TextUtils.isEmpty(mLoginParams.avatar)) {
                            toast("已上传审核中")
                        }
                        // Only sex "1" opens the review page; any other value on this path goes
                        // straight to the main screen.
                        if ("1" == mLoginParams.sex) {
                            jumpReviewPage(mLoginParams.avatar, 0)
                        } else {
                            startMain()
                        }
                    } else {
                        // Restores the avatar after a failed review call, so a retry still sends
                        // it.
                        this.mLoginParams.avatar = currentAvatar
                    }
                }
            }else{
                this.mLoginParams.avatar = currentAvatar;
            }
        }
    }

    private fun submitByMan() {
        PlatformActionHelper.myStatistical("NODE1")
        UmengStatistical.myStatistical(this, CacheUtil.get("sp_user_id", 0).toString(), "man_resg_key", "man_resg_before")
        // This branch is taken only when no downloaded avatar was uploaded but an avatar key is
        // present, which means a picked photo. That photo is then left out of the profile update
        // and sent through submitForReviews. Otherwise, the avatar (empty or the downloaded key)
        // goes out directly with the profile update and no review is made.
        if (mWEICHARAvatar.length == 0 && mLoginParams.avatar != mWEICHARAvatar){
            val currentAvatar = mLoginParams.avatar
            mLoginParams.avatar = ""
            modifyUserInfo(mLoginParams) {
                if (it){
                    mLoginParams.avatar = currentAvatar
                    PlatformActionHelper.register(CacheUtil.get("sp_user_id", 0).toString())
                    UmengPushUtil.addAlias(CacheUtil.get("sp_user_id", 0).toString(), "alias_user", {success, message -> })
                    UmengPushUtil.addTags(mLoginParams.sex,if (SystemUtil.isApkDebugable(AppContext.context)) "测试" else "正式") {success, message ->  }
                    PlatformActionHelper.myStatistical("NODE22")
                    UmengStatistical.myStatistical(this, CacheUtil.get("sp_user_id", 0).toString(), "man_resg_key", "man_resging_choice_avatar")
                    UmengStatistical.myStatistical(this, CacheUtil.get("sp_user_id", 0).toString(), "man_resg_key", "man_resg_after_choice_avatar")
                    UmengStatistical.registerStatistical(this , CacheUtil.get("sp_user_id", 0).toString())
                    submitForReviews(mLoginParams){
                        if (it){
                            startMain()
                        }
                    }
                }
            }
        }else{
            modifyUserInfo(mLoginParams) {
                if (it){
                    UmengStatistical.myStatistical(this, CacheUtil.get("sp_user_id", 0).toString(), "man_resg_key", "man_resging_no_choice_avatar")
                    PlatformActionHelper.myStatistical("NODE21")
                    PlatformActionHelper.register(CacheUtil.get("sp_user_id", 0).toString())
                    UmengStatistical.myStatistical(this, CacheUtil.get("sp_user_id", 0).toString(), "man_resg_key", "man_resg_after_no_choice_avatar")
                    UmengStatistical.registerStatistical(this , CacheUtil.get("sp_user_id", 0).toString())
                    UmengPushUtil.addAlias(CacheUtil.get("sp_user_id", 0).toString(), "alias_user", {success, message -> })
                    UmengPushUtil.addTags(mLoginParams.sex,if (SystemUtil.isApkDebugable(AppContext.context)) "测试" else "正式") {success, message ->  }
                    startMain()
                }
            }
        }
    }

    private fun initDatePickerView() {
        val selEndCalendar = Calendar.getInstance()
        // Sets the initial selection to today's date eighteen years back.
        selEndCalendar.set(selEndCalendar.get(Calendar.YEAR) - 18, selEndCalendar.get(Calendar.MONTH), selEndCalendar.get(Calendar.DAY_OF_MONTH))
        val nowTimeStr = DateUtil.getNowTime("yyyy年MM月dd日 HH:mm")
        // Works because 年 is one character: in "yyyy年MM月dd日 HH:mm" the year sits at 0..4, the
        // month at 5..7 and the day at 8..10. The upper bound is therefore also today minus 18
        // years.
        val year = nowTimeStr.substring(0, 4).toInt() - 18
        val month = nowTimeStr.substring(5, 7).toInt()
        val day = nowTimeStr.substring(8, 10).toInt()
        val startDate = Calendar.getInstance().apply { this.set(1900, 1, 1) }
        // Calendar months are zero-based, so the parsed month is reduced by one.
        val endDate = Calendar.getInstance().apply { this.set(year, month - 1, day) }
        mBirthdayTimePicker = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            val calendar = Calendar.getInstance().apply { this.time = date }
            val userYear = calendar.get(Calendar.YEAR)
            // Converts the zero-based Calendar month to the 1..12 month shown to the user.
            val userMonth = calendar.get(Calendar.MONTH) + 1
            val userDay = calendar.get(Calendar.DAY_OF_MONTH)
            Log.i("pvTime", "onTimeSelect")
            tv_birthday.text = DateUtil.format(date, "yyyy年MM月dd日")
            // Stored as yyyy-MM-dd for the request; the label below is then overwritten with
            // unpadded numbers.
            mLoginParams.birthday = DateUtil.format(date, "yyyy-MM-dd")
            tv_birthday.text = "$userYear" + "年" + "$userMonth" + "月" + "$userDay" + "日"
            updateButtonStatus()
        })
                .setTimeSelectChangeListener { Log.i("pvTime", "onTimeSelectChanged") }
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isDialog(true)
                .addOnCancelClickListener(View.OnClickListener {  })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2f)
                .setDate(selEndCalendar)
                .setRangDate(startDate, endDate)
                .setTitleText("生日")
                .isAlphaGradient(true)
                .build()
        // Turns the dialog into a full-width sheet anchored at the bottom, with a slide animation
        // and a light dim.
        mBirthdayTimePicker.dialog?.apply {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM).apply {
                leftMargin = 0
                rightMargin = 0
            }
            mBirthdayTimePicker.dialogContainerLayout.layoutParams = params
            window?.apply {
                setWindowAnimations(R.style.picker_view_slide_anim)
                setGravity(Gravity.BOTTOM)
                setDimAmount(0.3f)
            }
        }
    }

    /**
     * For sex "0", either a birthday or an avatar key enables submit. Any other sex needs both,
     * and the button text changes to 提交审核. Re-run after each birthday pick and each successful
     * upload.
     */
    private fun updateButtonStatus() {
        if (mLoginParams.sex == "0") {
            tv_jump.setGone(true)
            tv_submit.isEnabled = (!mLoginParams.birthday.isNullOrEmpty()) || (mLoginParams.avatar.isNotEmpty())
        } else {
            tv_submit.text = "提交审核"
            tv_submit.isEnabled = (!mLoginParams.birthday.isNullOrEmpty()) && (mLoginParams.avatar.isNotEmpty())
            tv_jump.setGone(false)
        }
    }

    private fun uploadAvatar(media: LocalMedia) {
        // Prefers the compressed file, then the Android Q copy, then the raw path, and falls back
        // to "".
        val path = media.compressPath?:media.androidQToPath?:media.path ?:""
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onSuccess(key: String) {
                // An empty key is ignored, so the previous avatar value and button state stay as
                // they were.
                if (key.isNotEmpty()) {
                    mLoginParams.avatar = key
                    updateButtonStatus()
                }
            }
        })
    }

    private fun uploadAvatar(path: String) {
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onSuccess(key: String) {
                if (key.isNotEmpty()) {
                    mLoginParams.avatar = key
                    // Recording the key here is what sends submitByMan down its direct-update
                    // branch.
                    mWEICHARAvatar = key;
                    updateButtonStatus()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_SELECT_PIC) {
                val result = PictureSelector.obtainMultipleResult(data)
                // Only the first selected item is used. Its preview is shown right away, while
                // mLoginParams.avatar changes only after the upload reports a non-empty key.
                result[0]?.apply {
                    val filePath = compressPath?:androidQToPath?:path ?: ""
                    val uri = Uri.fromFile(File(filePath))
                    iv_avatar.loadAvatar(uri)
                    uploadAvatar(this)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Finishes explicitly after the default back handling.
        finish()
    }
}
