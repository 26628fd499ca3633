/*
 * Wraps the user actions on trends: liking a trend or a comment, deleting a trend, and reporting a
 * trend or a comment. Each action first calls UserHelper.checkLogin and does nothing when it
 * returns false. Each request goes through NetClient.api, NetworkScheduler.compose() and a
 * NetResponse subscriber. On success the subscriber checks RestResult.isSuccess and toasts the
 * server message if it is false; on failure it toasts the error and calls complete(false). Delete
 * and both reports first show a two-button dialog, and the request is sent only when its callback
 * gets true.
 */
package com.valvarex.pro.like.helper

import android.app.Activity
import android.view.Gravity
import android.widget.TextView

import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.TrendCommentModel
import com.valvarex.pro.like.model.TrendModel
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DialogUtil

import app.meltenix.kwa.common.util.MessageEvent

import org.greenrobot.eventbus.EventBus

/**
 * Holds no state of its own; each call keeps its arguments in the anonymous subscriber until the
 * response arrives.
 */
object TrendHandleHelper {

    /**
     * 点赞
     */
    fun praise(activity: Activity, id: String, position: Int, complete: (isPraise: Boolean) -> Unit = {}) {
        // When checkLogin returns false nothing is sent and complete is never called, so a caller
        // must not wait on it.
        if (UserHelper.checkLogin(activity)) {
            // The first argument to praiseTrend selects what is liked: 1 for a trend here, 2 for a
            // comment in praiseComment.
            NetClient.api.praiseTrend(1, id)
                    .compose(NetworkScheduler.compose())
                    .subscribe(object : NetResponse<RestResult<Boolean>>(activity, false) {
                        override fun success(data: RestResult<Boolean>) {
                            val isPraise = data.data
                            // The server returns the new like state rather than a change, so true
                            // means the trend is now liked. A null payload or a refusal only
                            // toasts the message and skips complete.
                            if (data.isSuccess && isPraise != null) {
                                complete(isPraise)
                                // Other screens can follow the change through the "like_trend"
                                // event, which carries the trend id, the new state and the
                                // caller's list position.
                                EventBus.getDefault().post(MessageEvent("like_trend", id).apply {
                                    status = isPraise
                                    this.position = position
                                })
                            } else {
                                data.message.toast()
                            }
                        }

                        override fun failure(statusCode: Int, errorModel: ErrorModel) {
                            errorModel.message.toast()
                            // A failed request reports false, which the caller cannot tell apart
                            // from an un-like.
                            complete(false)
                        }
                    })
        }
    }

    fun praiseComment(context: Activity, tvPraise: TextView, bean: TrendCommentModel, complete: (isPraise: Boolean) -> Unit = {}) {
        if (UserHelper.checkLogin(context)) {
            NetClient.api.praiseTrend(2, bean.id.toString())
                    .compose(NetworkScheduler.compose())
                    .subscribe(object : NetResponse<RestResult<Boolean>>() {
                        override fun success(data: RestResult<Boolean>) {
                            if (data.isSuccess) {
                                bean.apply {
                                    // The returned state sets the direction. True increments
                                    // likeNum and sets isPraise; false decrements it and clears
                                    // isPraise. For example, likeNum 4 with a reply of false
                                    // becomes 3, not liked.
                                    when {
                                        !data.data!! -> {
                                            likeNum--
                                            isPraise = false
                                        }
                                        data.data!! -> {
                                            likeNum++
                                            isPraise = true
                                        }
                                    }
                                }
                                // The TextView is redrawn from the bean just updated, so the model
                                // and the view show the same count and state.
                                setPraiseStatus(tvPraise, bean.isPraise, bean.likeNum)
                                complete(data.data!!)
                            } else data.message.toast()
                        }

                        override fun failure(statusCode: Int, errorModel: ErrorModel) {
                            errorModel.message.toast()
                            complete(false)
                        }
                    })
        }
    }

