/*
 * Base observer for network calls. It shows a loading dialog on subscribe and passes each value to
 * success. It turns any error into a code plus an ErrorModel for failure. Completion hides the
 * dialog and calls end, and onError calls onComplete itself, so end runs after both success and
 * failure.
 */
package com.valvarex.pro.like.http

import android.app.Activity
import com.alibaba.fastjson.JSONException
import com.blankj.utilcode.util.GsonUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.utils.LogUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

abstract class NetResponse<T>(private val activity: Activity? = null,
    private val showDialog: Boolean = true,
    val message: String = AppContext.context.getString(R.string.loading))
    : Observer<T> {

    open fun start() {}
    abstract fun success(data: T)
    abstract fun failure(statusCode: Int, errorModel: ErrorModel)
    open fun end() {}

    override fun onSubscribe(d: Disposable) {
        activity?.apply {
            // The dialog appears only with a non-null activity that is not finishing and
            // showDialog set.
            if (!isFinishing && showDialog) {
                LoadingDialog.show(this, message)
            }
        }
        start()
    }

    override fun onError(e: Throwable) {
        LogUtil.e("=======NetResponse===onError===",""+ GsonUtils.toJson(e))
        // 网络错误
        when (e) {
            is HttpException -> {
                // Statuses other than 500, 502 and 404 fall back to UNEXPECTED_ERROR.
                val exception = when (e.code()) {
                    NetErrorType.INTERNAL_SERVER_ERROR -> NetErrorType(NetErrorType.INTERNAL_SERVER_ERROR)
                    NetErrorType.BAD_GATEWAY -> NetErrorType(NetErrorType.BAD_GATEWAY)
                    NetErrorType.NOT_FOUND -> NetErrorType(NetErrorType.NOT_FOUND)
                    else -> NetErrorType(NetErrorType.UNEXPECTED_ERROR)
                }
                // failure gets the raw status, so a 401 arrives as 401 with the unexpected-error
                // message.
                failure(e.code(), exception.getErrorModel())
                // RxJava does not call onComplete after onError, so it is called here to hide the
                // dialog and run end.
                onComplete()
                return
            }

        }

        // Non-HTTP errors are classed by exception type; unknown host and refused connection both
        // become 499.
        val exception = when (e) {
            is JSONException -> NetErrorType(NetErrorType.JOSN_ERROR)
            is UnknownHostException ->NetErrorType(NetErrorType.NETWORK_NOT_CONNECT)
            is ConnectException -> NetErrorType(NetErrorType.NETWORK_NOT_CONNECT)
            is SocketTimeoutException -> NetErrorType(NetErrorType.CONNECTION_TIMEOUT) // 网络连接超时
            else -> NetErrorType(NetErrorType.UNEXPECTED_ERROR)
        }
        failure(exception.code, exception.getErrorModel())
        onComplete()

    }

    override fun onComplete() {
        if (showDialog) {
            LoadingDialog.cancel()
        }
        end()
    }

    override fun onNext(t: T) {
        LogUtil.e("=======NetResponse===onNext==",""+GsonUtils.toJson(t))
        when (t) {
            is RestResult<*> -> if (t.code ==  RestResult.CODE_NOT_LOGIN){
                UserHelper.clearUser()
            }
        }
        success(t)
    }
}
