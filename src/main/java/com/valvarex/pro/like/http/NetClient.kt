/*
 * Creates the app's Api service once, when the object is first used. Retrofit is built on an
 * OkHttp client with 30-second timeouts and three interceptors: one adds shared parameters, one
 * stores response cookies, and one writes cookie, token and device headers.
 */
package com.valvarex.pro.like.http

import app.meltenix.kwa.common.retrofit.ApiRequest
import com.valvarex.pro.like.http.fastconvert.FastJsonConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object NetClient {
    /**
     * This is a getter, so each read builds a new client; init reads it only once.
     */
    val okhttp: OkHttpClient
        get() {
            val httpClientBuilder = OkHttpClient.Builder()
            httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
            httpClientBuilder.writeTimeout(30, TimeUnit.SECONDS)
            httpClientBuilder.readTimeout(30, TimeUnit.SECONDS)
            httpClientBuilder.retryOnConnectionFailure(true) // 失败重连

            // Application interceptors run in the order they are added, so a request passes basic
            // params, then cookie saving, then header writing.
            httpClientBuilder.addInterceptor(BasicParamsInterceptor.Builder().build())
            httpClientBuilder.addInterceptor(SaveCookiesInterceptor())
            httpClientBuilder.addInterceptor(WriteCookiesInterceptor())
            return httpClientBuilder.build()
        }

    lateinit var api: Api

    private val httpLoggingInterceptor: HttpLoggingInterceptor
        get() {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            return loggingInterceptor
        }

    init {
        api = Retrofit.Builder()
            .baseUrl(ApiRequest.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(FastJsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okhttp)
            .build()
            .create(Api::class.java)
    }
}
