/*
 * Keeps the signed-in user's session in two places: the in-memory
 * SampleApplicationLike.mCurrentUser, and plain or JSON values in CacheUtil under "sp_" keys, with
 * some setters writing both and others only the cache. The login calls add channel and version to
 * the request map, cache the token, id and avatar, post a "user_login" event, send a login log and
 * then a device record, and report an outcome code or LoginResult. Logout sends a log built from
 * the cached device and user data, then clears the session once the request ends, keeping the
 * device record. Device and login-log payloads are assembled from device, screen, network and
 * location readings, and their server replies are ignored.
 */
package com.valvarex.pro.like.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import app.meltenix.kwa.common.retrofit.ApiRequest
import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.MessageEvent
import app.meltenix.kwa.common.util.RequestBodyUtil
import app.meltenix.kwa.common.util.SystemUtil

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.bytedance.hume.readapk.HumeSDK
import com.google.gson.Gson
import com.valvarex.pro.like.badger.Badger
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.LoginResult
import com.valvarex.pro.like.model.TokenModel
import com.valvarex.pro.like.model.UserActiveRecordModel
import com.valvarex.pro.like.model.UserDeviceModel
import com.valvarex.pro.like.model.UserExtInfoModel
import com.valvarex.pro.like.model.UserInfoModel
import com.valvarex.pro.like.model.UserLoginoutLogModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.dialog.BindPhoneDialog
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.LogUtil
import com.valvarex.pro.like.utils.UmengPushUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * Holds no state of its own apart from TAG. Every method reads or writes shared state in
 * SampleApplicationLike and CacheUtil, so calls from any screen see the same session.
 */
object UserHelper {

    private var TAG = UserHelper::class.java.simpleName

    /**
     * A null token is stored as an empty string, which getUserToken and checkLogin then treat as
     * logged out.
     */
    fun setUserToken(token: String?) {
        CacheUtil.put("sp_user_token", token ?: "")
    }

    /**
     * Reads only the in-memory user, so it returns false both when the phone is blank and when no
     * user is loaded, even if the cache still holds one.
     */
    fun hasBindPhone(): Boolean {
        val phone: String = SampleApplicationLike.mCurrentUser?.phone ?: ""
        return !phone.isNullOrEmpty()
    }

    /**
     * Returns false only when the cached token is empty and a context is given, and in that case
     * the login screen is opened first. With a null context it returns true whatever the token is.
     */
    fun checkLogin(context: Activity?): Boolean {
        val userToken = getUserToken()
        if (userToken?.isEmpty() == true && context != null) {
            ActivityBuilder.startLoginActivity(context)
            return false
        }
        return true
    }

    /**
     * Keeps the first three characters and everything from index 7 on, with four stars in between:
     * "12345678901" becomes "123****8901". A phone shorter than seven characters, including an
     * empty one, makes substring throw and yields just "****".
     */
    fun getPhoneX(): String {
        val phone: String = SampleApplicationLike.mCurrentUser?.phone ?: ""
        return try {
            phone.substring(0, 3) + "****" + phone.substring(7, phone.length)
        } catch (e: java.lang.Exception) {
            "****"
        }
    }

    /**
     * Returns an empty string when no token was ever stored.
     */
    fun getUserToken(): String {
        return CacheUtil.get("sp_user_token", "");
    }

    /**
     * Parses the cached JSON with a fresh Gson on every call and never touches mCurrentUser, so
     * the two can differ until setUserInfo runs.
     */
    fun getUserInfo(): UserInfoModel? {
        val userStr = CacheUtil.get("sp_user_info", "")
        if (userStr.isNullOrEmpty()) {
            return null
        } else {
            return Gson().fromJson(userStr, UserInfoModel::class.java)
        }
    }

