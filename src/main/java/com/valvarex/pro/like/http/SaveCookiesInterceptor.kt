/*
 * Saves the cookies of any response that sets them under sp_cookie, where WriteCookiesInterceptor
 * reads them.
 */
package com.valvarex.pro.like.http

import app.meltenix.kwa.common.retrofit.CacheUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 存储cookie
 */
class SaveCookiesInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        //保存服务端返回的cookie
        if (response.headers("Set-Cookie").isNotEmpty()) {
            // Keeps only name=value from each header and replaces the stored value, so "a=1;
            // Path=/" and "b=2" become "a=1; b=2".
            CacheUtil.put("sp_cookie", response.headers("Set-Cookie").joinToString("; ") { it.substringBefore(';').trim() })
        }
        return response
    }
}
