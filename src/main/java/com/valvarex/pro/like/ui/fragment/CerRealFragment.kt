/*
 * Collects a name and ID number for real-name verification, sends them to the server and reports
 * each outcome with a toast. A click on the certificate button runs UserHelper.checkBindPhone,
 * then checkIdCard, then toSignNetEase. A successful sign stores the verified flag and the name,
 * then hands control to the hosting CertificateActivity. A second flow opens a signing URL from
 * getPiggyUrl and keeps it in mSignUrl; each later onResume then queries getPiggyResult and passes
 * a positive result to the callback set with setRealSuccess. Every request is tied to the fragment
 * lifecycle through bindToLifecycle.
 */
package com.valvarex.pro.like.ui.fragment

import android.content.Intent
import android.net.Uri

import app.meltenix.kwa.common.retrofit.CacheUtil

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.EncodeUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.JumpHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.AliCertificateUrlModel
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.activity.CertificateActivity
import com.valvarex.pro.like.ui.base.BaseFragmentX
import com.valvarex.pro.like.utils.DialogUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_cer_real.*

/**
 * 实名认证
 */
class CerRealFragment : BaseFragmentX() {

    // Set from a successful getAliCertificate response just before its url is passed to
    // certificate.
    private var mCurrentCerModel: AliCertificateUrlModel? = null

    override fun initView() {
        initClicks()
    }

