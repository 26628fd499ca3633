/*
 * Instance-level entry point for network calls: every method passes its arguments straight to the
 * matching ApiRequest function. Params and headers default to ApiRequest.globalDefaultMap and
 * globalRequestHeader, read at each call, so changes to those shared maps reach later requests
 * made without explicit maps. readCache defaults to false.
 */
package app.meltenix.kwa.common.retrofit

import okhttp3.MultipartBody
import okhttp3.RequestBody

class RequestModel {
    fun <T> request(
        url: String,
        paramsMap: Map<String, Any> = ApiRequest.globalDefaultMap,
        callback: ApiRequest.ApiCallback<T>,
        readCache: Boolean = false,
        headerMap: Map<String, Any> = ApiRequest.globalRequestHeader
    ) {
        ApiRequest.request(url, paramsMap, callback, readCache,headerMap)
    }

    fun <T> getRequest(
        url: String,
        paramsMap: Map<String, Any> = ApiRequest.globalDefaultMap,
        callback: ApiRequest.ApiCallback<T>,
        readCache: Boolean = false,
        headerMap: Map<String, Any> = ApiRequest.globalRequestHeader
    ) {
        ApiRequest.getRequest(url, paramsMap, callback, readCache,headerMap)
    }

    fun <T> postRequest(
        url: String,
        paramsMap: Map<String, Any> = ApiRequest.globalDefaultMap,
        callback: ApiRequest.ApiCallback<T>,
        readCache: Boolean = false,
        headerMap: Map<String, Any> = ApiRequest.globalRequestHeader
    ) {
        ApiRequest.postRequest(url, paramsMap, callback, readCache,headerMap)
    }

    /**
     * Overload for a caller-built body; paramsMap comes before it, so to keep the default params
     * the remaining arguments must be named.
     */
    fun <T> postRequest(
        url: String,
        paramsMap: Map<String, Any> = ApiRequest.globalDefaultMap,
        requestBody: RequestBody,
        callback: ApiRequest.ApiCallback<T>,
        readCache: Boolean = false,
        headerMap: Map<String, Any> = ApiRequest.globalRequestHeader
    ) {
        ApiRequest.postRequest(url, paramsMap, requestBody, callback, readCache,headerMap)
    }

    /**
     * Takes both a request body and multipart parts; how they are combined is left to ApiRequest.
     */
    fun <T> postRequest(
        url: String,
        paramsMap: Map<String, Any> = ApiRequest.globalDefaultMap,
        requestBody: RequestBody,
        files: List<MultipartBody.Part>,
        callback: ApiRequest.ApiCallback<T>,
        readCache: Boolean = false,
        headerMap: Map<String, Any> = ApiRequest.globalRequestHeader
    ) {
        ApiRequest.postRequest(url, paramsMap, requestBody, files, callback, readCache,headerMap)
    }

    /**
     * Multipart-only overload; the files list is passed as is.
     */
    fun <T> postRequest(
        url: String,
        paramsMap: Map<String, Any> = ApiRequest.globalDefaultMap,
        files: List<MultipartBody.Part>,
        callback: ApiRequest.ApiCallback<T>,
        readCache: Boolean = false,
        headerMap: Map<String, Any> = ApiRequest.globalRequestHeader
    ) {
        ApiRequest.postRequest(url, paramsMap, files, callback, readCache,headerMap)
    }

}
