/*
 * Collects either a profile or a phone binding from the user and passes the collected fields to
 * the hosting LoginOldActivity. The string currentStep decides which layouts the step methods
 * toggle and what confirmInfo checks before it moves to the next step or submits. On resume or
 * unhide, myInitData reads the saved token: with no phone it switches to the phone-binding step,
 * otherwise it fills the avatar, nickname and gender and locks the gender buttons. A picked avatar
 * is shown from its local file at once and uploaded; the returned key becomes mCurrentAvatarUrl,
 * which confirmInfo sends.
 */
package com.valvarex.pro.like.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import app.meltenix.kwa.common.retrofit.CacheUtil
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.PicSelHelper
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.SimpleOnFileUploadListener
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.helper.VCodeHelper
import com.valvarex.pro.like.model.TokenModel
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.activity.LoginOldActivity
import com.valvarex.pro.like.ui.base.BaseFragmentX
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.SensitiveWordUtil
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import kotlinx.android.synthetic.main.fragment_login_phone.*
import java.io.File
import java.util.Calendar
import java.util.Date

class LoginPhoneFragment : BaseFragmentX() {

    private lateinit var pvTime: TimePickerView
    /**
     * Holds the label text of the checked radio button. Step 1 compares it with "男", so a user who
     * never touches the group ends up with gender "0".
     */
    private var sex = "男"

    /**
     * Set only in step 1 of confirmInfo, to "0" or "1". It stays empty when the flow starts at the
     * phone-binding step.
     */
    var gender = ""
    var nickName = ""
    var phoneNum = ""
    var vCode = ""
    var birthday = ""
    private val REQUEST_SELECT_PIC = 3

    private var mCurrentAvatarUrl = ""
    /**
     * "1" to "3" are the profile steps and "4" is phone binding. confirmInfo branches on this
     * value, and only the step methods change it.
     */
    var currentStep = "1"
    val currentInfoStep: String
        get() = currentStep

    override fun getFragmentLayoutID() = R.layout.fragment_login_phone

    /**
     * initDatePickerView must run before the date click listener can fire, because pvTime is
     * lateinit and the click calls pvTime.show().
     */
    override fun initView() {

        initDatePickerView()

        iv_clear.setOnClickListener {
            et_nickname.setText(getString(R.string.empty))
            et_nickname.setSelection(0)
            et_nickname.requestFocus()
        }

        iv_phone_clear.setOnClickListener {
            et_phone.setText(getString(R.string.empty))
            et_phone.setSelection(0)
            et_phone.requestFocus()
        }

        btn_get_vcode.setOnClickDelay {
            // The callback receives whether the code request went through. Focus moves to the code
            // field only on true.
            VCodeHelper.sendCode(activity!!, et_phone, btn_get_vcode,1) {
                if (it)
                    et_vcode.requestFocus()
            }
        }

        text_view_date.setOnClickListener {
            pvTime.show()
        }


        btn_login.setOnClickListener {
            confirmInfo()
        }

        rg_gender.setOnCheckedChangeListener { group, checkedId ->

            val rb = group.findViewById(checkedId) as RadioButton
            sex = rb.text.toString()

        }

        iv_info_avatar.setOnClickListener {
            PicSelHelper.selAvatar(null, this, REQUEST_SELECT_PIC)
        }


    }

    /**
     * Builds a bottom-sheet picker with only year, month and day columns. It opens on the date
     * exactly 18 years before today.
     */
    private fun initDatePickerView() {

        //时间选择器

        val selectedDate = Calendar.getInstance()
        // Only the year is shifted. Month and day stay as today's values.
        selectedDate.set(selectedDate.get(Calendar.YEAR)-18,selectedDate.get(Calendar.MONTH),selectedDate.get(Calendar.DAY_OF_MONTH))

        pvTime = TimePickerBuilder(activity, OnTimeSelectListener { date: Date, v: View? ->//选中事件回调

            val cal = Calendar.getInstance()
            cal.time = date
            val year = cal.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so 1 is added. January with day 5 therefore gives
            // month 1 and day 5, and the string is not zero-padded.
            val mon = cal.get(Calendar.MONTH)+1
            val day = cal.get(Calendar.DAY_OF_MONTH)

            Log.i("pvTime", "onTimeSelect")

            // The displayed text and the stored birthday use the same year-month-day string.
            text_view_date.text = "$year-$mon-$day"

            birthday = "$year-$mon-$day"

        }).setTimeSelectChangeListener { Log.i("pvTime", "onTimeSelectChanged") }//年月日时分秒 的显示与否
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .isDialog(true)
            .addOnCancelClickListener { }
            .setItemVisibleCount(5)
            .setLineSpacingMultiplier(2.0f)
            //默认选中十八年前的今天
            .setDate(selectedDate)
            //修改默认标题为生日
            .setTitleText("生日")
            .isAlphaGradient(true).build()

        // The dialog exists because isDialog(true) was set. Its container is stretched to full
        // width at the bottom, and the window gets the slide animation, bottom gravity and a 0.3
        // dim.
        val mDialog = pvTime.dialog
        mDialog?.let { dialog ->
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            val window = dialog.window
            window?.let {
                it.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                it.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
                it.setDimAmount(0.3f)
            }

        }
    }

