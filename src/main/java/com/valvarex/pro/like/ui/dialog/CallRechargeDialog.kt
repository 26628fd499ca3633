/*
 * A bottom dialog that lists recharge packages, lets the user pick one, and starts a payment as
 * soon as a pay method is tapped. Options load from ConstantsHelper under "android_recharge_type"
 * into mList; the adapter renders that list, and each item's checked flag together with
 * mCurrentSelModel tracks the current pick. Tapping Alipay or WeChat stores mPayType and calls
 * recharge(), which asks the server for an order and hands it to PayHelper. Alipay results come
 * back through a PayLisenter and WeChat results through an EventBus MessageEvent, and both go
 * through queryRecharge. queryRecharge confirms the order with the server before telling the
 * listener from setOnRechargeResultListener, so that listener must be set before any payment
 * result arrives.
 */
package com.valvarex.pro.like.ui.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.MessageEvent
import app.meltenix.kwa.common.util.SystemUtil
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.RxDialogFragmentX
import com.valvarex.pro.like.helper.ConstantsHelper
import com.valvarex.pro.like.helper.PayHelper
import com.valvarex.pro.like.helper.PayLisenter
import com.valvarex.pro.like.helper.PlatformActionHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.DictModel
import com.valvarex.pro.like.model.RechargeModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.addClickScale
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DialogUtil
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.dialog_call_recharge.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.HashMap

class CallRechargeDialog : RxDialogFragmentX() {
    /*充值选项*/
    private val mList = ArrayList<DictModel>()
    /**
     * Assigned in initAdapter, which runs from onStart, while loadData's callback calls
     * notifyDataSetChanged on it, so that callback must not run before onStart.
     */
    private lateinit var mAdapter: BaseQuickAdapter<DictModel, BaseViewHolder>

    /*充值类型*/
    private var mPayType: String = "recharge_type_weChat"

