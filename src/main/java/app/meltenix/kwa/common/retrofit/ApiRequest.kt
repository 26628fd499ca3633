/*
 * Wraps Retrofit calls so screens can issue GET, POST and multipart POST requests and receive a
 * typed result through an ApiCallback subclass. Each request method strips null parameters,
 * optionally delivers a cached copy first, enqueues the call through RetrofitRequest, and sends
 * both outcomes to handleFail or handleSuccess. handleSuccess reads the target type from the
 * callback's generic superclass, unwraps a RestResult envelope, and converts either its "data"
 * field or the whole body into that type. Headers, user token, language and the token-failure
 * listener live in shared companion or top-level state that every request reads.
 */
package app.meltenix.kwa.common.retrofit

import app.meltenix.kwa.common.retrofit.gson.JsonUtil
import app.meltenix.kwa.common.util.StringUtil
import app.meltenix.kwa.common.util.SystemUtil

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.JsonParser

import java.lang.reflect.ParameterizedType

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit 网络请求封装
 */
class ApiRequest {

    /**
     * All request state is held here and shared by every caller, so changing userToken or user_la
     * affects every request made afterwards.
     */
    companion object {

        /**
         * Controls the language header. Null leaves the header map's previous language untouched,
         * empty removes it, and any other value sets it.
         */
        var user_la: String? = null
        var userToken: String? = null

        /**
         * 默认分页长度
         */
        const val DEFAULT_PAGE_SIZE = 20

        /**
         * One map reused by every header read. globalRequestHeader mutates and returns this same
         * instance rather than a copy.
         */
        private val mHeaderMap = HashMap<String, Any>()

        // 公共请求参数
        val globalDefaultMap: HashMap<String, Any>
            get() {
                // A new empty map is built on each read, so when mapRemoveNullValue runs on a
                // default argument it never touches shared state.
                return HashMap()
            }

        /**
         * 获取全局请求头
         *
         * @return
         */
        val globalRequestHeader: HashMap<String, Any>
            get() {
                //用户token
                if (!userToken.isNullOrEmpty()) {
                    // The token header follows userToken on every read. A later empty or null
                    // token removes it, so a cleared token is not sent.
                    mHeaderMap[HeaderConstant.HEADER_NAME_TOKEN] = userToken!!
                } else {
                    // Without this removal, a token from a logged-out session would stay in the
                    // shared map.
                    mHeaderMap.remove(HeaderConstant.HEADER_NAME_TOKEN)
                }
                // The OAID is set whenever a cached value is present.
                if (!StringUtils.isEmpty(CacheUtil.get("sp_oaid", ""))) {
                    // Once an OAID value has been cached, it is added here. No branch removes it,
                    // so it stays in the map after that.
                    mHeaderMap[HeaderConstant.HEADER_NAME_CLIENT_OAID] = CacheUtil.get("sp_oaid")!!
                }
                // The channel header is added only when a channel name exists. A null result
                // leaves any earlier value in place.
                val channelName = SystemUtil.getChannelName()
                if (channelName != null) {
                    //版本渠道号
                    mHeaderMap[HeaderConstant.HEADER_NAME_CLIENT_CHANNEL_NAME] = channelName
                }
                // A null user_la skips both branches, so the language header keeps whatever value
                // it had before.
                if (user_la != null) {
                    if (user_la!!.isNotEmpty()) {
                        //语言
                        mHeaderMap[HeaderConstant.HEADER_NAME_LANGUAGE] = user_la.toString()
                    } else {
                        mHeaderMap.remove(HeaderConstant.HEADER_NAME_LANGUAGE)
                    }
                }
                // The same shared map is returned each time, and any caller that changes it also
                // changes headers for later requests.
                return mHeaderMap
            }

        /**
         * 基础请求method POST
         *
         * @param url
         * @param paramsMap
         * @param callback
         * @param readCache  是否需要添加缓存
         * @param headerMap
         * @param <T>
         */
        fun <T> postRequest(url: String, paramsMap: Map<String, Any?> = globalDefaultMap, callback: ApiCallback<T>,
                            readCache: Boolean = false, headerMap: Map<String, Any> = globalRequestHeader) {
            //Json中包含Null的Key将会在序列化时被忽略 所以需要提前将Map中Value为null的key值移除
            mapRemoveNullValue(paramsMap)
            //获取缓存
            if (readCache) {
                // The cache key is built from the url and the parameters after null removal. It
                // must match the key used later by CacheUtil.put and deleteCache.
                val cache = CacheUtil.get<Any>(getCacheKey(url, paramsMap))
                if (cache != null) {
                    // A cached value is delivered at once, before the network call. With readCache
                    // set, the callback can therefore get success twice: once from the cache and
                    // again with fresh data. The cast to T? is unchecked under erasure, so a type
                    // mismatch surfaces only where the caller uses the result.
                    callback.success(cache as T?)
                }
            }
            // The network call is enqueued even when a cache hit was just delivered. The cache is
            // a first answer, not a replacement for the request.
            val call = RetrofitRequest.INSTANCE.postRequest(url, headerMap, paramsMap)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    handleFail(t, callback)
                    // After a transport failure, the cached entry is dropped, so the next
                    // readCache call for this url and these params finds no cached value.
                    deleteCache(readCache, url, paramsMap)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    handleSuccess(response, callback, readCache, url, paramsMap)
                }
            })
        }

        /**
         * 基础请求method POST
         *
         * @param url
         * @param paramsMap
         * @param callback
         * @param readCache  是否需要添加缓存
         * @param headerMap
         * @param <T>
         */
        fun <T> postRequest(url: String, paramsMap :Map<String, Any?> = globalDefaultMap, requestBody: RequestBody,callback: ApiCallback<T>,
                            readCache:Boolean = false, headerMap: Map<String, Any> = globalRequestHeader) {
            //Json中包含Null的Key将会在序列化时被忽略 所以需要提前将Map中Value为null的key值移除
            mapRemoveNullValue(paramsMap)
            //获取缓存
            if (readCache) {
                // Same cache lookup as the map-only POST. The cache key covers url and params
                // only, so two different request bodies with equal params share one cache entry.
                val cache = CacheUtil.get<Any>(getCacheKey(url, paramsMap))
                if (cache != null) {
                    callback.success(cache as T?)
                }
            }
            // The raw RequestBody goes out together with the params map. Results are handled by
            // the same shared success and failure path.
            val observable = RetrofitRequest.INSTANCE.postRequest(url, headerMap, requestBody,paramsMap)
            observable.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    handleFail(t, callback)
                    deleteCache(readCache, url, paramsMap)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    handleSuccess(response, callback, readCache, url, paramsMap)
                }
            })
        }


        /**
         * 基础请求method POST
         *
         * @param url
         * @param paramsMap
         * @param callback
         * @param readCache  是否需要添加缓存
         * @param headerMap
         * @param <T>
         */
        fun <T> postRequest(url: String, paramsMap: Map<String, Any?> = globalDefaultMap, requestBody: RequestBody,files:List<MultipartBody.Part>, callback: ApiCallback<T>
                            , readCache: Boolean = false, headerMap: Map<String, Any> = globalRequestHeader) {
            //Json中包含Null的Key将会在序列化时被忽略 所以需要提前将Map中Value为null的key值移除
            mapRemoveNullValue(paramsMap)
            //获取缓存
            if (readCache) {
                val cache = CacheUtil.get<Any>(getCacheKey(url, paramsMap))
                if (cache != null) {
                    callback.success(cache as T?)
                }
            }
            // The body is wrapped with MultipartBody.Part.create, which adds no part headers, and
            // is sent ahead of the file parts.
            val observable = RetrofitRequest.INSTANCE.postRequest(url, headerMap, MultipartBody.Part.create(requestBody),files,paramsMap)
            observable.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    handleFail(t, callback)
                    deleteCache(readCache, url, paramsMap)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    handleSuccess(response, callback, readCache, url, paramsMap)
                }
            })
        }

        /**
         * 基础请求method GET
         *
         * @param url
         * @param paramsMap
         * @param callback
         * @param readCache  是否需要添加缓存
         * @param headerMap
         * @param <T>
        */
        fun <T> getRequest(url: String, paramsMap: Map<String, Any?> = globalDefaultMap, callback: ApiCallback<T>,
                           readCache: Boolean = false, headerMap: Map<String, Any?> = globalRequestHeader) {
            //Json中包含Null的Key将会在序列化时被忽略 所以需要提前将Map中Value为null的key值移除
            mapRemoveNullValue(paramsMap)
            //获取缓存
            if (readCache) {
                // GET uses the same cache rules as the POST variants, keyed by url plus query
                // parameters.
                val cache = CacheUtil.get<Any>(getCacheKey(url, paramsMap))
                if (cache != null) {
                    callback.success(cache as T?)
                }
            }
            val call = RetrofitRequest.INSTANCE.getRequest(url, headerMap, paramsMap)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    handleFail(t, callback)
                    deleteCache(readCache, url, paramsMap)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    handleSuccess(response, callback, readCache, url, paramsMap)
                }
            })
        }

        /**
         * 基础请求method POST
         *
         * @param url
         * @param paramsMap
         * @param callback
         * @param readCache  是否需要添加缓存
         * @param headerMap
         * @param <T>
         */
        fun <T> postRequest(url: String, paramsMap: Map<String, Any?> = globalDefaultMap, files:List<MultipartBody.Part>, callback: ApiCallback<T>,
                            readCache: Boolean = false, headerMap: Map<String, Any?> = globalRequestHeader) {
            //Json中包含Null的Key将会在序列化时被忽略 所以需要提前将Map中Value为null的key值移除
            mapRemoveNullValue(paramsMap)
            //获取缓存
            if (readCache) {
                // Multipart upload without an extra body part. The file list is not part of the
                // cache key.
                val cache = CacheUtil.get<Any>(getCacheKey(url, paramsMap))
                if (cache != null) {
                    callback.success(cache as T?)
                }
            }
            val call = RetrofitRequest.INSTANCE.postRequest(url, headerMap, files,paramsMap)
            call.enqueue(object : Callback<ResponseBody> {
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    handleFail(t, callback)
                    deleteCache(readCache, url, paramsMap)
                }

                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    handleSuccess(response, callback, readCache, url, paramsMap)
                }
            })
        }

        /**
         * Failures are sorted by the exception's text. Anything naming JsonSyntaxException is
         * reported as a data error (-2), and every other throwable as a network error (-3).
         */
        private fun <T> handleFail(t: Throwable, callback: ApiCallback<T>) {
            if (t.toString().contains("JsonSyntaxException")) {
                callbackFail(callback, -2, "data format error")
            } else {
                callbackFail(callback, -3, "network error")
            }
            // The trace is printed after the callback has run, so a callback that throws inside
            // callbackFail does not stop it.
            t.printStackTrace()
        }

        /**
         * Turns a completed HTTP response into either success or fail for the callback. Any
         * exception thrown anywhere inside is reported as code -2.
         */
        private fun <T> handleSuccess(response: Response<ResponseBody>, callback: ApiCallback<T>
                                      , readCache: Boolean, url: String, paramsMap: Map<String, Any?>) {
            try {
                val responseBody = response.body()
                // A missing body, as with non-2xx responses, fails with code -1. The message is
                // the error body's text, or "data is null" when there is none.
                if (responseBody == null) {
                    callbackFail(callback, -1, response.errorBody()?.string() ?: "data is null")
                    deleteCache(readCache, url, paramsMap)
                    return
                }

                var data: Any?
                val bodyStr = responseBody.string()
                // data starts as the raw text, and each branch below replaces it with the parsed
                // value.
                data = bodyStr
                // The callback must be an anonymous subclass or subclass with a concrete type
                // argument, such as object : ApiCallback<User>(). A raw or directly generic
                // callback fails this cast, and the outer catch reports it as -2.
                val callbackGenericType = callback.javaClass.genericSuperclass
                val dataType = (callbackGenericType as ParameterizedType).actualTypeArguments[0]

                //String类型需要特殊处理
                val rootResult = GsonUtils.fromJson(bodyStr, RestResult::class.java)
                // A null rootResult or a false status goes to the else branch. There, a missing
                // message means the body is parsed whole instead of being unwrapped.
                if (rootResult != null && rootResult.status) {
                    try {
                        // Only the envelope's "data" member is converted. For example,
                        // {"status":true,"data":{"id":1}} with ApiCallback<User> parses {"id":1}
                        // as User.
                        val jsonData = JsonUtil.findObject(bodyStr, "data")
                        val dataStr = jsonData?.toString()
                        // Any parameterized target is treated as a JSON array whose elements are
                        // of the first type argument. A List<User> target yields an ArrayList of
                        // User, one per array element.
                        if (dataType is ParameterizedType) { // 判断是否为泛型
                            val elementType = dataType.actualTypeArguments[0]
                            val result: MutableList<Any> = ArrayList()
                            val jsonArray = JsonParser().parse(dataStr).asJsonArray
                            for (bean in jsonArray) {
                                result.add(JsonUtil.gson.fromJson(bean, elementType))
                            }
                            data = result
                        } else {
                            val type = dataType as Class<*>
                            data = JsonUtil.fromJson(dataStr, type)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        data = null
                    }

                    // When the target is String and parsing produced null, the whole raw body is
                    // passed instead of just the data field.
                    if (data == null && dataType !is ParameterizedType) {
                        // 响应body为空 && 非List
                        val type = dataType as Class<*>
                        // This check only makes String targets fall back to the raw body text.
                        if (type == String::class.java) {
                            data = bodyStr
                        }
                    }

                    // success runs before the cache write, so a callback that throws is caught in
                    // callbackSuccess and the result is still cached.
                    @Suppress("UNCHECKED_CAST")
                    callbackSuccess(callback, data as T)
                    // Only results that reached success are cached. The cached value is the
                    // converted object, which later readCache calls hand back with an unchecked
                    // cast.
                    if (readCache) {
                        CacheUtil.put(getCacheKey(url, paramsMap), data)
                    }
                } else {
                    // A response with no message is treated as a bare payload rather than a
                    // failure. For example, a plain JSON array body for ApiCallback<List<Item>> is
                    // parsed directly with no envelope.
                    if (rootResult?.message.isNullOrEmpty()) {
                        try {
                            if (dataType is ParameterizedType) { // 判断是否为泛型
                                val elementType = dataType.actualTypeArguments[0]
                                val result: MutableList<Any> = ArrayList()
                                val jsonArray = JsonParser().parse(bodyStr).asJsonArray
                                for (bean in jsonArray) {
                                    result.add(JsonUtil.gson.fromJson(bean, elementType))
                                }
                                data = result
                            } else {
                                val type = dataType as Class<*>
                                data = JsonUtil.fromJson(bodyStr, type)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            data = null
                        }

                        if (data == null && dataType !is ParameterizedType) {
                            // 响应body为空 && 非List
                            val type = dataType as Class<*>
                            if (type == String::class.java) {
                                data = bodyStr
                            }
                        }

                        @Suppress("UNCHECKED_CAST")
                        callbackSuccess(callback, data as T)
                        if (readCache) {
                            CacheUtil.put(getCacheKey(url, paramsMap), data)
                        }
                    } else {
                        // A response that carries a message but not a true status is a server-side
                        // failure. Its own code and message are passed on, and both may be null
                        // when rootResult is null.
                        callbackFail(callback, rootResult?.code, rootResult?.message)
                        deleteCache(readCache, url, paramsMap)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()

                // Reaching here means reading or converting the body threw, for example a
                // non-ParameterizedType callback. The cache entry is dropped so a stale value is
                // not served next time.
                callbackFail(callback, -2, "data format error")
                deleteCache(readCache, url, paramsMap)
            }
        }

        /**
         * Shorthand for getRequest with identical arguments and defaults.
         */
        fun <T> request(url: String, paramsMap: Map<String, Any?> = globalDefaultMap, callback: ApiCallback<T>,
                        readCache: Boolean = false, headerMap: Map<String, Any?> = globalRequestHeader) {
            getRequest(url, paramsMap, callback, readCache, headerMap)
        }

        /**
         * The flag passed in is the caller's readCache, so entries are only removed for requests
         * that use the cache.
         */
        private fun deleteCache(delete: Boolean, url: String, paramsMap: Map<String, Any?>) {
            if (delete) {
                CacheUtil.delete(getCacheKey(url, paramsMap))
            }
        }


        /**
         * 获取缓存Key
         *
         * @param url
         * @param paramsMap
         * @return
         */
        private fun getCacheKey(url: String, paramsMap: Map<String, Any?>): String {
            //获取完整的url路径
            val fullPath = StringBuilder(url).append("?")
            //拼接参数
            for ((key, v) in paramsMap) {
                // Pairs are appended in the map's iteration order as key=value&. For url
                // "user/info" with id=5, the hashed text is "user/info?id=5&". The same entries in
                // a differently ordered map give a different key.
                fullPath.append(key).append("=")
                        .append(v ?: "null")
                        .append("&")
            }
            // The text is hashed so the cache key has a fixed form no matter how long the url and
            // parameters are.
            return StringUtil.MD5(fullPath.toString())
        }

        /**
         * 数据请求失败回调
         *
         * @param callback
         * @param code
         * @param msg
         * @param <T>
         */
        private fun <T> callbackFail(callback: ApiCallback<T>, code: Int?, msg: String?) {
            try {
                val listener = failedListener
                // Codes 403 and 200 go to the global listener instead of the callback when one is
                // registered. Without a listener, they reach callback.fail like any other code.
                if (listener != null && (code == 403 || code == 200)) {
                    listener.failed()
                    return
                }
                // Exceptions thrown by the callback are caught and printed, so a faulty fail
                // handler cannot crash the Retrofit callback thread.
                callback.fail(code, msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 数据请求成功回调
         *
         * @param callback
         * @param result
         * @param <T>
         */
        private fun <T> callbackSuccess(callback: ApiCallback<T>, result: T) {
            // Errors from the caller's success handler are printed and swallowed, so handleSuccess
            // goes on to its cache write.
            try {
                callback.success(result)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * 默认请求超时时间
         */
        const val DEFAULT_REQUEST_TIMEOUT = 40L

        // Retrofit 数据接口根目录
        var BASE_URL = "https://api.example/"
        /**
         * Changes the caller's map in place. Keys are collected first and removed afterwards,
         * because removing during the for loop over the same map would throw
         * ConcurrentModificationException.
         */
        private fun mapRemoveNullValue(map: Map<String, Any?>) {
            val keys: MutableList<String> = ArrayList()
            for ((key, value) in map) {
                if (value == null) {
                    keys.add(key)
                }
            }
            for (key in keys) {
                // Only HashMap instances, including subclasses, are changed. Any other Map keeps
                // its null values, and those reach getCacheKey as the text "null".
                if (map is HashMap<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    (map as MutableMap<String, Any?>).remove(key)
                }
            }
        }
    }

    /**
     * 回调
     *
     * @param <T>
     */
    @Suppress("PropertyName")
    abstract class ApiCallback<T> {

        /**
         * 请求成功
         *
         * @param result
         */
        abstract fun success(result: T?)

        /**
         * 请求失败
         *
         * @param code
         * @param msg
         */
        abstract fun fail(code: Int?, msg: String?)
    }

    /**
     * Header names shared by the request layer. Only token, language, channel name and OAID are
     * written by globalRequestHeader.
     */
    class HeaderConstant {

        companion object {

            /**
             * 用户身份 token
             */
            const val HEADER_NAME_TOKEN = "token"

            /**
             * 语言
             */
            const val HEADER_NAME_LANGUAGE = "language"

            /**
             * 客户端系统版本
             */
            const val HEADER_NAME_OS_VERSION = "OSVersion"

            /**
             * 客户端设备信息
             */
            const val HEADER_NAME_DEVICE_INFO = "deviceInfo"

            /**
             * 客户端版本号
             */
            const val HEADER_NAME_CLIENT_VERSION_NAME = "versionName"

            /**
             * 客户端类型
             */
            const val HEADER_NAME_CLIENT_TYPE = "clientType"

            /**
             * 客户端渠道号
             */
            const val HEADER_NAME_CLIENT_CHANNEL_NAME = "channelName"

            /**
             * 客户端设备 IMEI
             */
            const val HEADER_NAME_CLIENT_IMEI = "imei"

            /**
             * 客户端android id
             */
            const val HEADER_NAME_CLIENT_ANDROIDID = "androidID"

            /**
             * 是否使用模拟器登陆
             */
            const val HEADER_NAME_CLIENT_ISEMULATOR = "isEmulator"

            /**
             * OAID
             */
            const val HEADER_NAME_CLIENT_OAID = "oaid"
        }
    }
}

/**
 * Process-wide hook for token failures. It is read by callbackFail on each failure, and the setter
 * is private, so it can only be set through setFailedListener.
 */
var failedListener: ITokenFailedListener? = null
    private set

/**
 * Passing null unregisters the hook, so 403 and 200 failure codes go back to each request's
 * callback.
 */
fun setFailedListener(listener: ITokenFailedListener?) {
    failedListener = listener
}