    fun setPraiseStatus(tv: TextView, state: Boolean, num: Int) {
        // A count of zero or less shows the like string instead of a number: num 0 gives the
        // label, num 12 gives "12".
        tv.text = if (num > 0) "$num" else AppContext.context.getString(R.string.like)
        // The unliked state uses ic_praise_normal with color_cccccc text, and the liked state uses
        // ic_praise_selected with color_F47983. Each icon goes at the start of the text.
        if (!state) {
            UiHelper.setTvDrawable(tv, R.drawable.ic_praise_normal, Gravity.START)
            tv.setTextColor(getResColor(R.color.color_cccccc))
        } else if (state) {
            UiHelper.setTvDrawable(tv, R.drawable.ic_praise_selected, Gravity.START)
            tv.setTextColor(getResColor(R.color.color_F47983))
        }
    }

    /**
     * 删除trend
     */
    fun delete(activity: Activity, bean: TrendModel, complete: (suc: Boolean) -> Unit = {}) {
        if (UserHelper.checkLogin(activity))
            // The confirmation dialog uses the notice title, a delete prompt and cancel/delete
            // buttons. The callback value decides whether anything is sent.
            DialogUtil.showDoubleTitleContentDialog(activity,
                    activity.getString(R.string.notice),
                    activity.getString(R.string.sure_delete_this_trend),
                    activity.getString(R.string.cancel), activity.getString(R.string.delete)) {
                // When the callback gets false the method ends quietly, and complete is not
                // invoked.
                if (it)
                    NetClient.api.deleteTrend(bean.id)
                            .compose(NetworkScheduler.compose())
                            .subscribe(object : NetResponse<RestResult<Boolean>>(activity, false) {
                                override fun success(data: RestResult<Boolean>) {
                                    // complete(true) runs before the success toast. If the server
                                    // refuses, its message is toasted and complete is left
                                    // uncalled.
                                    if (data.isSuccess) {
                                        complete(true)
                                        activity.getString(R.string.delete_suc).toast()
                                    } else data.message.toast()
                                }

                                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                                    errorModel.message.toast()
                                    complete(false)
                                }
                            })
            }
    }

    /**
     * 举报话题
     */
    fun report(activity: Activity, bean: TrendModel, complete: (suc: Boolean) -> Unit = {}) {
        if (UserHelper.checkLogin(activity))
            DialogUtil.showDoubleTitleContentDialog(activity,
                    activity.getString(R.string.notice),
                    activity.getString(R.string.sure_report_this_trend),
                    activity.getString(R.string.cancel), activity.getString(R.string.report)) {
                if (it)
                    // Type 0 reports a trend. The trend author's id is the reported user, the
                    // trend id is the last argument, and the three parameters between them are
                    // null.
                    NetClient.api.report(0, bean.userId.toString(), null, null, null, bean.id.toString())
                            .compose(NetworkScheduler.compose())
                            .subscribe(object : NetResponse<RestResult<Boolean>>(activity, false) {
                                override fun success(data: RestResult<Boolean>) {
                                    // As with delete, only a successful result reaches
                                    // complete(true); a refusal only shows the server message.
                                    if (data.isSuccess) {
                                        complete(true)
                                        activity.getString(R.string.report_suc).toast()
                                    } else data.message.toast()
                                }

                                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                                    errorModel.message.toast()
                                    complete(false)
                                }
                            })
            }
    }


    /**
     * 举报评论
     */

    fun reportComment(activity: Activity, bean: TrendCommentModel, complete: (suc: Boolean) -> Unit = {}) {
        // Follows the same confirm-then-send flow as report, but targets a comment model instead
        // of a trend.
        if (UserHelper.checkLogin(activity)) {
            DialogUtil.showDoubleTitleContentDialog(activity,
                    activity.getString(R.string.notice),
                    activity.getString(R.string.sure_report_this_comment),
                    activity.getString(R.string.cancel), activity.getString(R.string.report)) {
                if (it)
                    // Type 1 reports a comment: its author is the reported user, the comment the data.
                    NetClient.api.report(1, bean.userId.toString(), dataId = bean.id.toString())
                            .compose(NetworkScheduler.compose())
                            .subscribe(object : NetResponse<RestResult<Boolean>>() {
                                override fun success(data: RestResult<Boolean>) {
                                    // The report_suc toast is shared with the trend report, so
                                    // both report kinds show the same confirmation text.
                                    if (data.isSuccess) {
                                        complete(true)
                                        activity.getString(R.string.report_suc).toast()
                                    } else data.message.toast()
                                }

                                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                                    errorModel.message.toast()
                                    complete(false)
                                }
                            })
            }
        }
    }
}
