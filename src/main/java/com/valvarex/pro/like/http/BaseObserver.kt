package com.valvarex.pro.like.http

import android.app.Activity
import com.valvarex.pro.like.other.toast
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * An Observer with a loading dialog while an activity is given. A RestResult whose status is
 * false goes to onFailure with the server's message, like a network error does.
 */
abstract class BaseObserver<T>(private val activity: Activity? = null) : Observer<T> {

    abstract fun onSuccess(t: T?)

    open fun onFailure(e: Throwable, errorMsg: String) {
        toast(errorMsg)
    }

    open fun onFinish() {}

    override fun onSubscribe(d: Disposable) {
        activity?.apply {
            if (!isFinishing) {
                LoadingDialog.show(this)
            }
        }
    }

    override fun onNext(t: T) {
        if (t is RestResult<*> && !t.isSuccess) {
            onFailure(IllegalStateException(t.message), t.message)
        } else {
            onSuccess(t)
        }
    }

    override fun onError(e: Throwable) {
        onFailure(e, e.message ?: e.toString())
        onComplete()
    }

    override fun onComplete() {
        if (activity != null) {
            LoadingDialog.cancel()
        }
        onFinish()
    }
}
