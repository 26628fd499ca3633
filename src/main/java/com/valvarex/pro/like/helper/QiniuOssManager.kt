/*
 * Uploads files to Qiniu storage and fetches the two server values this needs: the image URL
 * prefix, kept in Constants, and the upload token, kept here. Callers run loadToken before upload
 * or updateLogFile, because both send whatever token was stored last. One shared cancel flag links
 * cancelTask to every upload in flight, and each new upload clears it. Progress and results go
 * back through OnFileUploadLisenter, with percent scaled to a 0 to 100 range.
 */
package com.valvarex.pro.like.helper

import app.meltenix.kwa.common.retrofit.ApiRequest
import app.meltenix.kwa.common.retrofit.CacheUtil

import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.RegexUtil
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions

import org.json.JSONObject

import kotlin.math.roundToLong

/**
 * Qiniu oss manager
 * 七牛OSS管理器
 */
object QiniuOssManager {

    /**
     * Guards loadPreUrl, so a second call while a request is pending does nothing.
     */
    private var mLoading = false
    private var mToken: String = ""
    /**
     * Time in milliseconds of the last successful token fetch.
     */
    private var mLastUpdateTokenTime: Long = 0

    /**
     * HTTPS is used only when the app's API base URL starts with https, and responses time out
     * after 60 seconds.
     */
    private var mUploadManager = UploadManager(Configuration.Builder()
            .useHttps(ApiRequest.BASE_URL.startsWith("https"))
            .responseTimeout(60)
            .build(), 3)

    /**
     * Read by each upload's cancellation signal, so setting it affects all running uploads at
     * once.
     */
    private var isCancelled = false

    fun loadPreUrl() {
        if (mLoading) return
        mLoading = true
        NetClient.api.getQiniuPreUrl()
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<String>>() {
                    override fun success(data: RestResult<String>) {
                        // A non-success reply leaves the old prefix in place, while a success with
                        // null data stores an empty prefix.
                        if (data.isSuccess) Constants.IMG_PRE_URL = data.data ?: ""
                    }

                    override fun end() {
                        // end() clears the guard, which lets the next loadPreUrl call go through.
                        mLoading = false
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {}
                    override fun start() {}
                })
    }

    /**
     * 更新上传token，成功后回调complete
     */
    fun loadToken(complete: (String) -> Unit) {
        // complete runs only when the server returns a non-null token. Errors are swallowed, so in
        // that case complete is never called and the old token stays.
        NetClient.api.getQiniuUploadToken()
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<String>>() {

                    override fun success(data: RestResult<String>) {
                        if (data.isSuccess && data.data != null) {
                            mToken = data.data ?: ""
                            mLastUpdateTokenTime = System.currentTimeMillis()
                            complete(data.data!!)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {}
                })
    }

    fun updateLogFile(filePath: String, lisenter: OnFileUploadLisenter) {
        isCancelled = false
        // The key groups logs by the cached user id, or 0 when none is cached. For example, user
        // 42 gives log/42/android_<time>.log, with the time written as yyyy-MM-dd HH:mm:ss.
        val key = "log/${(CacheUtil["sp_user_id", 0] as Number).toInt()}/android_${DateUtil.getNowTime("yyyy-MM-dd HH:mm:ss")}.log"
        val options = UploadOptions(null, null, false, object : UpProgressHandler {
            override fun progress(key: String?, percent: Double) {
                // percent arrives as a fraction, so 0.456 becomes 45.6 and rounds to 46 of 100.
                lisenter.onProgress((percent * 100).roundToLong(), 100)
                System.out.println("qiniu" + key + ": " + percent)
            }
        }, object : UpCancellationSignal {
            override fun isCancelled(): Boolean {
                return QiniuOssManager.isCancelled
            }
        })

        val res = object : UpCompletionHandler {
            override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                // Any result that is not OK calls onError. Only status -4 or -5 also shows a retry
                // toast.
                if (null != info && info.isOK) lisenter.onSuccess(key!!)
                else {
                    if (info.statusCode == -4 || info.statusCode == -5) toast("上传失败,请重试")
                    lisenter.onError()
                    println("文件上传失败----->" + info.error)
                }
            }
        }

        mUploadManager.put(filePath, key, mToken, res, options)
    }

    /**
     * Upload 上传文件
     *
     * @param filePath 本地资源路径
     * @param lisenter 上传进度及结果回调
     */
    fun upload(filePath: String, lisenter: OnFileUploadLisenter) {
        isCancelled = false
        // Names the object by the current millisecond plus the suffix that RegexUtil.getFileEnd
        // takes from the path.
        val key = "android_${System.currentTimeMillis()}.${RegexUtil.getFileEnd(filePath)}"
        val options = UploadOptions(null, null, false, object : UpProgressHandler {
            override fun progress(key: String?, percent: Double) {
                lisenter.onProgress((percent * 100).roundToLong(), 100)
                System.out.println("qiniu" + key + ": " + percent)
            }
        }, object : UpCancellationSignal {
            override fun isCancelled(): Boolean {
                return QiniuOssManager.isCancelled
            }
        })

        val res = object : UpCompletionHandler {
            override fun complete(key: String?, info: ResponseInfo, response: JSONObject?) {
                if (null != info && info.isOK) lisenter.onSuccess(key!!)
                else {
                    if (info.statusCode == -4 || info.statusCode == -5) toast("上传失败,请重试")
                    lisenter.onError()
                    println("文件上传失败----->" + info.error)
                }
            }
        }

        // Uses the same progress, cancellation and completion handling as updateLogFile; only the
        // object key differs.
        mUploadManager.put(filePath, key, mToken, res, options)
    }

    fun cancelTask() {
        // The upload SDK polls this through UpCancellationSignal. The next upload or updateLogFile
        // call sets it back to false.
        isCancelled = true
    }
}
