/*
 * Gives one transformer that subscribes upstream on the io scheduler and delivers results on the
 * Android main thread.
 */
package com.valvarex.pro.like.http

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object NetworkScheduler {
    /**
     * 异步线程(发出事件) - UI线程(接收事件)
     */
    fun <T> compose(): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