    /**
     * Hiding and showing a fragment does not trigger onResume, so the form is refreshed here as
     * well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            myInitData()
        }
    }

    override fun onResume() {
        super.onResume()
        myInitData()
    }

    /**
     * Does nothing when no token is stored. A token with an empty phone only switches to step "4"
     * and fills no fields.
     */
    fun myInitData(){

        val userinfo: TokenModel? = UserHelper.getUserTokenModel()

        userinfo?.let {
            if(it.phone.isEmpty()){
                stepBindPhone()
            }else{
                mCurrentAvatarUrl = it.avatar
                loadAvatar(iv_info_avatar, mCurrentAvatarUrl)
                et_nickname.setText(it.nickName)
                et_nickname.setSelection(et_nickname.text.length)

                // A true sex flag in the token means female. The radio buttons are then made
                // unclickable, so the token's value cannot be changed here.
                if(it.sex){
                    rb_male.isChecked = false
                    rb_female.isChecked = true
                    sex = "女"
                }else{
                    rb_male.isChecked = true
                    rb_female.isChecked = false
                    sex = "男"
                }

                rb_male.isClickable = false
                rb_female.isClickable = false
            }
        }

    }

    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled picks and results without data are ignored. All results still go on to the
        // superclass afterwards.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_SELECT_PIC -> {
                    val multipleImages = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected item is used.
                    val localMedia = multipleImages[0]
                    if (localMedia != null) {
                        //添加URI路径
                        val path = localMedia.compressPath ?: (localMedia.androidQToPath ?: (localMedia.path ?: ""))
                        // 拼接最终的URI格式
                        val uri = Uri.fromFile(File(path))
                        loadAvatar(iv_info_avatar,uri)
                        // The preview does not wait for the upload. mCurrentAvatarUrl keeps its
                        // previous value until onSuccess delivers a key.
                        uploadImg(localMedia)
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)

    }

    fun uploadImg(localMedia: LocalMedia){
        //添加URI路径
        val realPath = localMedia.compressPath ?: (localMedia.androidQToPath ?: (localMedia.path ?: ""))

        QiniuOssManager.upload(realPath,object : SimpleOnFileUploadListener() {
            override fun onSuccess(key: String) {
                // An empty key leaves the previous avatar URL in place.
                if (key.length > 0) {
                    mCurrentAvatarUrl = key
                }
            }
        })

    }

    /**
     * The text view shows month-day-year, while birthday is stored as year-month-day. The picker
     * opens 18 years back, and DateUtil's limiter restricts which dates can be chosen.
     */
    private fun showCalendar(){
        val now = Calendar.getInstance()
        val dpd = DatePickerDialog.newInstance(
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

                val month = monthOfYear + 1
                text_view_date.text = "${month}-${dayOfMonth}-${year}"

                birthday = "${year}-${month}-${dayOfMonth}"

            },
            now.get(Calendar.YEAR)-18, // Initial year selection
            now.get(Calendar.MONTH), // Initial month selection
            now.get(Calendar.DAY_OF_MONTH) // Inital day selection
        )

        dpd.setAccentColor(resources.getColor(R.color.colorPrimary))
        dpd.setOkText("确定")
        dpd.setCancelText("取消")
        dpd.setDateRangeLimiter(DateUtil.instarceLimiter())

        // Without a fragment manager the dialog is not shown.
        fragmentManager?.let{
            dpd.show(it, "DatePickerDialog")
        }

    }

    /**
     * Each step method calls setGone on the same layouts with exactly one true flag and records
     * its step code. stepOne is the only one that leaves the button text unchanged.
     */
    fun stepOne(){
        layout_bind_phone.setGone(false)
        layout_user_gender.setGone(true)
        layout_user_nickname.setGone(false)
        layout_user_birthday.setGone(false)
        iv_info_avatar.setGone(false)
        currentStep = "1"
    }

    fun stepTwo(){
        layout_bind_phone.setGone(false)
        layout_user_gender.setGone(false)
        layout_user_nickname.setGone(true)
        layout_user_birthday.setGone(false)
        iv_info_avatar.setGone(false)
        currentStep = "2"

        btn_login.setText(R.string.next_step)
    }

    fun stepThree(){
        layout_bind_phone.setGone(false)
        layout_user_nickname.setGone(false)
        layout_user_gender.setGone(false)
        layout_user_birthday.setGone(true)
        iv_info_avatar.setGone(true)
        btn_login.setText(R.string.btn_confirm_submit)
        currentStep = "3"
    }

    /**
     * Marks step "4". confirmInfo then checks the phone number and the code instead of profile
     * fields.
     */
    fun stepBindPhone(){
        layout_bind_phone.setGone(true)
        layout_user_nickname.setGone(false)
        layout_user_gender.setGone(false)
        layout_user_birthday.setGone(false)
        iv_info_avatar.setGone(false)
        layout_user_gender.setGone(false)
        btn_login.setText(R.string.btn_confirm_submit)
        currentStep = "4"
    }

    /**
     * Steps "1" and "2" only check their input and advance, then return. Steps "3" and "4" check
     * their input and then fall through to submission.
     */
    private fun confirmInfo(){

        val userinfo: TokenModel? = UserHelper.getUserTokenModel()

        if (currentStep == "1") {
            gender = if (sex=="男") {
                // Gender is cached as an int, 0 for male and 1 for female, and kept in gender as
                // the matching string.
                CacheUtil.put("sp_user_sex",0  )
                "0"
            }
            else {
                CacheUtil.put("sp_user_sex",1  )
                "1"
            }
            stepTwo()
            return

        }else if (currentStep == "2") {

            // An empty nickname shows the field hint as a toast. A name containing a sensitive
            // word is rejected before step three.
            nickName = et_nickname.text.toString()
            if (nickName.length == 0) {
                toast(et_nickname.hint)
                return
            }

            if(SensitiveWordUtil.contains(nickName)){
                toast("昵称中包含敏感词")
                return
            }
            stepThree()
            return

        }else if (currentStep == "3") {
            if(userinfo != null) {
                // Avatar and birthday are required only for female users. The token's flag decides
                // this when a token exists, otherwise gender does. "请选择" counts the same as an
                // empty birthday.
                if (userinfo.sex && mCurrentAvatarUrl == "") {
                    toast("请上传头像")
                    return
                }
                if (userinfo.sex && (birthday == "请选择" || birthday == "")) {
                    toast(text_view_date.hint)
                    return
                }
            }else{
                if (gender=="1" && mCurrentAvatarUrl == "") {
                    toast("请上传头像")
                    return
                }
                if (gender=="1" && (birthday == "请选择" || birthday == "")) {
                    toast(text_view_date.hint)
                    return
                }
            }
        } else if(currentStep == "4"){

            // The phone number and code are only checked for being non-empty.
            phoneNum = et_phone.text.toString()
            if (phoneNum.length == 0) {
                toast(et_phone.hint)
                return
            }

            vCode = et_vcode.text.toString()
            if (vCode.length == 0) {
                toast(et_vcode.hint)
                return
            }

        }

        // All six fields are sent whatever the step. Fields the current path never filled go out
        // as empty strings, for example phone and code after step "3".
        val params: HashMap<String, Any> = HashMap()
        params["sex"] = gender
        params["nickName"] = nickName
        params["avatar"] = mCurrentAvatarUrl
        params["birthday"] = birthday
        params["phone"] = phoneNum
        params["code"] = vCode

        // When a token exists, its sex overrides gender. Submission then happens only if the token
        // already carries a phone number or the phone-binding step supplies one.
        if(userinfo != null){
            if(userinfo.sex){
                params["sex"] = "1"
            }else{
                params["sex"] = "0"
            }
            if(userinfo.phone.isNotEmpty() || currentStep == "4"){
                (activity as LoginOldActivity).doConfirmInfo(params)
            }
        }else{
            (activity as LoginOldActivity).doConfirmInfo(params)
        }

    }
}
