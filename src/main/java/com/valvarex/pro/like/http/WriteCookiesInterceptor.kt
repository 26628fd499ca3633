/*
 * Adds the stored cookie, the user token, and app and device details as headers on each request.
 * It logs the incoming request's headers, then sends the rebuilt request on.
 */
package com.valvarex.pro.like.http

import android.annotation.SuppressLint
import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.SystemUtil
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PhoneUtils
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.utils.LogUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 添加 cookie、token 及设备信息请求头
 */
class WriteCookiesInterceptor : Interceptor {


    @SuppressLint("MissingPermission")
    override fun intercept(chain: Interceptor.Chain): Response {
        val oldRequest = chain.request()
        // 添加请求头
        val builder = chain.request().newBuilder()
        //缓存中有 cookie 则添加 cookie 请求头
        val cacheCookie = CacheUtil.get("sp_cookie", "")
        // No Cookie header is added until a response has stored one.
        if (!cacheCookie.isNullOrEmpty()) {
            builder.addHeader("Cookie", cacheCookie)
        }

        var deviceId = ""
        // If reading the IMEI throws, the message is logged and the imei header is sent empty.
        try {
            deviceId = PhoneUtils.getIMEI()
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
        val strOaid = CacheUtil.get("sp_oaid", "")
        val authorization = UserHelper.getUserToken()
        // A null token is sent as an empty Authorization header rather than left out.
        builder.addHeader("Authorization", authorization ?: "")
        builder.addHeader("versionCode", "" + AppUtils.getAppVersionCode())
        var androidID = DeviceUtils.getAndroidID()
        builder.addHeader("androidID", "$androidID")
        val versionName = "" + AppUtils.getAppVersionName()
        builder.addHeader("versionName", "$versionName")
        //是否为模拟器
        builder.addHeader("isEmulator", DeviceUtils.isEmulator().toString())
        builder.addHeader("oaid", strOaid)
        builder.addHeader("imei", deviceId)
        builder.addHeader("clientType", "1")

        // channelName is added only when a channel name is available.
        SystemUtil.getChannelName()?.let {
            builder.addHeader(
                "channelName", it

            )
        }
        // Collects the original request's non-empty headers for logging; the headers added above
        // are not in oldRequest, and a repeated name keeps its last value.
        val headerValues: MutableMap<String, String> = HashMap()
        var i = 0
        val size: Int = oldRequest.headers.size
        while (i < size) {
            val value = oldRequest.headers.value(i)
            if (value != null && value.isNotEmpty()) {
                headerValues[oldRequest.headers.name(i)] = value
            }
            i++
        }
        val header2: String = "with header:$headerValues"
        LogUtil.e("=======header=====", header2)
        // Only this rebuilt request, carrying the added headers, goes down the chain.
        val newRequest = builder.build()
        return chain.proceed(newRequest)
    }

}
