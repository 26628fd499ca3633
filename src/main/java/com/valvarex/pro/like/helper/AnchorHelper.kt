/*
 * Wraps several user-related REST calls made through NetClient.api, each scheduled by
 * NetworkScheduler.compose() and answered through a NetResponse callback. Results reach the caller
 * through a completion lambda, and failures or unsuccessful results are mostly shown as a toast.
 * The follow toggle also broadcasts a "focus_user" MessageEvent on the default EventBus, and the
 * online-status update writes the new status into SampleApplicationLike.mCurrentUser. Calls that
 * take an activity bind their subscription to its lifecycle.
 */
package com.valvarex.pro.like.helper

import android.annotation.SuppressLint
import android.app.Activity

import app.meltenix.kwa.common.util.MessageEvent

import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.UserDetailBean
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import org.greenrobot.eventbus.EventBus

object AnchorHelper {

    /**
     *  获取主播信息
     * */
    @SuppressLint("CheckResult")
    fun loadAnchorInfo(
        activity: Activity?,
        id: String,
        complete: (userModel: UserDetailBean) -> Unit
    ) {


        // Declared as var so the stream can be replaced by its lifecycle-bound form below.
        var observable = NetClient.api.getUserDetail(id)
            .compose(NetworkScheduler.compose())

        // Binding only happens with a non-null activity, which must then be an RxAppCompatActivity
        // or the cast throws; with null, the request runs unbound.
        if (activity != null) {
            observable = observable.bindToLifecycle(activity as RxAppCompatActivity)
        }

        observable
            .subscribe(object : NetResponse<RestResult<UserDetailBean>>() {
                override fun success(data: RestResult<UserDetailBean>) {
                    // complete runs only when the result is successful and carries data; otherwise
                    // the server message is toasted and complete is never called.
                    if (data.isSuccess && data.data != null) {
                        complete(data.data!!)

                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }


    /**
     * 关注或取关
     * */
    fun followOrCancelAnchor(anchorId: String, complete: (status: Boolean, likeCount: Boolean) -> Unit) {

        NetClient.api.likeUser(anchorId)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<Boolean>>() {
                override fun success(data: RestResult<Boolean>) {

                    if (data.isSuccess && data.data != null) {
                        // The first argument is always true. The second is the server's Boolean,
                        // which is passed to complete and then used as the event status after
                        // complete returns.
                        complete(true, data.data!!)

                        // 发出关注或取消通知
                        val messageEvent = MessageEvent("focus_user", anchorId)
                        messageEvent.status = data.data!!
                        EventBus.getDefault().post(messageEvent)

                    } else {
                        toast(data.message)
                    }

                }


                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

            })
    }


    /**
     *  更新用户在线状态
     *  */
    fun setUserOnline(onlineStatus: Int, userId: String = "", complete: (onlineStatus: Int) -> Unit) {

        NetClient.api.setUserOnline(onlineStatus, userId)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<Int>>() {
                // A transport failure reports -1 to complete, while a response that is not
                // isSuccess or lacks data calls neither complete nor toast.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    complete(-1)
                }

                override fun success(data: RestResult<Int>) {
                    if (data.isSuccess && data.data != null) {
                        // The cached current user, if there is one, is updated before complete
                        // runs, so the callback already sees the new status.
                        SampleApplicationLike.mCurrentUser?.onlineStatus = data.data!!
                        complete(data.data!!)
                    }
                }
            })
    }


    /**
     * 刷新用户通话状态
     * */
    fun refreshUserStatus(activity: RxAppCompatActivity) {

        val observable = NetClient.api.refreshUserStatus()
            .compose(NetworkScheduler.compose())

        observable
            .bindToLifecycle(activity)
            .subscribe(object : NetResponse<RestResult<Any>>() {
                // Both callbacks are empty, so the response is ignored once the request has been
                // made.
                override fun success(data: RestResult<Any>) {

                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {

                }

            })
    }


    /*
    *
    *  购买微信
    *
    */
    fun beyWeChat(activity: RxAppCompatActivity, beUserId: Int, complete: (RestResult<String>) -> Unit) {

        val observable = NetClient.api.buyWeChat(beUserId)
            .compose(NetworkScheduler.compose())

        observable
            .bindToLifecycle(activity)
            .subscribe(object : NetResponse<RestResult<String>>(activity) {

                // The whole RestResult is handed over without checking isSuccess, so the caller
                // must check it; only failure shows a toast.
                override fun success(data: RestResult<String>) {
                    complete(data)
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

            })
    }
}
