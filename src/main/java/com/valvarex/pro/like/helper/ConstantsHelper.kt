/*
 * A singleton that keeps two server dictionary lists in memory and wraps several one-off API
 * calls, so callers only pass a callback. Each call runs through NetClient.api,
 * NetworkScheduler.compose() and a NetResponse subscriber. Most failure handlers do nothing.
 * praiseNet is the one that reports failures. The two lists are shared mutable state: they are
 * filled by init or by the first request and are never cleared afterwards.
 */
package com.valvarex.pro.like.helper

import android.app.Activity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.DictModel
import com.valvarex.pro.like.model.LuckyTurntableModel
import com.valvarex.pro.like.model.ReportType
import com.valvarex.pro.like.other.toast

object ConstantsHelper {

    /**
     * 星座列表
     */
    val mConstellationList: ArrayList<String> = ArrayList()

    /**
     * 联系方式列表
     */
    val mCallWayList: ArrayList<DictModel> = ArrayList()

    /**
     * Warms both caches with empty callbacks, so later getters can answer from memory without a
     * request.
     */
    fun init() {
        getConstellation {}
        getCallWay {}
    }

    fun getConstellation(complete: (List<String>) -> Unit) {
        // A non-empty list counts as loaded. If the server returns an empty list, net never calls
        // back, so the list stays empty. Each later call then requests again, and that caller's
        // callback never fires.
        if (mConstellationList.isNotEmpty()) {
            complete(mConstellationList)
        } else {
            net("constellation") { list ->
                mConstellationList.clear()
                // Only the display name of each DictModel is kept, so the model's other fields are
                // lost for this list.
                list.forEach { model ->
                    mConstellationList.add(model.showName)
                }
                complete(mConstellationList)
            }
        }
    }

    fun getCallWay(complete: (List<DictModel>) -> Unit) {
        if (mCallWayList.isNotEmpty()) {
            complete(mCallWayList)
        } else {
            net("connect_mode") { list ->
                mCallWayList.clear()
                mCallWayList.addAll(list)
                complete(mCallWayList)
            }
        }
    }

    /**
     * The callback runs only when the result is marked successful and carries a non-empty list.
     * Failures, unsuccessful results and empty data all end silently with no callback.
     */
    fun net(code: String, complete: (List<DictModel>) -> Unit) {
        NetClient.api
                .getDictInfo(code)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<List<DictModel>>>() {
                    override fun success(data: RestResult<List<DictModel>>) {
                        if (data.isSuccess && !data.data.isNullOrEmpty()) {
                            complete(data.data!!)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {}
                })
    }

    fun getLuckyTurntable(activity: Activity, complete: (LuckyTurntableModel) -> Unit) {
        NetClient.api
                .getLuckyTurntable()
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<LuckyTurntableModel>>(activity) {
                    override fun success(data: RestResult<LuckyTurntableModel>) {
                        // A null payload ends silently, with no callback.
                        data.data?.let(complete)
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {}
                })
    }

    fun updateWeChatSale(status: Int) {
        NetClient.api
                .updateWeChatSale(status)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<Int>>() {
                    override fun success(data: RestResult<Int>) {
                        // The local user's flag is set to the requested status after any
                        // successful response, whatever Int comes back. If mCurrentUser is null,
                        // the update is skipped.
                        SampleApplicationLike.mCurrentUser?.setIsSellWechat(status)
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {}
                })
    }

    /**
     * complete(ok, value): ok says the request got through, and value is the server's Boolean. A
     * failure toasts and calls complete(false, false). An unsuccessful result toasts without a
     * callback, and so does a null payload.
     */
    fun praiseNet(type: Int, id: String, complete: (Boolean, Boolean) -> Unit) {
        NetClient.api
                .praiseTrend(type, id)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<Boolean>>() {
                    override fun success(data: RestResult<Boolean>) {
                        if (data.isSuccess) {
                            data.data?.let { complete(true, it) }
                        } else {
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                        complete(false, false)
                    }
                })
    }

    fun getReportType(activity: Activity, complete: (List<ReportType>) -> Unit) {
        NetClient.api
                .getReportType()
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<List<ReportType>>>(activity) {
                    override fun success(data: RestResult<List<ReportType>>) {
                        data.data?.let(complete)
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {}
                })
    }

    /**
     * The whole RestResult goes to the caller, which must check isSuccess itself. A network
     * failure gives no callback.
     */
    fun report(activity: Activity, reportType: Int, dataId: String? = null, beUserId: String, content: String? = null,
               reportLabel: String? = null, picture: String? = null, complete: (RestResult<Boolean>) -> Unit) {
        NetClient.api
                .report(reportType = reportType, beUserId = beUserId, content = content, reportLabel = reportLabel,
                        picture = picture, dataId = dataId)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<Boolean>>(activity) {
                    override fun success(data: RestResult<Boolean>) {
                        complete(data)
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {}
                })
    }

}
