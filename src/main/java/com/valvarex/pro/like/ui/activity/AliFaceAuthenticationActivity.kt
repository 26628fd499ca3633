/*
 * Runs a real-name face check: the user enters a name and ID number, which are checked on the
 * device, then sent to the server for a certification URL and certifyId. These go to the Alipay
 * verify SDK, and afterwards the server is asked for the outcome. mCurrentCerModel links these
 * steps: getCertificateUrl stores it, and certificate and queryAuthenticationResult read it. The
 * outcome query can start in three ways: an SDK success callback, onResume after the SDK reported
 * waiting (tracked by waitForResult), or an incoming intent whose data has queryResult=true. A
 * bound phone number is required first, and BindPhoneActivity is opened for a result when it is
 * missing.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.meltenix.kwa.common.retrofit.CacheUtil
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.AliCertificateUrlModel
import com.valvarex.pro.like.model.UserInfoModel
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import java.text.SimpleDateFormat
import java.util.Date

class AliFaceAuthenticationActivity : BaseTitleActivity() {

    private enum class ResultStatus(val code: String, val desc: String) {
        WAIT_AUTH("9001", "等待支付宝端完成认证"),
        SUCCESS("9000", "认证通过"),
        NETWORK_ERROR("6002", "网络异常"),
        CANCEL("6001", "取消认证"),
        SYSTEM_ERROR("4000", "认证失败")
    }

    private var mCurrentCerModel: AliCertificateUrlModel? = null

    private var waitForResult = false

    private var mUserInfoModel: UserInfoModel? = null

    //绑定手机号请求码
    private val BIND_PHONE_REQUEST_CODE = 10008

    override fun initView() {
        // Returns true only for an Enter key event, which marks the editor action as handled;
        // actions that arrive with a null event return false.
        findViewById<EditText>(R.id.et_name).setOnEditorActionListener { _, _, event -> event?.keyCode == KeyEvent.KEYCODE_ENTER }

        findViewById<EditText>(R.id.et_idcard).setOnEditorActionListener { _, _, event -> event?.keyCode == KeyEvent.KEYCODE_ENTER }

        initClicks()
    }

    /**
     * With no stored user this returns early, leaving mUserInfoModel null; is18Age then rejects
     * every ID because the account sex cannot be compared.
     */
    override fun initData() {
        val user = UserHelper.getUserInfo()
        user ?: return
        mUserInfoModel = user

        //判断是否绑定手机号
        if (mUserInfoModel!!.phone.isEmpty()) {
            toast("请先绑定手机号")
            startActivityForResult(Intent(this, BindPhoneActivity::class.java), BIND_PHONE_REQUEST_CODE)
        }
    }

    override fun getContentId() = R.layout.activity_ali_face_authentication

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The new phone is applied only when the bind screen returned OK with a KEY_PHONE extra;
        // the local model, the global current user and a server refresh are all updated.
        if (BIND_PHONE_REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("KEY_PHONE")) {
            val phone = data.getStringExtra("KEY_PHONE")
            mUserInfoModel!!.phone = phone
            //更新最新数据
            UserHelper.refreshUserInfo()

            SampleApplicationLike.mCurrentUser?.phone = phone
        }
    }

    private fun initClicks() {
        findViewById<Button>(R.id.btn_certificate).setOnClickDelay {

            // Reverses the setGone(true) applied on an SDK system error, so the failure tip
            // reflects only the latest attempt.
            findViewById<TextView>(R.id.tv_authentication_fail_tip).setGone(false)
            // The phone check repeats on each click because the bind screen may have returned
            // without a number.
            if (mUserInfoModel != null && mUserInfoModel!!.phone.isEmpty()) {
                toast("请先绑定手机号")
                startActivityForResult(Intent(this, BindPhoneActivity::class.java), BIND_PHONE_REQUEST_CODE)
                return@setOnClickDelay
            }

            //1、检查输入框信息
            if (!checkInput())
                return@setOnClickDelay

            //2、获取实名认证url
            getCertificateUrl()
        }
    }

    //检查输入框信息
    private fun checkInput(): Boolean {
        //检查用户名
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim().toUpperCase()
        // An empty field shows that field's hint as the error message.
        if (name.isEmpty()) {
            toast(findViewById<EditText>(R.id.et_name).hint)
            return false
        }

        //检查证件号码
        val idCard = findViewById<EditText>(R.id.et_idcard).text.toString().trim().toUpperCase()
        if (idCard.isEmpty()) {
            toast(findViewById<EditText>(R.id.et_idcard).hint)
            return false
        }
        // Only IDs of length 15 or 18 reach is18Age, which relies on this for its substring
        // offsets.
        if (idCard.length != 18 && idCard.length != 15) {
            toast("请填写正确的身份证号码!")
            return false
        }

        //检查年龄及性别
        if (!is18Age(idCard)) {
            return false
        }
        return true
    }

    /**
     * 获取实名认证的url
     */
    private fun getCertificateUrl() {

        // Both fields go through the same trim and uppercase as in checkInput and
        // queryAuthenticationResult, so the server receives identical values in both requests.
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim().toUpperCase()
        val idCard = findViewById<EditText>(R.id.et_idcard).text.toString().trim().toUpperCase()
        NetClient.api.getAliCertificate(name, idCard, "xll://face/certify")
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this@AliFaceAuthenticationActivity)
                .subscribe(object : NetResponse<RestResult<AliCertificateUrlModel>>(this) {

                    override fun success(data: RestResult<AliCertificateUrlModel>) {
                        val info = data.data
                        // The model is stored before certificate runs, because certificate and the
                        // later result query read certifyId from it.
                        if (data.isSuccess && info != null) {
                            mCurrentCerModel = info
                            certificate(info.url)
                        } else
                            toast(data.message)
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                })
    }

    /**
     * The intent's data is checked by queryCertifyResult for the queryResult flag.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //认证结束后，跳转到当前activity
        queryCertifyResult(intent)
    }


    /**
     * 调用支付宝活体认证功能
     */
    private fun certificate(url: String) {
        val params = JSONObject()
        params["url"] = url
        params["certifyId"] = mCurrentCerModel!!.certifyId
        // The params are built first, but an empty URL stops here before the SDK is started.
        if (TextUtils.isEmpty(url)) {
            toast("回调地址是空")
            return
        }
        ServiceFactory.build().startService(this@AliFaceAuthenticationActivity, params, object : ICallback {
            override fun onResponse(result: Map<String, String>) {
                val resultStatus = result["resultStatus"]
                // On WAIT_AUTH nothing is queried yet; the flag makes onResume query once the user
                // comes back to this screen.
                if (resultStatus == ResultStatus.WAIT_AUTH.code) {
                    waitForResult = true;
                } else if (resultStatus == ResultStatus.CANCEL.code) {
                    toast(ResultStatus.CANCEL.desc)
                } else if (resultStatus == ResultStatus.NETWORK_ERROR.code) {
                    toast(ResultStatus.NETWORK_ERROR.desc)
                } else if (resultStatus == ResultStatus.NETWORK_ERROR.code) {
                    toast(ResultStatus.NETWORK_ERROR.desc)
                } else if (resultStatus == ResultStatus.SYSTEM_ERROR.code) {
                    toast(ResultStatus.SYSTEM_ERROR.desc)
                    findViewById<TextView>(R.id.tv_authentication_fail_tip).setGone(true)
                } else if (resultStatus == ResultStatus.SUCCESS.code) {
                    // Only the SUCCESS code starts the server query straight from the callback.
                    queryAuthenticationResult()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared after starting the query, so each wait leads to a single query.
        if (waitForResult) {
            queryAuthenticationResult()
            waitForResult = false
        }
    }

    private fun queryAuthenticationResult() {
        // With no certification model yet, run is skipped and no request is made.
        mCurrentCerModel?.run {
            NetClient.api.getAliCertificateResult(
                    this.certifyId,
                    findViewById<EditText>(R.id.et_name).text.toString().trim().toUpperCase()
                    , findViewById<EditText>(R.id.et_idcard).text.toString().trim().toUpperCase())
                    .compose(NetworkScheduler.compose())
                    .bindToLifecycle(this@AliFaceAuthenticationActivity)
                    .subscribe(object : NetResponse<RestResult<Boolean>>(this@AliFaceAuthenticationActivity, true, getString(R.string.certificate_status_finding)) {
                        override fun success(data: RestResult<Boolean>) {
                            if (data.isSuccess) {
                                toast(data.message)
                                // On success the value 1 is cached under sp_user_authentication,
                                // the user info is refreshed and the screen closes; a failed
                                // result keeps the screen open with the server message.
                                CacheUtil.put("sp_user_authentication", 1)
                                UserHelper.refreshUserInfo()
                                finish()
                            } else
                                toast(data.message)
                        }

                        override fun failure(statusCode: Int, errorModel: ErrorModel) {
                            toast(errorModel.message)
                        }
                    })
        }
    }

    /**
     * 根据身份证号判断是否已满18周岁，并校验性别是否与注册账号一致
     */
    private fun is18Age(idcard: String): Boolean {
        // These defaults are replaced for both accepted lengths; a non-digit in a parsed slice
        // throws during toInt and is caught below.
        var year: Int = 2020
        var monthDay: String = "0101"
        var sex: Int = -1
        try {
            //年龄
            if (idcard.length == 18) {
                year = idcard.substring(6, 10).toInt()
                monthDay = idcard.substring(10, 14)
                sex = idcard.substring(16, 17).toInt()
            } else if (idcard.length == 15) {
                // A 15-digit ID has a two-digit year, prefixed with 19: digits 85 at positions 6–7
                // give 1985.
                year = ("19" + idcard.substring(6, 8)).toInt()
                monthDay = idcard.substring(8, 12)
                sex = idcard.substring(14, 15).toInt()
            }
        } catch (e: Throwable) {
            toast("请填写正确的身份证号码!!")
            return false
        }
        // sex stays -1 only when neither length branch ran.
        if (sex < 0) {
            toast("请填写正确的身份证号码!!")
            return false
        }
        // An even sex digit requires the account sex to be 1, an odd one requires 0; a null
        // account fails both branches.
        if (sex % 2 == 0) {
            if (mUserInfoModel == null || mUserInfoModel!!.sex != 1) {
                toast("实名认证性别与注册账号性别不匹配!!")
                return false
            }
        } else {
            if (mUserInfoModel == null || mUserInfoModel!!.sex != 0) {
                toast("实名认证性别与注册账号性别不匹配!!")
                return false
            }
        }

        //18岁
        val age = (year + 18).toString() + monthDay
        val sdf = SimpleDateFormat("yyyyMMdd")
        val d: Date = try {
            sdf.parse(age)
        } catch (e: Throwable) {
            toast("请填写正确的身份证号码!!")
            return false
        }
        val minDate = Date()
        val maxDate = d
        // after is strict, so the check passes only once the current time is later than midnight
        // of that 18th-birthday date.
        return if (minDate!!.after(maxDate)) {
            true;
        } else {
            toast("身份证信息未满18周岁，不可进行实名认证!!")
            false;
        }
    }

    /**
     * 认证返回结果的回调
     * @param intent 包含结果的intent
     */
    private fun queryCertifyResult(intent: Intent?) {
        intent ?: return
        val authData = intent.data ?: return
        // Only the exact string "true" starts the query; clearing waitForResult stops onResume
        // from sending a second query for the same attempt.
        if ("true" == authData.getQueryParameter("queryResult")) {
            //用户完成身份认证交互
            queryAuthenticationResult()
            waitForResult = false
        }
    }

    /**
     * Back closes the screen directly through finish.
     */
    override fun onBackPressed() {
        finish()
    }
}
