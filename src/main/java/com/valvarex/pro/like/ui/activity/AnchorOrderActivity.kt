/*
 * Shows the talk duration and amount of one call order. initData reads the order id from the
 * launching intent, and loadDetail asks the server for that order. bindData then writes the result
 * into two text views. The confirm button only closes the screen.
 */
package com.valvarex.pro.like.ui.activity

import android.widget.Button
import android.widget.TextView
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.CallOrderModel
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

/**
 * 主播聊天时长
 */
class AnchorOrderActivity : BaseTitleActivity() {

    private var mId = ""

    override fun getContentId() = R.layout.activity_anchor_order

    override fun initView() {
        findViewById<Button>(R.id.layout_confirm).setOnClickListener { finish() }
    }

    override fun initData() {
        // A missing "id" extra becomes an empty string, and that empty string is still sent to
        // queryCallDetail.
        mId = intent.getStringExtra("id").orEmpty()
        loadDetail()
    }

    private fun loadDetail() {
        NetClient.api.queryCallDetail(mId)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<CallOrderModel>>(this) {
                    override fun success(data: RestResult<CallOrderModel>) {
                        // Data is shown only when the result is marked successful and carries
                        // data. Otherwise the server's message is toasted and the views keep their
                        // layout values.
                        if (data.isSuccess && data.data != null) {
                            bindData(data.data!!)
                        } else toast(data.message)
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        // Transport or HTTP failures surface only as a toast; no retry is made.
                        toast(errorModel.message)
                    }
                })
    }

    private fun bindData(data: CallOrderModel) {
        // talkTime is formatted by UiHelper.setTvDuration, while amount is shown in its plain
        // toString form.
        UiHelper.setTvDuration(findViewById<TextView>(R.id.tv_duration), data.talkTime)
        findViewById<TextView>(R.id.tv_currency).text = data.amount.toString()
    }
}
