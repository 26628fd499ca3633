/*
 * Each login route builds its request from getLoginMap(), sends it, and passes the outcome to
 * onLoginResult, which picks the next screen from a LoginResult. Phone and WeChat login go through
 * UserHelper.loginNew. One-click login, and the token check of subclasses, go through
 * enterWithToken, which stores the session first. startMain and jumpReviewPage finish all open
 * activities before starting the next one. The registration steps bindPhone, modifyUserInfo and
 * submitForReviews only report through their complete callback and leave navigation to the caller.
 */
package com.valvarex.pro.like.ui.activity

import android.annotation.SuppressLint
import android.content.Intent

import app.meltenix.kwa.common.retrofit.CacheUtil

import com.blankj.utilcode.util.ActivityUtils
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.RongCloudUserHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.LoginInfoParams
import com.valvarex.pro.like.model.LoginResult
import com.valvarex.pro.like.model.TokenModel
import com.valvarex.pro.like.netease.QuickLoginUiConfig
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.LogUtil

/**
 * 登录、注册流程页面的基类：登录方式（手机号验证码、微信、一键登录）、绑定手机号、
 * 资料提交，以及登录后按账号状态跳转（首页、审核页、完善资料）。
 */
@SuppressLint("Registered")
open class BaseLoginActivity : BaseActivity() {

    // 手机号验证码登录，complete(true) 表示服务端已接受验证码
    fun mobileLogin(phone: String, code: String, complete: (Boolean) -> Unit) {
        // The map already holds deviceCode, latitude and longitude; phone and code are the only
        // fields this route adds.
        val map = getLoginMap()
        map["phone"] = phone
        map["code"] = code
        // loginNew gets false here, where loginByWeChat passes true. complete is called before
        // onLoginResult, so the caller sees the result before any navigation starts.
        UserHelper.loginNew(this, false, map) {
            // Only LoginResult.FAIL counts as rejected; REVIEWING, AUDITING_FAIL and
            // NEED_UPDATE_INFO all report true to the caller.
            complete(it != LoginResult.FAIL)
            onLoginResult(it)
        }
    }

    // 绑定手机号
    fun bindPhone(phone: String, code: String, complete: (Boolean) -> Unit) {
        NetClient.api.bindPhone(phone, code)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    // A response that arrives with isSuccess false is a rejection: the server
                    // message is shown and the caller gets false.
                    if (data.isSuccess) {
                        // The cached user's phone changes only after server success; a null
                        // mCurrentUser skips this step, but the refresh and complete(true) still
                        // run.
                        SampleApplicationLike.mCurrentUser?.setPhone(phone)
                        UserHelper.refreshUserInfo()
                        complete(true)
                    } else {
                        toast(data.message)
                        complete(false)
                    }
                }