    /**
     * Keeps memory and cache in step: a model is stored in both, while null empties the cached
     * JSON and drops the in-memory user.
     */
    fun setUserInfo(userInfoModel: UserInfoModel?) {
        if (userInfoModel != null) {
            SampleApplicationLike.mCurrentUser = userInfoModel
            val str = Gson().toJson(userInfoModel)
            CacheUtil.put("sp_user_info", str)
        } else {
            CacheUtil.put("sp_user_info", "")
            SampleApplicationLike.mCurrentUser = null
        }
    }

    /**
     * Uses the same cache-only pattern as getUserInfo under its own key. In this object only
     * third-party logins fill it.
     */
    fun getUserTokenModel(): TokenModel? {
        val userStr = CacheUtil.get("sp_user_token_model", "")
        if (userStr.isNullOrEmpty()) {
            return null
        } else {
            return Gson().fromJson(userStr, TokenModel::class.java)
        }
    }

    /**
     * Writes only the cache; there is no in-memory copy of the token model.
     */
    fun setUserTokenModel(tokenModel: TokenModel?) {
        if (tokenModel != null) {
            val str = Gson().toJson(tokenModel)
            CacheUtil.put("sp_user_token_model", str)
        } else {
            CacheUtil.put("sp_user_token_model", "")
        }
    }

    /**
     * Returns null when nothing is cached; an empty string stands for a cleared value, as written
     * by setUserExtInfo(null).
     */
    fun getUserExtInfo(): UserExtInfoModel? {
        val userStr = CacheUtil.get("sp_user_ext_info", "")
        if (userStr.isNullOrEmpty()) {
            return null
        } else {
            return Gson().fromJson(userStr, UserExtInfoModel::class.java)
        }
    }

    fun setUserExtInfo(userExtInfoModel: UserExtInfoModel?) {
        if (userExtInfoModel != null) {
            val str = Gson().toJson(userExtInfoModel)
            CacheUtil.put("sp_user_ext_info", str)
        } else {
            CacheUtil.put("sp_user_ext_info", "")
        }
    }

    /**
     * The device record is read before anything is cleared and put back after deleteAll, so that
     * it outlives logout and saveUserDevice can reuse it on the next login.
     */
    fun clearUser() {
        val deviceInfo = CacheUtil.get("sp_device_info", "")
        // These resets run before deleteAll. setUserInfo(null) also clears mCurrentUser, which
        // lives outside the cache.
        setUserToken("")
        setUserInfo(null)
        setUserTokenModel(null)
        CacheUtil.deleteAll()
        if (!StringUtils.isEmpty(deviceInfo)) {
            CacheUtil.put("sp_device_info", deviceInfo)
        }
        // The request layer's token, the badge count and the balance are held outside the cache,
        // so they are reset separately.
        ApiRequest.userToken = ""

        Badger.updateBadgerCount(0)
        SampleApplicationLike.mBalanceCurrency = 0
    }

    /**
     * A non-empty token argument is saved first; otherwise the cached token is used. If both are
     * empty, the callback gets null at once and no request is sent, since the request itself takes
     * no token argument.
     */
    fun refreshUserInfo(token: String? = null, complete: (UserInfoModel?) -> Unit = {}) {
        var userToken = token
        if (!userToken.isNullOrEmpty()) {
            setUserToken(userToken)
        } else {
            userToken = getUserToken()
        }
        if (userToken.isNullOrEmpty()) {
            complete(null)
            return
        }
        NetClient.api.getUserInfo()
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<UserInfoModel>>() {
                override fun success(data: RestResult<UserInfoModel>) {
                    // Only a server success flag changes state. A failed flag, like a transport
                    // failure, leaves the cached user untouched and reports null.
                    if (data.isSuccess) {
                        val userInfo = data.data
                        // setUserInfo already sets mCurrentUser. Listeners for "refresh_userinfo"
                        // then receive the new model, and a refresh of the IM user with the same
                        // id is requested before the caller's callback runs.
                        setUserInfo(userInfo)
                        SampleApplicationLike.mCurrentUser = userInfo
                        val event = MessageEvent("refresh_userinfo", userInfo)
                        EventBus.getDefault().post(event)
                        ImUserHelper.refreshUser(arrayListOf("${userInfo?.id}")) {
                        }
                        complete(userInfo)
                    } else {
                        complete(null)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    complete(null)
                }
            })
    }

