package app.meltenix.kwa.common.retrofit

import app.meltenix.kwa.common.retrofit.gson.LogUtil
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * This class used to init Retrofit client<br/>
 *
 * 初始化Retrofit客户端
 */
object RetrofitClient {

    private var mIsInit: Boolean = false

    private lateinit var mRetrofit: Retrofit

    private fun initRetrofit() {
        val okBuilder = OkHttpClient.Builder()
        // Connect, write and read each time out after 40 seconds, applied separately to every
        // call.
        okBuilder.connectTimeout(40, TimeUnit.SECONDS)
        okBuilder.writeTimeout(40, TimeUnit.SECONDS)
        okBuilder.readTimeout(40, TimeUnit.SECONDS)
        // Whether requests are logged is fixed once, when the client is built, so LogUtil.init has
        // to run before the first createApi call.
        if (LogUtil.isShowLog()) {
            okBuilder.addInterceptor(RequestInterceptor())
        }
        val okHttpClient = okBuilder.build()
        mRetrofit = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(ApiRequest.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Create Retrofit service<br/>
     *
     * 创建 Retrofit 请求对象
     *
     * @param tClass service interface class<br/>
     * 请求接口的类对象<br/>
     * @param <T> service type<br/>
     * 类型
     * @return Retrofit implementation<br/>
     * Retrofit实现类
     */
    fun <T> createApi(tClass: Class<T>): T {
        // Builds the client on the first call only; every later call reuses the same Retrofit
        // instance.
        if (!mIsInit) {
            initRetrofit()
            mIsInit = true
        }
        return mRetrofit.create(tClass)
    }

}