                // Transport or HTTP errors also end in complete(false), so the caller hears about
                // every outcome.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    complete(false)
                }
            })
    }

    // 微信登录：授权后用 unionid 登录或注册
    fun loginByWeChat() {
        // getPlatformInfo runs the WeChat authorization and hands the profile fields to onComplete
        // as a string map.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
            }

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                val map = getLoginMap()
                // Missing fields fall back to empty strings, and sex falls back to "0", so no
                // value in the map is null; an absent unionid still sends a request with an empty
                // weChatId.
                map["weChatId"] = data["unionid"] ?: ""
                map["nickName"] = data["name"] ?: ""
                map["sex"] = data["gender"] ?: "0"
                map["avatar"] = data["iconurl"] ?: ""
                // There is no completion callback on this route; the result only drives
                // navigation.
                UserHelper.loginNew(this@BaseLoginActivity, true, map) { onLoginResult(it) }
            }

            // Errors and cancellation only show a toast; nothing is retried.
            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                toast("授权失败")
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                toast("取消授权")
            }
        })
    }

    // 一键登录：预取本机号码，成功后打开授权页，取得运营商 token 后由服务端校验登录
    fun prefetchNumber(activity: LoginActivity) {
        // onePass only runs after prefetchMobileNumber succeeds. The UI config is set right before
        // it, so the authorization page is built with the given activity.
        val quickLogin = SampleApplicationLike.mQuickLogin
        quickLogin.prefetchMobileNumber(object : QuickLoginPreMobileListener() {
            override fun onGetMobileNumberSuccess(YDToken: String, mobileNumber: String) {
                quickLogin.setUnifyUiConfig(QuickLoginUiConfig(activity).getUiConfig())
                quickLogin.onePass(object : QuickLoginTokenListener() {
                    override fun onGetTokenSuccess(YDToken: String, accessCode: String) {
                        // The authorization page is closed before the server check starts, so the
                        // user is back on the calling screen while oneClickLogin runs.
                        quickLogin.quitActivity()
                        oneClickLogin(YDToken, accessCode)
                    }

                    // A token error is only logged: the user gets no toast and nothing is called
                    // back.
                    override fun onGetTokenError(YDToken: String, msg: String) {
                        LogUtil.e("onGetTokenError", msg)
                    }
                })
            }

            override fun onGetMobileNumberError(YDToken: String, msg: String) {
                // 预取失败时留在手机号登录页
                LogUtil.e("onGetMobileNumberError", msg)
            }
        })
    }

    /**
     * token is the YDToken and accessToken the accessCode from onGetTokenSuccess; both are sent
     * along with the device and location fields.
     */
    private fun oneClickLogin(token: String, accessToken: String) {
        val map = getLoginMap()
        map["token"] = token
        map["accessToken"] = accessToken
        NetClient.api.oneClickLoginValidate(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<TokenModel>>(this) {
                override fun success(data: RestResult<TokenModel>) {
                    val model = data.data
                    // The flag and the body are both required. A success with no data is handled
                    // like a rejection and only shows the message.
                    if (data.isSuccess && model != null) {
                        enterWithToken(model)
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
     * 保存服务端返回的会话（token、用户 id、性别、头像、融云 token），连接 IM，刷新资料，
     * 再按 loginNew 的规则跳转。
     */
    protected fun enterWithToken(model: TokenModel) {
        // The boolean sex is stored as 1 for true and 0 for false; onLoginResult later reads the
        // avatar back from sp_user_avatar, so these writes must come first.
        CacheUtil.put("sp_user_sex", if (model.sex) 1 else 0)
        CacheUtil.put("SP_RONG_CLOUD_TOKEN", model.rongCloudToken)
        CacheUtil.put("sp_user_id", model.userId)
        CacheUtil.put("sp_user_avatar", model.avatar)
        // The token is stored before the IM login and the profile refresh are started.
        UserHelper.setUserToken(model.token)
        RongCloudUserHelper.login()
        UserHelper.refreshUserInfo()
        onLoginResult(
            when {
                model.isInputUserInfo -> LoginResult.SUCCESS
                model.avatarStatus == "0" -> LoginResult.REVIEWING
                model.avatarStatus == "2" -> LoginResult.AUDITING_FAIL
                else -> LoginResult.NEED_UPDATE_INFO
            }
        )
    }

    // 按登录结果跳转；失败时留在当前页
    private fun onLoginResult(result: LoginResult) {
        // Falls back to an empty string when nothing is cached.
        val avatar: String = CacheUtil.get("sp_user_avatar", "")
        when (result) {
            LoginResult.SUCCESS -> startMain()
            LoginResult.REVIEWING -> jumpReviewPage(avatar, 0)
            LoginResult.AUDITING_FAIL -> jumpReviewPage(avatar, 2)
            // Unlike SUCCESS and the review branches, this one finishes no activities, so the
            // login screens stay under the profile steps; the params carry only the cached avatar.
            LoginResult.NEED_UPDATE_INFO -> {
                val intent = Intent(this, SelectGenderActivity::class.java)
                intent.putExtra("KEY_LOGIN_PARAMS", LoginInfoParams(avatar = avatar))
                startActivity(intent)
            }
            // FAIL does nothing here; callers show their own error messages.
            LoginResult.FAIL -> {
            }
        }
    }

    private fun getLoginMap(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        // Without a location, latitude and longitude are sent as empty strings instead of numbers,
        // which is why the map's value type is Any.
        map["deviceCode"] = SampleApplicationLike.mDeviceIdToken
        map["latitude"] = SampleApplicationLike.mLocation?.latitude ?: ""
        map["longitude"] = SampleApplicationLike.mLocation?.longitude ?: ""
        return map
    }

    // 进入首页，关闭登录流程的页面
    fun startMain() {
        // All open activities are finished first, so Back from the main screen does not lead into
        // the login flow.
        ActivityUtils.finishAllActivities()
        startActivity(Intent(this, MainActivity::class.java))
    }

    // 进入头像审核页，status 0 审核中、2 审核失败
    fun jumpReviewPage(avatar: String?, status: Int) {
        ActivityUtils.finishAllActivities()
        val intent = Intent(this, ReviewActivity::class.java)
        intent.putExtra("key_avatar", avatar)
        intent.putExtra("key_status", status)
        startActivity(intent)
    }

    /**
     * Uses the same KEY_LOGIN_PARAMS extra as the NEED_UPDATE_INFO branch, so each registration
     * step hands the same params object on.
     */
    fun jumpInputNikeNameActivity(params: LoginInfoParams) {
        val intent = Intent(this, InputNikeNameActivity::class.java)
        intent.putExtra("KEY_LOGIN_PARAMS", params)
        startActivity(intent)
    }

    fun jumpUpdateAvatarActivity(params: LoginInfoParams) {
        val intent = Intent(this, UpdateAvatarActivity::class.java)
        intent.putExtra("KEY_LOGIN_PARAMS", params)
        startActivity(intent)
    }

    // 注册时提交性别、昵称、生日（头像另走审核）
    fun modifyUserInfo(params: LoginInfoParams, complete: (Boolean) -> Unit) {
        // The message is shown on rejection or failure, but the step to take next is left to
        // complete.
        NetClient.api.updateUserInfoGender(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (!data.isSuccess) toast(data.message)
                    complete(data.isSuccess)
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    complete(false)
                }
            })
    }

    // 提交资料（头像）审核
    fun submitForReviews(params: LoginInfoParams, complete: (Boolean) -> Unit) {
        // Only isSuccess is used; the String body of the result is ignored.
        NetClient.api.submitForReviews(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<String>>(this) {
                override fun success(data: RestResult<String>) {
                    if (!data.isSuccess) toast(data.message)
                    complete(data.isSuccess)
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    complete(false)
                }
            })
    }
}