    /**
     * -1 means no user is loaded in memory; the cached "sp_user_id" is not consulted.
     */
    fun getUserId(): Int {
        val id = SampleApplicationLike.mCurrentUser?.id
        return if (id != null) id else -1
    }

    /**
     * Returns an empty string when no user is loaded or the nickname is null.
     */
    fun getUsername(): String {
        return SampleApplicationLike.mCurrentUser?.nickName ?: ""
    }

    fun login(
        activity: FragmentActivity?, isThird: Boolean, map: HashMap<String, Any>,
        complete: (Int) -> Unit
    ) {
        // Adds "channelName" and "versionName" to the caller's map in place before it is sent. The
        // HumeSDK channel wins; SystemUtil's value is used only when that is empty, and the key is
        // left out if SystemUtil also gives null.
        val channelName = HumeSDK.getChannel(activity)
        if (StringUtils.isEmpty(channelName)) {
            SystemUtil.getChannelName()?.let { map.put("channelName", it) }
        } else {
            map.put("channelName", channelName);
        }
        // A failure reading the version is only logged, so the login request still goes out
        // without "versionName".
        try {
            map.put("versionName", SystemUtil.getVersionName(activity).toString())
        } catch (e: java.lang.Exception) {
            LogUtil.e(e.message)
        }

        (if (isThird) NetClient.api.loginByThird(
            map
        ) else NetClient.api.login(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<TokenModel>>(activity) {
                override fun success(data: RestResult<TokenModel>) {
                    LogUtil.e(
                        TAG,
                        "login success返回=" + GsonUtils.toJson(data)
                    )

                    // Everything below needs data.data. A success flag with no payload is handled
                    // like a rejected login and gets code 3.
                    if (data.isSuccess && null != data.data) {
                        val token = data.data!!.token

                        // Values are written to the cache only. The in-memory user and the cached
                        // user info are not set here, so they stay as they were until
                        // refreshUserInfo runs.
                        CacheUtil.put(
                            "sp_user_sex",
                            if (data.data!!.sex) 1 else 0
                        )
                        CacheUtil.put("sp_user_id", data.data!!.userId)
                        //根据UserId添加友盟推送别名
                        UmengPushUtil.addAlias(data.data!!.userId.toString(), "alias_user") { _, _ -> }
                        // 保存用户信息
                        CacheUtil.put("sp_user_token", token)
                        CacheUtil.put(
                            "sp_user_avatar",
                            data.data!!.avatar
                        )

                        setUserToken(token)
                        val event = MessageEvent("user_login")
                        EventBus.getDefault().post(event)
                        // Only third-party logins keep the whole TokenModel. The login log is sent
                        // with loginStatus 1 and loginType 3 for third-party logins or 1
                        // otherwise, and it is skipped when no activity is given.
                        if (isThird) {
                            setUserTokenModel(data.data)
                            if (activity != null) {
                                saveUserLoginoutLog(
                                    activity,
                                    1,
                                    3
                                ) //第三方登录
                            }
                        } else {
                            if (activity != null) {
                                saveUserLoginoutLog(
                                    activity,
                                    1,
                                    1
                                ) //手机号密码登录
                            }
                        }
                        // Outcome codes: a non-empty avatarStatus gives 4. With an empty one,
                        // isInputUserInfo true gives 0 and false gives 2. For example,
                        // avatarStatus "" with isInputUserInfo false calls complete(2).
                        if (data.data!!.avatarStatus.isNullOrEmpty()) {
                            if (data.data!!.isInputUserInfo) complete(0)
                            else complete(2)
                        } else complete(4)

                        // The device record is sent only after the caller has been told the
                        // outcome, on its own thread, and only when an activity is available.
                        if (activity != null) {
                            saveUserDevice(activity, data.data!!.userId)
                        }
                    } else {
                        // Code 3 covers both a rejected login here and a transport failure below;
                        // the toast shows the server's message.
                        LogUtil.e(TAG, "login complete 3 success返回=" + data.toString())
                        complete(3)
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    complete(3)
                    toast(errorModel.message)
                }
            })
    }

    /**
     * Uses the same map filling, request and caching as login, but reports a LoginResult, also
     * caches the RongCloud token and starts the RongCloud login.
     */
    fun loginNew(
        activity: FragmentActivity?, isThird: Boolean, map: HashMap<String, Any>,
        complete: (LoginResult) -> Unit
    ) {
        val channelName = HumeSDK.getChannel(activity)
        if (StringUtils.isEmpty(channelName)) {
            SystemUtil.getChannelName()?.let { map.put("channelName", it) }
        } else {
            map.put("channelName", channelName);
        }
        try {
            map.put("versionName", SystemUtil.getVersionName(activity).toString())
        } catch (e: java.lang.Exception) {
            LogUtil.e(e.message)
        }

        (if (isThird) NetClient.api.loginByThird(
            map
        ) else NetClient.api.login(map))
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<TokenModel>>(activity) {
                override fun success(data: RestResult<TokenModel>) {
                    LogUtil.e(
                        TAG,
                        "login success返回=" + GsonUtils.toJson(data)
                    )

                    if (data.isSuccess && null != data.data) {
                        val token = data.data!!.token
                        // Computed before the RongCloud check but stored only after that check
                        // passes.
                        val sex = if (data.data!!.sex) 1 else 0

                        // This return happens before anything is cached. On this path the caller
                        // gets FAIL along with the toast.
                        if (TextUtils.isEmpty(data.data!!.rongCloudToken)) {
                            toast("IM登录失败")
                            complete(LoginResult.FAIL)
                            return
                        }

                        CacheUtil.put("sp_user_sex", sex)
                        // Written to the cache before RongCloudUserHelper.login is called further
                        // down.
                        CacheUtil.put("SP_RONG_CLOUD_TOKEN", data.data!!.rongCloudToken)
                        CacheUtil.put("sp_user_id", data.data!!.userId)
                        //根据UserId添加友盟推送别名
                        UmengPushUtil.addAlias(data.data!!.userId.toString(), "alias_user") { _, _ -> }

                        // 保存用户信息
                        CacheUtil.put("sp_user_token", token)
                        CacheUtil.put(
                            "sp_user_avatar",
                            data.data!!.avatar
                        )

                        // The IM login and the "user_login" event follow only once the session
                        // token has been saved.
                        setUserToken(token)
                        RongCloudUserHelper.login()
                        val event = MessageEvent("user_login")
                        EventBus.getDefault().post(event)
                        if (isThird) {
                            setUserTokenModel(data.data)
                            if (activity != null) {
                                saveUserLoginoutLog(
                                    activity,
                                    1,
                                    3
                                ) //第三方登录
                            }
                        } else {
                            if (activity != null) {
                                saveUserLoginoutLog(
                                    activity,
                                    1,
                                    1
                                ) //手机号密码登录
                            }
                        }

                        // isInputUserInfo takes priority over avatarStatus. An avatarStatus other
                        // than "0", "1" or "2" is treated like an empty one.
                        if (data.data!!.isInputUserInfo) {
                            // With isInputUserInfo false: avatarStatus "2" gives AUDITING_FAIL,
                            // "0" gives REVIEWING, and "" or "1" gives NEED_UPDATE_INFO.
                            complete(LoginResult.SUCCESS)
                        } else {
                            if (data.data!!.avatarStatus.isNullOrEmpty()) {
                                complete(LoginResult.NEED_UPDATE_INFO)
                            } else {
                                when (data.data!!.avatarStatus) {
                                    "0" -> complete(LoginResult.REVIEWING)
                                    "1" -> complete(LoginResult.NEED_UPDATE_INFO)
                                    "2" -> complete(LoginResult.AUDITING_FAIL)
                                    else -> complete(LoginResult.NEED_UPDATE_INFO)
                                }
                            }
                        }

                        // As in login, the device upload follows the callback.
                        if (activity != null) {
                            saveUserDevice(activity, data.data!!.userId)
                        }
                    } else {
                        LogUtil.e(TAG, "login complete 3 success返回=" + data.toString())
                        complete(LoginResult.FAIL)
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    complete(LoginResult.FAIL)
                    toast(errorModel.message)
                }
            })
    }

    fun logout(activity: FragmentActivity, complete: (Boolean) -> Unit) {
        // The log is built first, while the cached user info and "sp_user_id" still exist, and is
        // then marked with loginStatus 2 and loginType 0 for logout.
        val userLoginLog: UserLoginoutLogModel = getUserLoginoutLog(activity)
        userLoginLog?.loginStatus = 2
        userLoginLog?.loginType = 0
        // The in-memory user is dropped right away, before the server answers, so getUserId
        // returns -1 from here on.
        SampleApplicationLike.mCurrentUser = null
        // Runs before clearUser, so it can still read "sp_user_id". Passing false for isOnLine
        // means no online duration or status is attached.
        uploadUserDailyActiveRecord(false, false)
        NetClient.api
            .logout(RequestBodyUtil.buildRequestBody(GsonUtils.toJson(userLoginLog)))
            .compose(NetworkScheduler.compose())
            // Local state is cleared once the request has ended (after complete), so the request
            // still carries the session token and the user counts as logged out locally even if
            // the server call fails. complete(false) only reports the server result.
            .doFinally { clearUser() }
            .subscribe(object : NetResponse<RestResult<Any>>() {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        LogUtil.i("----退出登录----")
                        complete(true)
                    } else {
                        toast(data.message)
                        complete(false)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    complete(false)
                }
            })
    }

    /**
     * block chooses between adding and removing the user id. complete is only ever called with
     * true; when the server rejects the call or the request fails, the caller gets a toast and no
     * callback.
     */
    fun blackUser(userId: String, block: Boolean, complete: (Boolean) -> Unit) {
        (if (block) NetClient.api.addBlackList(
            userId ) else NetClient.api.removeBlackList(userId))
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<Any>>() {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        complete(true)
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    // 检查绑定手机号
    fun checkBindPhone(hasBind: (Boolean) -> Unit) {
        // Unlike hasBindPhone, a missing in-memory user counts as bound here. The top activity is
        // cast to AppCompatActivity, so the cast throws for any other kind of screen.
        // hasBind(false) is reported as soon as the dialog is shown, not after binding.
        val user = SampleApplicationLike.mCurrentUser
        if (user != null && user.phone.isEmpty()) {
            showBindPhoneDialog(ActivityUtils.getTopActivity() as AppCompatActivity)
            hasBind(false)
        } else {
            hasBind(true)
        }
    }

    fun isAuthentication(): Boolean {
        // A cached flag of 1 is enough. Otherwise the user counts as authenticated when the cached
        // user info has a non-empty realName, and the cache is parsed twice for that check.
        if (CacheUtil.get("sp_user_authentication", 0) == 1) {
            return true
        } else {
            if (getUserInfo() == null) {
                return false
            } else {
                if (getUserInfo()!!.realName.isNullOrEmpty()) {
                    return false
                } else {
                    return true
                }
            }
        }
    }

    // 绑定手机号
    fun showBindPhoneDialog(activity: AppCompatActivity) {
        // The dialog is added to the activity's fragment manager without a tag.
        BindPhoneDialog().show(activity.supportFragmentManager, null)
    }

    fun getUserDeviceInfo(activity: FragmentActivity): UserDeviceModel? {
        // The first call builds the device model and caches it; later calls parse the cached copy.
        // appVersionName is replaced with the running app's version on both paths, but on the
        // cached path the new value is not written back here.
        val info = CacheUtil.get("sp_device_info", "")
        if (info.isNullOrEmpty()) {
            val userDeviceInfo = getUserDevice(activity)
            userDeviceInfo.appVersionName = AppUtils.getAppVersionName()
            setUserDeviceInfo(userDeviceInfo)
            return userDeviceInfo
        } else {
            val result = Gson().fromJson(info, UserDeviceModel::class.java)
            result.appVersionName = AppUtils.getAppVersionName()
            return result
        }
    }

    fun setUserDeviceInfo(userDeviceModel: UserDeviceModel?) {
        // null stores an empty string, which makes the next getUserDeviceInfo rebuild the model
        // from the device.
        if (userDeviceModel != null) {
            val str = Gson().toJson(userDeviceModel)
            CacheUtil.put("sp_device_info", str)
        } else {
            CacheUtil.put("sp_device_info", "")
        }
    }

    /**
     * 获取设备信息
     */
    @SuppressLint("MissingPermission")
    fun getUserDevice(activity: FragmentActivity): UserDeviceModel {
        val userDeviceModel = UserDeviceModel()
        // imei is copied into the model further down, after requestPhone returns. Only a value set
        // by a callback that has already run by then is included; otherwise it stays empty.
        var imei = ""
        val deviceOAID = SampleApplicationLike.mDeviceOAID
        try {
            PermissionHelper.requestPhone(activity) {
                if (it) {
                    imei = PhoneUtils.getIMEI()
                }
            }
        } catch (e: java.lang.Exception) {
            LogUtils.e(e.message)
        }
        userDeviceModel.androidId = DeviceUtils.getAndroidID()
        userDeviceModel.appVersionName = AppUtils.getAppVersionName()
        userDeviceModel.deviceBrand = DeviceUtils.getManufacturer()
        userDeviceModel.deviceModel = DeviceUtils.getModel()
        // A failed MAC lookup is printed and ignored, leaving the field unset.
        try {
            userDeviceModel.deviceMacAddress = DeviceUtils.getMacAddress()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        userDeviceModel.deviceImei = imei
        userDeviceModel.deviceSystemVersion = DeviceUtils.getSDKVersionName()
        // Uses the same channel choice as login: HumeSDK first, SystemUtil as fallback, and
        // nothing when the fallback is null.
        val channelName = HumeSDK.getChannel(activity)
        if (StringUtils.isEmpty(channelName)) {
            SystemUtil.getChannelName()?.let { userDeviceModel.channelName = it }
        } else {
            userDeviceModel.channelName = channelName;
        }
        // oaid is set only when the application holds one.
        if (deviceOAID != null)
            userDeviceModel.oaid = deviceOAID
        return userDeviceModel
    }

    fun saveUserDevice(activity: FragmentActivity, userId: Long?) {
        // The lookup, the cache write and the request all start on a new plain Thread, so the
        // caller never waits for them. Success and failure of the upload are both ignored.
        object : Thread() {
            override fun run() {
                super.run()
                val userDeviceModel = getUserDeviceInfo(activity)
                // The userId is also written into the cached record, so later reads of the device
                // info carry it.
                userDeviceModel?.userId = userId
                setUserDeviceInfo(userDeviceModel)
                NetClient.api
                    .saveUserDevice(
                        RequestBodyUtil.buildRequestBody(GsonUtils.toJson(userDeviceModel))
                    )
                    .compose(NetworkScheduler.compose())
                    .subscribe(object : NetResponse<RestResult<Any>>() {
                        override fun success(data: RestResult<Any>) {
                        }

                        override fun failure(statusCode: Int, errorModel: ErrorModel) {

                        }
                    })
            }
        }.start()
    }

    fun uploadUserDailyActiveRecord(
        isUse: Boolean? = true,
        isOnLine: Boolean? = true
    ) {
        // login may store the id as a Long, so it is read as a Number. If no id is above 0 or
        // there is no connection, nothing is sent and no timestamps change.
        val userId = (CacheUtil.get(
            "sp_user_id",
            0
        ) as Number).toInt()
        if (userId > 0 && NetworkUtils.isConnected()) {
            val userActiveRecordModel = UserActiveRecordModel()
            userActiveRecordModel.userId = userId.toLong()
            System.out.println("-------------" + isUse + "----" + isOnLine + "-")
                userActiveRecordModel.use = isUse
                val dateTime = DateUtil.format(
                    Date(),
                    "yyyy-MM-dd"
                )
                // Each key joins today's date in yyyy-MM-dd form with the user id, so each day and
                // user has its own pair of start times.
                val prefUseKey = String.format("sp_app_use_time_%s_%s", dateTime, userId)
                val prefOnlineKey =
                    String.format("sp_app_online_time_%s_%s", dateTime, userId)
                // With no stored time the default is now, so the first upload of a day reports 1
                // second.
                val useTime = CacheUtil.get(
                        prefUseKey,
                        System.currentTimeMillis()
                    )
                val onlineTime = CacheUtil.get(
                        prefOnlineKey,
                        System.currentTimeMillis()
                    )
                // The duration is whole seconds since the stored time, plus one: a timestamp
                // 90,500 ms old gives 90 + 1 = 91.
                val useDuration =
                    ((System.currentTimeMillis() - useTime) / 1000).toInt() + 1
                val duration =
                    ((System.currentTimeMillis() - onlineTime) / 1000).toInt() + 1
                LogUtil.i(TAG, "使用时长:$useDuration，在线时长:$duration")
                // isOnLine must not be null here because of !!. Only true adds the online duration
                // and onlineStatus 1; useDuration is always sent.
                if (isOnLine!!) {
                    System.out.println("------isOnLine-------离线-")
                    userActiveRecordModel.duration = duration
                    userActiveRecordModel.onlineStatus = 1
                }
                userActiveRecordModel.useDuration = useDuration
            NetClient.api
                .saveOrUpdateUserDailyActiveRecord(
                    RequestBodyUtil.buildRequestBody(GsonUtils.toJson(userActiveRecordModel))
                )
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<Any>>() {
                    // After a successful upload both start times are reset to now, so the next
                    // upload measures from this one. On failure they stay as they are, and the
                    // next upload reports the longer span.
                    override fun success(data: RestResult<Any>) {
                        val dateTime = DateUtil.format(
                            Date(),
                            "yyyy-MM-dd"
                        )
                        val prefUseKey = String.format("sp_app_use_time_%s_%s", dateTime, userId)
                        CacheUtil.put(prefUseKey, System.currentTimeMillis())
                        val prefOnlineKey =
                            String.format("sp_app_online_time_%s_%s", dateTime, userId)
                        CacheUtil.put(prefOnlineKey, System.currentTimeMillis())
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {}
                })
        }
    }

    /**
     * 保存用户登录日志
     */
    fun saveUserLoginoutLog(activity: FragmentActivity, loginStatus: Int, loginType: Int? = 0) {
        // The whole build and send is wrapped, so an exception while collecting device data or
        // serialising is only logged and does not reach the login flow. The server reply is
        // ignored, and loginType defaults to 0, the same value logout uses.
        try {
            val userLoginoutLog: UserLoginoutLogModel = getUserLoginoutLog(activity)
            userLoginoutLog?.loginStatus = loginStatus
            userLoginoutLog?.loginType = loginType
            NetClient.api
                .saveUserLoginoutLog(
                    RequestBodyUtil.buildRequestBody(GsonUtils.toJson(userLoginoutLog))
                )
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<Any>>() {
                    override fun success(data: RestResult<Any>) {
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    }
                })
        } catch (e: Exception) {
            LogUtil.e(e.message)
        }
    }

    fun getUserLoginoutLog(activity: FragmentActivity): UserLoginoutLogModel {
        // Loads or builds the cached device record first; its fields are copied into the log
        // below.
        val userDeviceModel: UserDeviceModel? = getUserDeviceInfo(activity)
        val userLoginoutLogModel = UserLoginoutLogModel()
        // The id comes from the cached user info and falls back to "sp_user_id" when that is
        // absent or 0. login never caches user info itself, so on a first login the "sp_user_id"
        // value written there supplies the id.
        userLoginoutLogModel.userId = getUserInfo()?.id?.toLong()
        if (userLoginoutLogModel.userId != null) {
            if (userLoginoutLogModel.userId == 0L) {
                userLoginoutLogModel.userId = CacheUtil.get("sp_user_id", 0L)
            }
        } else {
            userLoginoutLogModel.userId = CacheUtil.get("sp_user_id", 0L)
        }
        userLoginoutLogModel.deviceSystemVersion = userDeviceModel?.deviceSystemVersion
        userLoginoutLogModel.deviceBrand = userDeviceModel?.deviceBrand
        userLoginoutLogModel.deviceModel = userDeviceModel?.deviceModel
        userLoginoutLogModel.deviceMacAddress = userDeviceModel?.deviceMacAddress
        userLoginoutLogModel.androidId = userDeviceModel?.androidId
        userLoginoutLogModel.deviceImei = userDeviceModel?.deviceImei
        userLoginoutLogModel.channelName = userDeviceModel?.channelName
        userLoginoutLogModel.appVersionName = userDeviceModel?.appVersionName
        userLoginoutLogModel.screenWidth = ScreenUtils.getScreenWidth()
        userLoginoutLogModel.screenHeight = ScreenUtils.getScreenHeight()
        userLoginoutLogModel.screenDensityDpi = ScreenUtils.getScreenDensityDpi()

        // Address and coordinates are filled only when the application has a location; otherwise
        // they stay unset.
        if (SampleApplicationLike.mLocation != null) {
            userLoginoutLogModel.address = SampleApplicationLike.mLocation!!.address
            userLoginoutLogModel.latitude = SampleApplicationLike.mLocation!!.latitude.toString()
            userLoginoutLogModel.longitude = SampleApplicationLike.mLocation!!.longitude.toString()
        }
        // NetworkUtils is asked for an IPv4 address.
        userLoginoutLogModel.ipAddress = NetworkUtils.getIPAddress(true)
        userLoginoutLogModel.networkType = getNetType()
        userLoginoutLogModel.networkOperatorName = NetworkUtils.getNetworkOperatorName()
        userLoginoutLogModel.emulator = DeviceUtils.isEmulator()
        userLoginoutLogModel.deviceRooted = DeviceUtils.isDeviceRooted()
        return userLoginoutLogModel
    }

    fun getNetType(): Int {
        // Codes are 1 for Wi-Fi, 2 to 5 for 2G to 5G, and 0 for everything else, including no
        // network.
        return when (NetworkUtils.getNetworkType()) {
            NetworkUtils.NetworkType.NETWORK_WIFI -> 1
            NetworkUtils.NetworkType.NETWORK_2G -> 2
            NetworkUtils.NetworkType.NETWORK_3G -> 3
            NetworkUtils.NetworkType.NETWORK_4G -> 4
            NetworkUtils.NetworkType.NETWORK_5G -> 5
            else -> 0
        }
    }

    /**
     * The request is bound to the activity's lifecycle. The in-memory showGuard (1 or 0) is only
     * changed when the server reports success.
     */
    fun updateShowGuardState(activity: BaseActivity, isChecked: Boolean) {
        // The server receives 1 for checked and 0 for unchecked.
        val map = HashMap<String, Any>()
        map["isShowGuard"] = if (isChecked) 1 else 0
        NetClient.api
            .updateUserInfo(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(activity)
            .subscribe(object : NetResponse<RestResult<Any>>(activity) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        SampleApplicationLike.mCurrentUser?.setShowGuard(if (isChecked) 1 else 0)
                    }
                    // The server's message is shown as a toast whether or not the update
                    // succeeded.
                    toast(data.message)
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }
}
