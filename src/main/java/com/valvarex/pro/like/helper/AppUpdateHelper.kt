/*
 * Asks the server for the latest Android version record and offers an update when it is newer than
 * the installed build. The result comes back through the network response's success or failure
 * callback, and the outcome is reported to the caller's isNeedUpdate callback. A non-mandatory
 * update can be held back for the day by a date stored in the cache, unless the caller sets
 * isIgnoreDelayConfig.
 */
package com.valvarex.pro.like.helper

import app.meltenix.kwa.common.retrofit.CacheUtil
import com.blankj.utilcode.util.AppUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.VersionModel
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.dialog.UpdateApkDialog
import com.valvarex.pro.like.utils.DateUtil
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

object AppUpdateHelper {
    /**
     * @param activity RxAppCompatActivity
     * @param showLoading Boolean 是否显示loadingview
     */
    fun checkNewVersion(
        activity: RxAppCompatActivity,
        showLoading: Boolean = false,
        isNeedUpdate: (Boolean) -> Unit
    ) {
        // Passing false for isIgnoreDelayConfig means this overload honours the stored delay date.
        checkNewVersion(activity, showLoading, false, isNeedUpdate)
    }

    fun checkNewVersion(
        activity: RxAppCompatActivity,
        showLoading: Boolean = false,
        isIgnoreDelayConfig: Boolean = false,
        isNeedUpdate: (Boolean) -> Unit
    ) {
        // NetResponse gets the activity only when showLoading is true, otherwise null; the toasts
        // below are also shown only when showLoading is true.
        NetClient.api.getNewVersion("version_android", activity.getString(R.string.app_update_name))
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(activity)
            .subscribe(object : NetResponse<RestResult<VersionModel>>(if (showLoading) activity else null) {

                override fun success(data: RestResult<VersionModel>) {
                    if (data.isSuccess && data.data != null) {
                        // The update path is taken only when the server code is strictly greater:
                        // server "12" against installed 11 offers the update, while 11 against 11
                        // reports false.
                        if (Integer.parseInt(data.data!!.versionCode) > AppUtils.getAppVersionCode()) {
                            try {
                                val updateApkDialog = UpdateApkDialog(activity, data.data)
                                // An empty default means that no delay date has been stored.
                                val delayTime = CacheUtil.get("SP_APP_UPDATE_DELAY_TIME", "")
                                // Mandatory updates, and callers that pass isIgnoreDelayConfig,
                                // skip the delay-date check.
                                if (!data.data!!.isMust && !isIgnoreDelayConfig) {
                                    // If the stored delay date falls on today, the dialog is not
                                    // shown.
                                    if (!delayTime.isNullOrEmpty() && DateUtil.isToday(DateUtil.dateToStamp(delayTime))) {
                                        return
                                    }
                                }
                                // This check keeps the dialog from being shown a second time if it
                                // is already visible.
                                if (!updateApkDialog.isShowing) {
                                    updateApkDialog.show()
                                }
                                isNeedUpdate(true)
                            } catch (t: Throwable) {
                                isNeedUpdate(false)
                                t.printStackTrace()
                            }
                        } else {
                            isNeedUpdate(false)
                            if (showLoading) toast(R.string.current_version_is_new)
                        }
                    } else {
                        // Either the server reported failure or it returned no version record.
                        isNeedUpdate(false)
                        if (showLoading) toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    isNeedUpdate(false)
                    if (showLoading) toast(errorModel.message)
                }

            })
    }

}