    private fun initClicks() {
        // checkBindPhone hands its callback a Boolean, and the ID check runs only when that is
        // true and checkInput passes; otherwise no request is made.
        btn_certificate.setOnClickDelay {
            // 检查是否绑定手机号
            UserHelper.checkBindPhone {
                if (it && checkInput()) {

                    // Only the ID number is sent in this pre-check; the name goes to the server
                    // later, in toSignNetEase.
                    NetClient.api.checkIdCard(et_idcard.text.toString())
                            .compose(NetworkScheduler.compose())
                            .bindToLifecycle(this)
                            .subscribe(object : NetResponse<RestResult<Any>>(activity) {
                                override fun success(data: RestResult<Any>) {
                                    if (data.isSuccess) {
                                        // The phone binding is checked a second time, and signing
                                        // happens only if this callback also reports true.
                                        UserHelper.checkBindPhone {
                                            if (it) {
                                                toSignNetEase()
                                            }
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
        }
    }

    override fun initData() {
        // The callback is empty, so the Boolean result is ignored; the call is made only for what
        // checkBindPhone does on its own.
        UserHelper.checkBindPhone {  }
    }

    /**
     * 检查输入
     */
    internal fun checkInput(): Boolean {
        // Fields are checked in order, name first, so with both empty only the name hint appears;
        // each field's hint text serves as its error message.
        if (et_name.text.toString().isEmpty()) {
            toast(et_name.hint)
            return false
        }
        if (et_idcard.text.toString().isEmpty()) {
            toast(et_idcard.hint)
            return false
        }
        return true
    }

    /**
     * 网易实名认证
     */
    internal fun toSignNetEase() {
        // Both fields are read and validated again here, so this method returns early with a hint
        // even when it is reached without checkInput.
        val name = et_name.text.toString()
        if (name.isEmpty()) {
            toast(et_name.hint)
            return
        }
        val paperNum = et_idcard.text.toString()
        if (paperNum.isEmpty()) {
            toast(et_idcard.hint)
            return
        }
        NetClient.api.toSignNetEase(name, paperNum)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(activity) {
                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess) {
                            toast("认证成功")
                            // On success the flag 1 is saved and the cached user's realName is set
                            // to the submitted name before the hand-off; the hosting activity must
                            // be a CertificateActivity, or the cast below throws
                            // ClassCastException.
                            CacheUtil.put("sp_user_authentication", 1)
                            val userInfo = UserHelper.getUserInfo()
                            userInfo?.realName = name
                            // Reassigned through UserHelper.setUserInfo with the updated realName;
                            // when userInfo is null, null is written back.
                            UserHelper.setUserInfo(userInfo)
                            (activity as CertificateActivity).completeSign()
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
     * 获取个人认证信息身份认证地址
     */
    private fun getCertificateUrl() {
        // The install check comes before any field check or request, so nothing is sent when the
        // package is missing.
        if (!AppUtils.isAppInstalled("com.eg.android.AlipayGphone")) {
            toast(R.string.pls_install_alipay)
            return
        }
        val name = et_name.text.toString()
        if (name.isEmpty()) {
            toast(et_name.hint)
            return
        }
        val paperNum = et_idcard.text.toString()
        if (paperNum.isEmpty()) {
            toast(et_idcard.hint)
            return
        }

        // The third argument is a callback URI sent to the server along with the name and ID
        // number.
        NetClient.api.getAliCertificate(name, paperNum, "blbl://face/certify")
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<AliCertificateUrlModel>>(activity) {
                    override fun success(data: RestResult<AliCertificateUrlModel>) {
                        if (data.isSuccess && data.data != null) {
                            mCurrentCerModel = data.data
                            // The condition above has already checked data.data for null, which is
                            // what makes the !! hold inside this branch.
                            certificate(data.data!!.url)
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
     * 拉起支付宝实名认证
     */
    private fun certificate(url: String) {
        // The server URL is URL-encoded before it is appended as the url parameter, so its own ?
        // and & characters cannot split the outer query; startActivity throws
        // ActivityNotFoundException if no app handles the scheme.
        val intent = Intent(Intent.ACTION_VIEW)
        val alipayqr =
                "alipays://platformapi/startapp?appId=20000067&url=" + EncodeUtils.urlEncode(url)
        intent.data = Uri.parse("$alipayqr")
        startActivity(intent)
    }

    // Assigned when getPiggyUrl returns a URL; getCertifiResult2 returns at once while this is
    // null.
    private var mSignUrl: String? = null

    private fun getCertificateUrl2() {
        val name = et_name.text.toString()
        if (name.isEmpty()) {
            toast(et_name.hint)
            return
        }
        val paperNum = et_idcard.text.toString()
        if (paperNum.isEmpty()) {
            toast(et_idcard.hint)
            return
        }
        NetClient.api.getPiggyUrl(name, paperNum)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<String>>(activity) {
                    override fun success(data: RestResult<String>) {
                        if (data.isSuccess) {
                            // Inside a successful response, the branch marked as already signed
                            // shows a dialog instead of opening a URL, and its button calls
                            // complete with success true and an empty money string.
                            if (data.code == 3000) {
                                // 已签约
                                DialogUtil.showSingleTitleContentDialog(
                                        activity!!,
                                        getString(R.string.notice),
                                        getString(R.string.u_already_sign),
                                        getString(R.string.next_step)
                                ) {
                                    complete(true, "", name, paperNum)
                                }
                            } else if (data.data != null) {
                                // The URL is stored before it is opened, so the next onResume,
                                // when the user comes back from the page, runs the result query.
                                mSignUrl = data.data
                                JumpHelper.openUrl(context!!, data.data!!)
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

    override fun onResume() {
        super.onResume()
        // Every resume tries the result query; the guard there makes it a no-op until a signing
        // URL exists and whenever the fragment is not visible.
        getCertifiResult2()
    }

    /**
     * 获取认证结果2
     */
    private fun getCertifiResult2() {
        if (null == mSignUrl || !isVisible) return
        val name = et_name.text.toString()
        val paperNum = et_idcard.text.toString()
        // The fields are read when the query runs, so any edits made after the page was opened
        // change what is queried.
        NetClient.api
                .getPiggyResult(name, paperNum)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Boolean>>(activity, true, getString(R.string.certificate_status_finding)) {
                    override fun success(data: RestResult<Boolean>) {
                        if (data.isSuccess && data.data != null) {
                            // Only a non-null true reaches complete; false, null or an
                            // unsuccessful response all fall through to a toast of the server
                            // message. mSignUrl stays set, so each later resume queries again.
                            if(data.data == true){
                                toast(data.message)
                                complete(true, "", et_name.text.toString(), et_idcard.text.toString())
                                return
                            }
                        }

                        toast(data.message)
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    // Starts as a no-op lambda, so complete can be called safely before setRealSuccess installs a
    // real callback.
    private var complete: (success: Boolean, money: String, name: String, paperNum: String) -> Unit = { _: Boolean, _: String, _: String, _: String -> }

    /**
     * 实名成功
     */
    fun setRealSuccess(complete: (success: Boolean, money: String, name: String, paperNum: String) -> Unit) {
        // Only the latest callback is kept; each call replaces the one set before it.
        this.complete = complete
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_cer_real
    }
}
