package app.meltenix.kwa.common.retrofit

import kotlin.jvm.JvmSuppressWildcards
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * This interface define each type of request<br/>
 * which will be used by Retrofit<br/>
 *
 * Retrofit网络请求接口<br/>
 *
 * 用来抽象和配置网络请求
 */
@JvmSuppressWildcards
interface RetrofitRequest {

    /**
     * Simple request with GET<br/>
     *
     * @param url request url<br/>
     * 请求地址
     * @param headerMap header map<br/>
     * Header参数
     * @param paramsMap params map<br/>
     * URL请求参数
     *
     * @return String/Byte data in ResponseBody object
     */
    @GET
    fun getRequest(
            @Url url: String,
            @HeaderMap headerMap: Map<String, Any?>,
            @QueryMap paramsMap: Map<String, Any?>
    ): Call<ResponseBody>

    /**
     * Simple request with POST<br/>
     *
     * @param url request url<br/>
     * 请求地址
     * @param headerMap header map<br/>
     * Header参数
     * @param paramsMap params map<br/>
     * URL请求参数
     *
     * @return String/Byte data in ResponseBody object
     */
    @POST
    fun postRequest(
            @Url url: String, @HeaderMap headerMap: Map<String, Any?>,
            @QueryMap paramsMap: Map<String, Any?>
    ): Call<ResponseBody>

    /**
     * POST request wrapped by MultipartBody.Part<br/>
     *
     * @param url request url<br/>
     * 请求地址
     * @param headerMap header map<br/>
     * Header参数
     * @param partList list multipart data<br/>
     * 文件集合
     * @param paramsMap params map<br/>
     * URL请求参数
     *
     * @return ResponseBody object
     */
    @POST
    @Multipart
    fun postRequest(
            @Url url: String,
            @HeaderMap headerMap: Map<String, Any?>,
            @Part(encoding = "8bit") partList: List<MultipartBody.Part>,
            @QueryMap paramsMap: Map<String, Any?>
    ): Call<ResponseBody>

    /**
     * Simple request with POST and JSON data<br/>
     *
     * @param url request url<br/>
     * 请求地址
     * @param headerMap header map<br/>
     * Header参数
     * @param requestBody body content<br/>
     * Body内容
     * @param paramsMap params map<br/>
     * URL请求参数
     *
     * @return String/Byte data in ResponseBody object
     */
    @POST
    fun postRequest(
            @Url url: String,
            @HeaderMap headerMap: Map<String, Any?>,
            @Body requestBody: RequestBody,
            @QueryMap paramsMap: Map<String, Any?>
    ): Call<ResponseBody>

    /**
     * Post request wrapped by MultipartBody.Part with JSON string<br/>
     *
     * @param url request url<br/>
     * 请求地址
     * @param headerMap header map<br/>
     * Header参数
     * @param requestBody body content, sent as the first part<br/>
     * Body内容
     * @param partList list multipart data<br/>
     * 文件集合
     * @param paramsMap params map<br/>
     * URL请求参数
     *
     * @return ResponseBody object
     */
    @POST
    @Multipart
    fun postRequest(
            @Url url: String,
            @HeaderMap headerMap: Map<String, Any?>,
            @Part requestBody: MultipartBody.Part,
            @Part(encoding = "8bit") partList: List<MultipartBody.Part>,
            @QueryMap paramsMap: Map<String, Any?>
    ): Call<ResponseBody>

    companion object {
        /**
         * 创建唯一的网络请求对象
         */
        val INSTANCE = RetrofitClient.createApi(RetrofitRequest::class.java)
    }
}
