/*
 * Adds shared headers, query parameters and body fields to each outgoing request, then logs the
 * request and its response with the elapsed time. A single instance is filled through the nested
 * Builder, and intercept reads its maps and header-line list on every call. build hands back that
 * same instance, so later Builder calls still change it. In intercept, headers are merged first,
 * then query parameters go into the URL, then POST form or multipart bodies are rebuilt, all on
 * one request builder whose result is what gets sent. The response body is read in full for
 * logging and replaced with a copy of the same bytes.
 */
package com.valvarex.pro.like.http

import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.utils.LogUtil
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.Charset
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

/**
 * desc:自动在get，post请求中添加统一的请求参数
 */

class BasicParamsInterceptor private constructor() : Interceptor {
    /**
     * Header names for the version and the user token. The token name is also the one masked in
     * the logged headers, compared ignoring case.
     */
    internal val token = "token"
    internal val appVersion = "version"

    /**
     * Filled only by the Builder. A key put again replaces the earlier value, so each key is sent
     * once from here.
     */
    internal var queryParamsMap: MutableMap<String, String> = HashMap()
    internal var paramsMap: MutableMap<String, String>? = HashMap()
    internal var headerParamsMap: MutableMap<String, String> = HashMap()
    /**
     * Raw "Name: value" lines, which the Builder checks for a colon before storing them.
     */
    internal var headerLinesList: MutableList<String> = ArrayList()

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // request1 collects every change below, and its build() is the request actually sent.
        // request tracks the latest built form and is used for the POST checks and the log.
        val request1 = request.newBuilder()
        //处理请求头
        val headerBuilder = request.headers.newBuilder()
        // Custom header params replace the defaults entirely: when any are set, this branch adds
        // neither the version nor the token.
        if (headerParamsMap.size > 0) {
            for ((key, value) in headerParamsMap) {
                headerBuilder.add(key, value)
            }
        } else {
            headerBuilder.add(appVersion, AppUtils.getAppVersionName())
            // With no stored token, only the version header is added.
            val userToken = UserHelper.getUserToken()
            if (userToken != null) {
                headerBuilder.add(token, userToken)
            }
        }
        // Header lines are added after the map entries, on top of the existing headers. add keeps
        // duplicates, so a name already present gets a second value.
        if (headerLinesList.size > 0) {
            for (line in headerLinesList) {
                headerBuilder.add(line)
            }
        }
        request1.headers(headerBuilder.build())
        //处理请求路径中的参数
        if (!queryParamsMap.isEmpty()) {
            // injectParamsIntoUrl also sets the new URL on request1, so the sent request carries
            // the query parameters too. It returns null only for an empty map, which the check
            // above already rules out.
            val injectedRequest = injectParamsIntoUrl(request.url.newBuilder(), request1, queryParamsMap)
            if (injectedRequest != null) {
                request = injectedRequest
            }
        }
        //处理post中的参数
        if (paramsMap != null) {
            if (paramsMap!!.size > 0) {
                if (request.method == "POST") {
                    // Only form and multipart POST bodies are rebuilt. Other body types and
                    // non-POST methods go out unchanged.
                    if (request.body is FormBody) {
                        // Shared params go in first and the original fields follow, so shared a=1
                        // and original b=2 give the body a=1&b=2.
                        val formBodyBuilder = FormBody.Builder()
                        for ((key, value) in paramsMap!!) {
                            formBodyBuilder.add(key, value)
                        }

                        val formBody = request.body as FormBody?
                        if (formBody != null) {
                            val pSize = formBody.size
                            if (pSize > 0) {
                                for (i in 0 until pSize) {
                                    formBodyBuilder.add(formBody.name(i), formBody.value(i))
                                }
                            }
                        }
                        request1.post(formBodyBuilder.build())
                        request = request1.build()
                    } else if (request.body is MultipartBody) {
                        // The rebuilt body always has the multipart/form-data type, whatever type
                        // the original had. The shared fields come before the original parts.
                        val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                        for ((key, value) in paramsMap!!) {
                            multipartBodyBuilder.addFormDataPart(key, value)
                        }
                        val formBody = request.body as MultipartBody?
                        if (formBody != null) {
                            val multipartBodyParts = formBody.parts
                            if (!multipartBodyParts.isEmpty()) {
                                for (part in multipartBodyParts) {
                                    multipartBodyBuilder.addPart(part)
                                }
                            }
                        }
                        request1.post(multipartBodyBuilder.build())
                        request = request1.build()
                    }
                }
            }
        }
        //preparing header info
        val headerMap = HashMap<String, String>()
        // Empty header values are left out of the logged map, and a name seen twice keeps only its
        // last value there.
        val builderHeaderLength = request.headers.size
        for (i in 0 until builderHeaderLength) {
            val line = request.headers.value(i)
            if (line.isNullOrEmpty() == false) {
                val name = request.headers.name(i)
                // keep the auth token out of the log
                headerMap.put(name, if (name.equals(token, ignoreCase = true)) "***" else line)
            }
        }
        // Decoding is for the log only, so an encoded space such as %20 appears as a plain space.
        // The request sent keeps its encoded URL.
        val completeRequestInfo = request.method + " " + URLDecoder.decode(request.url.toString(), "UTF-8")
        val headerSummary = "with header:$headerMap"
        logRequestInfo(completeRequestInfo, headerSummary, request.body)
        val startMillis = System.currentTimeMillis()
        val response = chain.proceed(request1.build())
        // bytes() reads the whole body, which can be consumed only once, so the response returned
        // below is rebuilt from these buffered bytes. A null body becomes an empty array.
        val responseBytes = response.body?.bytes() ?: ByteArray(0)
        // Uses the charset from the response Content-Type and falls back to UTF-8 when none is
        // given.
        val responseBodyString = String(responseBytes, response.body?.contentType()?.charset() ?: Charsets.UTF_8)
        val endMillis = System.currentTimeMillis()
        logResponseInfo(responseBodyString, completeRequestInfo, headerSummary, formatTime(endMillis - startMillis))
        // When the response has no content type, the rebuilt body is labelled application/json.
        return response.newBuilder().body(ResponseBody.create(response.body?.contentType() ?: "application/json".toMediaTypeOrNull(), responseBytes)).build()
    }

    /**
     * Below one second the milliseconds are shown as they are, so 250 gives "250 ms". From one
     * second up it divides by 1000 as a float, so 1500 gives "1.5 s".
     */
    private fun formatTime(time: Long): String {
        return if (time < 1000) {
            "" + time + " ms"
        } else {
            (time / 1000f).toString() + " s"
        }
    }

    /**
     * True only for a POST whose body declares the x-www-form-urlencoded subtype. A null request,
     * body or content type gives false.
     */
    private fun canInjectIntoBody(request: Request?): Boolean {
        if (request == null) {
            return false
        }
        if (!TextUtils.equals(request.method, "POST")) {
            return false
        }
        val body = request.body
        if (body == null) {
            return false
        }
        val mediaType = body.contentType()
        return if (mediaType == null) {
            false
        } else TextUtils.equals(mediaType.subtype, "x-www-form-urlencoded")

    }

    /**
     * Appends each pair with addQueryParameter, which encodes the values and keeps any query
     * already on the URL.
     */
    private fun injectParamsIntoUrl(httpUrlBuilder: HttpUrl.Builder, requestBuilder: Request.Builder, paramsMap: Map<String, String>): Request? {
        if (paramsMap.size > 0) {
            for ((key, value) in paramsMap) {
                httpUrlBuilder.addQueryParameter(key, value)
            }
            requestBuilder.url(httpUrlBuilder.build())
            return requestBuilder.build()
        }
        return null
    }

    /**
     * The body is copied into a buffer, read as UTF-8 and joined to the request line with "?", so
     * a form body a=1 logs as "POST url?a=1".
     */
    private fun logRequestInfo(requestInfo: String, headerInfo: String, requestBody: RequestBody?) {
        var completeRequestInfo = requestInfo
        if (requestBody != null) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            val postString = buffer.readString(Charset.forName("UTF-8"))
            if (!postString.isNullOrBlank()) {
                completeRequestInfo = "$completeRequestInfo?${postString}"
            }
        }
        LogUtil.i("$completeRequestInfo $headerInfo")
    }

    private fun logResponseInfo(responseBodyString: String, requestInfo: String, headerInfo: String, responseTime: String) {
        LogUtil.e("$requestInfo  use time : $responseTime\n$headerInfo\n$responseBodyString")
    }

    /**
     * Returns an empty string for a null body and "did not work" when writing the body fails.
     */
    private fun bodyToString(request: RequestBody?): String {
        try {
            val buffer = Buffer()
            if (request != null)
                request.writeTo(buffer)
            else
                return ""
            return buffer.readUtf8()
        } catch (e: IOException) {
            return "did not work"
        }
    }


    /**
     * Holds one interceptor from the start. Every add call writes into its collections, and build
     * returns that object rather than a copy.
     */
    class Builder {
        internal var interceptor: BasicParamsInterceptor = BasicParamsInterceptor()

        fun addParam(key: String, value: String): Builder {
            interceptor.paramsMap!!.put(key, value)
            return this
        }

        fun addParamsMap(paramsMap: Map<String, String>): Builder {
            interceptor.paramsMap!!.putAll(paramsMap)
            return this
        }

        fun addHeaderParam(key: String, value: String): Builder {
            interceptor.headerParamsMap.put(key, value)
            return this
        }

        fun addHeaderParamsMap(headerParamsMap: Map<String, String>): Builder {
            interceptor.headerParamsMap.putAll(headerParamsMap)
            return this
        }

        fun addHeaderLine(headerLine: String): Builder {
            // A line must contain a colon, as in "Accept: text/plain". A line without one is
            // rejected here rather than when a request is built.
            val index = headerLine.indexOf(":")
            if (index == -1) {
                throw IllegalArgumentException("Unexpected header: $headerLine")
            }
            interceptor.headerLinesList.add(headerLine)
            return this
        }

        /**
         * Lines are checked one at a time, so a bad line throws after the earlier lines in the
         * list have already been stored.
         */
        fun addHeaderLinesList(headerLinesList: List<String>): Builder {
            for (headerLine in headerLinesList) {
                val index = headerLine.indexOf(":")
                if (index == -1) {
                    throw IllegalArgumentException("Unexpected header: $headerLine")
                }
                interceptor.headerLinesList.add(headerLine)
            }
            return this
        }

        fun addQueryParam(key: String, value: String): Builder {
            interceptor.queryParamsMap.put(key, value)
            return this
        }

        fun addQueryParamsMap(queryParamsMap: Map<String, String>): Builder {
            interceptor.queryParamsMap.putAll(queryParamsMap)
            return this
        }

        fun build(): BasicParamsInterceptor {
            return interceptor
        }
    }
}