    /*充值前数据*/
    private var mCurrentSelModel: DictModel? = null
    /*充值返回数据*/
    private var mCurrentRechargeModel: RechargeModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so onEvent gets WeChat results for the
        // whole life of the fragment, including while the payment app is in front.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent; the Dialog built in onCreateDialog hosts this view.
        val rootView = inflater.inflate(R.layout.dialog_call_recharge, null)
        return rootView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Built on the current top activity rather than the fragment's context, so an activity
        // must be on top when the dialog is created.
        val dialog = Dialog(ActivityUtils.getTopActivity()!!, R.style.BottomDialog)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, so it can be placed at the bottom here. initView
        // also runs here, so each onStart builds a new adapter over the same mList, and the
        // checked flags carry over.
        DialogUtil.setDialogBottom(this.dialog!!)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs before onStart, so loadData is started before initAdapter has
        // run.
        initData()
    }

    /*充值结果*/
    private lateinit var mRechargeResultListener: OnRechargeResultListener

    /**
     * 设置充值结果监听
     * @param listener 充值成功或失败/取消时回调
     */
    fun setOnRechargeResultListener(listener: OnRechargeResultListener) {
        this.mRechargeResultListener = listener
    }

    private fun initView() {
        initAdapter()
        setOnClickDelay(tv_close) {
            try {
                dismiss()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        setOnClickDelay(tv_jump_recharge) {
            // Opens the full recharge screen and leaves this dialog as it is.
            ActivityBuilder.startRechargeActivity(ActivityUtils.getTopActivity()!!)
        }
        tv_ali_pay.addClickScale()
        // A tap both chooses the method and starts the order right away; there is no separate
        // confirm step.
        setOnClickDelay(tv_ali_pay) {
            selectPayType("recharge_type_alipay")
        }
        tv_wechat_pay.addClickScale()
        setOnClickDelay(tv_wechat_pay) {
            selectPayType("recharge_type_weChat")
        }
    }

    /*先移除已添加的实例再显示*/
    override fun show(manager: FragmentManager, tag: String?) {
        // Below API 17, isDestroyed is not checked; on newer versions a destroyed manager makes
        // show a no-op.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && manager.isDestroyed)
            return
        try {
            // Removing any earlier copy of this instance first lets the same instance be shown
            // again. An exception, such as one from a saved state, is only printed, and the dialog
            // does not appear.
            val dialogFragment = manager.beginTransaction().remove(this)
            dialogFragment.commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun show(manager: FragmentManager, anchorId: String, tag: String?) {
        // Starts a user-info refresh with an empty callback before showing; the refresh does not
        // wait for the dialog.
        UserHelper.refreshUserInfo {}
        try {
            show(manager, tag)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun initData() {
        loadData()
    }

    private fun loadData() {
        ConstantsHelper.net("android_recharge_type") {
            mList.clear()
            // Keeps at most three options; for example, five items give the first three, and two
            // items give both.
            if (it.size >= 3) {
                mList.add(it[0])
                mList.add(it[1])
                mList.add(it[2])
            } else {
                mList.addAll(it)
            }
            // With at least two items, the second one is checked by default; it is the same object
            // as mList[1]. With fewer items, mCurrentSelModel stays null, and recharge() then
            // shows the selection toast.
            if (it.size >= 2) {
                it[1].checked = true
                mCurrentSelModel = it[1]
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<DictModel, BaseViewHolder>(R.layout.item_call_recharge, mList) {

            // data is force-unwrapped, so every list item must be non-null.
            override fun convert(helper: BaseViewHolder, data: DictModel?) {
                val ivFirstRecharge = helper.getView<ImageView>(R.id.iv_first_recharge)
                val tvGive = helper.getView<TextView>(R.id.tv_give)
                val tvPrice = helper.getView<TextView>(R.id.tv_price)
                val tvCurrency = helper.getView<TextView>(com.zalvavik.pro.like.R.id.tv_currency)
                val tvCurrencyTip = helper.getView<TextView>(R.id.tv_currency_tip)
                tvCurrency.text = data!!.showName.toString()
                tvPrice.text = "¥" + data.value
                val paint = tvCurrency.paint
                paint.isFakeBoldText = true
                // The gift line shows only when giveValue is non-empty and not "0"; for example,
                // "100" gives "赠送 100 钻石", and setGone then toggles the first-recharge image.
                if (data.giveValue.isNotEmpty() && data.giveValue != "0") {
                    tvGive.text = "赠送 " + data.giveValue + " 钻石"
                    setGone(ivFirstRecharge, true)
                } else {
                    tvGive.text = ""
                    setGone(ivFirstRecharge, false)
                }
                // Both branches set every background and color because views are recycled; leaving
                // out one would show the previous item's style.
                if (data.checked) {
                    helper.getView<View>(com.zalvavik.pro.like.R.id.layout_recharge).setBackgroundResource(R.drawable.bg_item_call_recharge_check)
                    tvGive.background = ActivityUtils.getTopActivity()!!.getDrawable(R.drawable.bg_recharge_bottom_check)
                    tvGive.setTextColor(ContextCompat.getColor(AppContext.context, R.color.white))
                    tvPrice.setTextColor(ContextCompat.getColor(AppContext.context, R.color.color_9e51ef))
                    tvCurrency.setTextColor(ContextCompat.getColor(AppContext.context, R.color.color_9e51ef))
                    tvCurrencyTip.setTextColor(ContextCompat.getColor(AppContext.context, R.color.color_9e51ef))
                } else {
                    helper.getView<View>(com.zalvavik.pro.like.R.id.layout_recharge).setBackgroundResource(R.drawable.bg_item_call_recharge_un_check)
                    tvGive.background = ActivityUtils.getTopActivity()!!.getDrawable(R.drawable.bg_call_recharge_bottom)
                    tvGive.setTextColor(ContextCompat.getColor(AppContext.context, R.color.color_ffa53e))
                    tvPrice.setTextColor(ContextCompat.getColor(AppContext.context, R.color.color_89C3EB))
                    tvCurrencyTip.setTextColor(ContextCompat.getColor(AppContext.context, R.color.color_999999))
                    tvCurrency.setTextColor(ContextCompat.getColor(AppContext.context, R.color.color_999999))
                }
            }
        }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val dictModel = adapter.getItem(position) as DictModel
            // Single selection: clear every flag, check the tapped item, then refresh the whole
            // list.
            for (item in mList) {
                item.checked = false
            }
            dictModel.checked = true
            mCurrentSelModel = dictModel
            mAdapter.notifyDataSetChanged()
        }
        rv.adapter = mAdapter
        mAdapter.bindToRecyclerView(rv)
    }

    //充值
    private fun recharge() {
        // Stops with a toast when nothing is selected, which happens when fewer than two options
        // loaded and none was tapped.
        if (mCurrentSelModel == null) {
            toast(getString(R.string.pls_sel_recharge_balance))
            return
        }

        val map = HashMap<String, String>()
        map["rechargeTypeCode"] = mCurrentSelModel!!.code
        map["type"] = mPayType
        // channelName is sent only when it is non-null.
        var channelName = SystemUtil.getChannelName()
        if (channelName != null) {
            map["channelName"] = channelName
        }
        NetClient.api.recharge(map).compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<RechargeModel>>(ActivityUtils.getTopActivity()) {

                    override fun success(data: RestResult<RechargeModel>) {
                        if (data.isSuccess && data.data != null) {
                            // Stored before the payment starts so that the WeChat branch in
                            // onEvent can later query this same order.
                            mCurrentRechargeModel = data.data
                            if (mPayType == "recharge_type_alipay") {
                                aliPay(data.data!!)
                            } else if (mPayType == "recharge_type_weChat") {
                                // The WeChat result does not come back here; it arrives later as a
                                // "wx_pay" MessageEvent.
                                PayHelper.wechatPay(ActivityUtils.getTopActivity()!!, data.data!!.weChat)
                            }
                        } else {
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    private fun selectPayType(payType: String) {
        mPayType = payType
        recharge()
    }

    //支付宝充值
    private fun aliPay(data: RechargeModel) {
        // Success and error both lead to queryRecharge, so the server's answer, not the SDK
        // callback, decides the result; each call is posted to the top activity's UI thread first.
        PayHelper.aliPay(ActivityUtils.getTopActivity()!!, data.aliPay, object : PayLisenter {
            override fun onSuccess() {
                ActivityUtils.getTopActivity()!!.runOnUiThread {
                    queryRecharge(data)
                }
            }

            override fun onError() {
                ActivityUtils.getTopActivity()!!.runOnUiThread {
                    queryRecharge(data)
                }
            }
        })
    }


    internal fun queryRecharge(rechargeData: RechargeModel) {
        // A successful answer reports analytics, then calls paySuc; any other answer calls
        // payFail. A network failure only shows a toast, and the listener is not called.
        NetClient.api.queryRechargeResult(rechargeData.orderNo)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<Any>>(ActivityUtils.getTopActivity()) {

                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess) {
                            payCallback(rechargeData)
                            paySuc()
                        } else {
                            payFail()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    /**
     * Shows a toast, refreshes the user, tells the listener, then closes the dialog; an exception
     * from dismiss is only printed.
     */
    internal fun paySuc() {
        toast(R.string.pay_suc)
        UserHelper.refreshUserInfo {}
        mRechargeResultListener.success()
        try {
            dismiss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    internal fun payFail() {
        toast(R.string.pay_fail)
        mRechargeResultListener.failOrCacel()
    }

    internal fun payCallback(data: RechargeModel?) {
        //上报友盟支付完成事件及购买统计
        val gesture = HashMap<String, String>()
        gesture["userid"] = CacheUtil.get("sp_user_id", 0).toString()
        gesture["orderid"] = data?.orderNo ?: ""
        gesture["item"] = "钻石充值"
        // The amount comes from the package selected now, not from the order, so mCurrentSelModel
        // must still be set.
        gesture["amount"] = mCurrentSelModel!!.value.toString()

                MobclickAgent.onEvent(ActivityUtils.getTopActivity(), "__finish_payment", gesture)
        // Passes the selected value times 100; for example, a value of 6 gives 600.
        PlatformActionHelper.purchase(
                (mCurrentSelModel!!.value.toInt()*100),
                CacheUtil["sp_user_id", 0].toString(),
                data?.orderNo ?: ""
        )
        Log.e("UmengStatistical", "payCallback onEvent end : amount = " + mCurrentSelModel!!.value.toString()
                + ", userId = " + CacheUtil["sp_user_id", 0].toString()
                + ", RechargeModel = $data")
    }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "wx_pay" -> {
                // The code is read as event.data text parsed to an Int: 0 queries the order, and
                // -1, -2 and any other value call failOrCacel.
                when (event.data.toString().toInt()) {
                    0 -> {  //微信支付成功
                        // Needs mCurrentRechargeModel from an earlier WeChat order in this
                        // instance. The success toast shows before the server confirms, and paySuc
                        // shows its own toast after the confirm.
                        queryRecharge(mCurrentRechargeModel!!)
                        toast("支付成功！")
                    }
                    -1 -> { //普通错误
                        toast("支付失败！")
                        mRechargeResultListener.failOrCacel()
                    }
                    -2 -> { //用户取消
                        toast("支付取消！")
                        mRechargeResultListener.failOrCacel()
                    }
                    else -> {
                        toast("支付出错！")
                        mRechargeResultListener.failOrCacel()

                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Callback for the host: success after the server confirms payment, failOrCacel on a
         * failed or cancelled payment or a failed server check.
         */
        interface OnRechargeResultListener {
            fun failOrCacel()

            fun success()
        }
    }
}
