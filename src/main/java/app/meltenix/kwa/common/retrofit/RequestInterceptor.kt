/*
 * Logs each OkHttp call: method, decoded URL, non-empty headers and request body before sending,
 * then the response body and elapsed time after. The request goes on unchanged. The response body
 * is read fully into memory for the log and replaced with a new body holding the same bytes, so
 * later readers still see the content.
 */
package app.meltenix.kwa.common.retrofit

import android.annotation.SuppressLint

import app.meltenix.kwa.common.retrofit.gson.LogUtil

import java.net.URLDecoder
import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.RequestBody
import okhttp3.ResponseBody.Companion.toResponseBody

import okio.Buffer

class RequestInterceptor : Interceptor {


    @SuppressLint("MissingPermission")
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val requestBuilder = request.newBuilder()


        // Collected only for the log line; headers with empty values are left out of it but are
        // still sent.
        val headerMap = HashMap<String, String>()
        for (index in 0 until request.headers.size) {
            val value = request.headers.value(index)
            if (!value.isNullOrEmpty()) {
                headerMap[request.headers.name(index)] = value
            }
        }
        // Decoding turns percent escapes back into readable text for the log only; the request
        // keeps its encoded URL.
        val urlInfo =
            request.method + " " + URLDecoder.decode(request.url.toString(), "UTF-8")
        val headerInfo = "with header:$headerMap"
        //打印 url
        logRequestInfo(urlInfo, headerInfo, request.body)
        // The timing covers both the network call and reading the response body.
        val start = System.currentTimeMillis()
        val response = chain.proceed(requestBuilder.build())
        val responseBody = response.body
        // bytes() reads the whole body into memory and consumes it. A missing body is logged as
        // empty.
        val responseBodyBytes = responseBody?.bytes() ?: ByteArray(0)
        val responseBodyString = String(
            responseBodyBytes, responseBody?.contentType()?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
        )
        //打印 返回结果
        logResponseInfo(
            responseBodyString, urlInfo, headerInfo, formatTime(System.currentTimeMillis() - start)
        )


        // The original body is already consumed, so a new one is built from the bytes read. If no
        // content type is known, JSON is assumed.
        return response.newBuilder()
            .body(
                responseBodyBytes
                    .toResponseBody(
                        responseBody?.contentType() ?: "application/json".toMediaTypeOrNull()
                    )
            ).build()
    }


    /**
     * Under one second prints milliseconds, otherwise seconds as a float: 250 gives "250 ms", 1500
     * gives "1.5 s".
     */
    private fun formatTime(time: Long): String {
        return if (time < 1000) "$time ms" else "${time / 1000f} s"
    }


    private fun logRequestInfo(urlInfo: String, headerInfo: String, requestBody: RequestBody?) {
        var urlInfo = urlInfo
        // The body is written into a fresh buffer so it can be shown; non-blank content is
        // appended after a ? as if it were a query, e.g. "POST /x?a=1".
        requestBody?.let {
            val sb = Buffer()
            it.writeTo(sb)
            val postParameterString = sb.readString(Charset.forName("UTF-8"))
            if (postParameterString.isNotBlank()) {
                urlInfo = "$urlInfo?$postParameterString"
            }
        }
        LogUtil.i("$urlInfo $headerInfo")
    }


    private fun logResponseInfo(
        responseBodyString: String,
        urlInfo: String,
        headerInfo: String,
        responseTime: String
    ) {
        val info = "$urlInfo  use time : $responseTime\n$headerInfo\n$responseBodyString"
        LogUtil.e(info)
    }


}
