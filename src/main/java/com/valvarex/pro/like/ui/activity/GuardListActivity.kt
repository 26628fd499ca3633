/*
 * Shows one anchor's ranked guard list and the current user's own place in it. The anchor id and
 * guard id come from the launching intent. The list is fetched on start, on pull-to-refresh and,
 * when auto refresh is on, after a successful gift. The response's own-rank part goes to
 * setMyData, and its list goes to setData. setData fills a header for the first three entries and
 * the adapter for the rest. The event bus is registered in initView and unregistered in onDestroy.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent
import com.blankj.utilcode.util.BarUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.GuardListAdapter
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.Guard
import com.valvarex.pro.like.model.GuardListModel
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.dialog.SendGiftDialog
import com.valvarex.pro.like.utils.ToastUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_guard.*
import kotlinx.android.synthetic.main.layout_guard_list_header.view.*
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.internals.AnkoInternals

class GuardListActivity : BaseTitleActivity() {


    private var mId: String? = null
    private var mGuardId: Int? = null
    /**
     * Holds a copy of the most recently loaded list; setData clears and refills it on every load.
     */
    private val mGuardList = ArrayList<Guard>()
    /**
     * True only when the intent carried no int under "id"; it gates the reload after a "send_gift"
     * event.
     */
    private var mHasAutoRefresh = false
    private var mHeadView: View? = null

    private lateinit var mGuardListAdapter: GuardListAdapter

    private lateinit var sendGiftDialog: SendGiftDialog// 礼物

    companion object {
        /**
         * Does nothing when context is null; a null guardId is still passed under the "id" key.
         */
        fun startActivity(context: Context?, id: String, guardId: Int?) {
            context?.let {
                AnkoInternals.internalStartActivity(
                    it,
                    GuardListActivity::class.java,
                    arrayOf("anchor_id" to id, "id" to guardId)
                )
            }
        }
    }

    override fun getContentId() = R.layout.activity_guard

    override fun initView() {
        abl.setBackgroundResource(R.color.color_f4)
        BarUtils.setStatusBarColor(this, getResColor(R.color.color_f4))
        EventBusUtil.register(this)
        intent?.apply {
            // A missing extra becomes the text "null" through toString(), so mId is non-null
            // whenever the intent is present.
            mId = getStringExtra("anchor_id").toString()
            // getIntExtra returns the -1 default when no int is stored under "id", and that case
            // turns on auto refresh.
            mGuardId = getIntExtra("id", -1)
            mHasAutoRefresh = mGuardId == -1
        }
        initAdapter()
        initListener()

    }

    private fun initListener() {
        btn_join_guard_list.setOnClickListener {
            sendGift()
        }
        btn_rush_the_list.setOnClickListener {
            sendGift()
        }
        srl.setOnRefreshListener {
            loadData()
        }
    }

    /**
     * 发送礼物
     *
     */
    private fun sendGift() {
        // Both buttons lead here; a new dialog is created on each click and shown for the anchor
        // id.
        if (mId != null) {
            val id = mId!!
            sendGiftDialog = SendGiftDialog()
            sendGiftDialog.show(supportFragmentManager, id, null)
        }
    }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        // "send_gift" reloads the list only when mHasAutoRefresh is set; "send_gift_fail" shows
        // the event data as a toast.
        when (event.type) {
            // 送礼成功，刷新
            "send_gift" -> {
                if (mHasAutoRefresh) loadData()
            }
            "send_gift_fail" -> {
                ToastUtil.toastShort(this, event.data.toString())
            }

        }
    }

    override fun initData() {

        // The request runs first, then the own-rank row is filled from the logged-in user, if
        // there is one.
        loadData()
        val user = SampleApplicationLike.mCurrentUser
        user?.apply {
            iv_avatar.loadAvatar(avatar)
            tv_username.text = nickName
            tv_number.paint.isFakeBoldText = true
        }
    }

    private fun initAdapter() {
        // The adapter starts empty; setListData later swaps in the entries from the fourth one on.
        val list = ArrayList<Guard>()

        mGuardListAdapter = GuardListAdapter(list)
        rv_type.adapter = mGuardListAdapter
    }

    private fun loadData() {
        val params = HashMap<String, Any>()
        // The anchor id is sent as femaleUserId.
        params["femaleUserId"] = mId.toString()
        NetClient.api.getGuardList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<GuardListModel>>() {
                override fun success(data: RestResult<GuardListModel>) {
                    // A successful response may carry either part; each one is applied only when
                    // it is non-null.
                    if (data.isSuccess) {
                        data.data?.guard?.let {
                            setMyData(it)
                        }

                        data.data?.guardList?.let {
                            setData(it)
                        }

                    } else {
                        // Code 403 only toggles the empty view; any other error code also toasts
                        // the server message.
                        if (data.code == 403) {
                            layout_empty_view.setGone(true)
                        } else {
                            layout_empty_view.setGone(true)
                            toast(data.message)
                        }
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                override fun end() {
                    // The refresh indicator is finished here, so it is not stopped separately in
                    // success or failure.
                    srl.finishRefresh()
                }

            })
    }

    private fun setMyData(data: Guard) {
        // A positive position is shown as a large number, for example 5 becomes "5" at 18sp; 0 or
        // less shows the not-on-the-list text at 12sp.
        if (data.currentPosition > 0) {
            tv_number.textSize = 18f
            tv_number.text = data.currentPosition.toString()
            btn_join_guard_list.setGone(false)
        } else {
            tv_number.textSize = 12f
            tv_number.text = getString(R.string.not_on_the_list)
        }
        // The diamond hint is toggled by whether the user is first, and its text comes from
        // remarks.
        tv_need_how_much_diamond.setGone(data.currentPosition != 1)
        tv_need_how_much_diamond.text = data.remarks

    }

    /**
     * 设置数据
     *
     */
    private fun setData(data: List<Guard>) {
        // The header is inflated and attached only on the first load; later loads reuse mHeadView.
        if (mGuardListAdapter.headerLayoutCount == 0) {
            mHeadView = LayoutInflater.from(this)
                .inflate(R.layout.layout_guard_list_header, rv_type, false)
            mGuardListAdapter.addHeaderView(mHeadView)
        }
        if (data.isEmpty()) {
            mHeadView?.setGone(false)
        } else {
            mHeadView?.setGone(true)
        }
        mGuardList.clear()
        mGuardList.addAll(data)
        // Indices 0 to 2 fill the three header slots. For index 0, a change_guard_avatar event is
        // also posted when its maleUserId differs from mGuardId.
        data.forEachIndexed { index, guardItem ->
            when (index) {
                0 -> {
                    mHeadView?.iv_avatar1?.loadAvatar(guardItem.avatar)
                    mHeadView?.tv_uesrname1?.text = guardItem.nickName.toString()
                    mHeadView?.tv_contribution1?.text = guardItem.totalFullDiamond.toString()
                    val maleId = guardItem.maleUserId
                    if (mGuardId == null || maleId != mGuardId) {
                        EventBusUtil.sendEvent(MessageEvent("change_guard_avatar", guardItem.avatar))
                    }
                }
                1 -> {
                    mHeadView?.iv_avatar2?.loadAvatar(guardItem.avatar)
                    mHeadView?.tv_uesrname2?.text = guardItem.nickName.toString()
                    mHeadView?.tv_2?.setGone(false)
                    mHeadView?.tv_contribution2?.text = guardItem.totalFullDiamond.toString()


                }
                2 -> {
                    mHeadView?.iv_avatar3?.loadAvatar(guardItem.avatar)
                    mHeadView?.tv_uesrname3?.text = guardItem.nickName.toString()
                    mHeadView?.tv_3?.setGone(false)
                    mHeadView?.tv_contribution3?.text = guardItem.totalFullDiamond.toString()

                }
            }
        }

        setListData(data)
    }

    /**
     * 设置服务数据
     */
    private fun setListData(it: List<Guard>) {

        // The adapter is emptied first, so a shorter new list leaves no stale rows behind.
        mGuardListAdapter.setNewData(ArrayList())
        when (it.size) {
            0 -> {
                layout_empty_view.setGone(true)
            }
            in 1..3 -> {
                iv_empty.setGone(false)
                mHeadView?.view_line?.setGone(false)
            }
            else -> {
                // The first three entries are already in the header. With 5 entries, only indices
                // 3 and 4 reach the adapter.
                val subIt = it.subList(3, it.size)
                mGuardListAdapter.setNewData(subIt)
                layout_empty_view.setGone(false)
            }


        }
    }

    override fun onDestroy() {
        // This pairs with the register call in initView, so the destroyed activity stops receiving
        // events.
        EventBusUtil.unregister(this)
        super.onDestroy()
    }


}
