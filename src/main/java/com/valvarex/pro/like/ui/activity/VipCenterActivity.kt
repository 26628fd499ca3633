/*
 * Shows the current user's VIP status with a list of member privileges and lets them buy a VIP
 * duration from a bottom dialog. onCreate builds the views, then refreshUi draws the user's state
 * from SampleApplicationLike.mCurrentUser, and loadVipList fills the purchase options in the
 * background. The dialog and its item clicks share mOpenList and mCurrentSelModel with openVip,
 * which sends the chosen code to the server. If the balance is too low, openVip opens recharge,
 * and onActivityResult retries the same purchase when recharge returns RESULT_OK.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.ConstantsHelper
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.DictModel
import com.valvarex.pro.like.model.UserInfoModel
import com.valvarex.pro.like.model.VipPrivilegeModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnLoginClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.DialogUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import de.hdodenhof.circleimageview.CircleImageView

class VipCenterActivity : BaseActivity() {

    /**
     * Request code passed to the recharge screen and matched in onActivityResult to retry the
     * purchase.
     */
    val REQUEST_RECHARGE = 1
    private lateinit var mAdapter: BaseQuickAdapter<VipPrivilegeModel, BaseViewHolder>
    //特权列表
    private val mList = ArrayList<VipPrivilegeModel>()
    /**
     * Purchase options from the "vip_recharge_type" lookup; the dialog adapter is bound to this
     * same list instance, so its checked flags stay set between dialog openings.
     */
    private val mOpenList = ArrayList<DictModel>()
    //开通会员时长弹窗
    private var openVipDialog: Dialog? = null
    /**
     * Option last tapped in the dialog; it stays set after the dialog closes, so the retry after
     * recharge reuses it.
     */
    private var mCurrentSelModel: DictModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_center)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        // The status bar is made transparent, so the back button gets a top margin equal to the
        // status bar height to sit below it.
        BarUtils.addMarginTopEqualStatusBarHeight(iv_back)
        initView()
        initData()
    }

    /**
     * initAdapter must run before refreshUi, because setLock calls notifyDataSetChanged on the
     * lateinit mAdapter and would throw if it were not yet assigned.
     */
    private fun initView() {
        initAdapter()
        initClicks()
        refreshUi()
    }

    private fun initClicks() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val tv_open_vip = findViewById<TextView>(R.id.layout_open_vip)
        tv_open_vip.setOnLoginClickDelay {
            showOpenDialog()
        }
        val open_vip2 = findViewById<FrameLayout>(R.id.layout_open_vip2)
        open_vip2.setOnLoginClickDelay {
            showOpenDialog()
        }
    }

    private fun initData() {
        loadVipList()
    }

    /**
     * The five privilege rows are fixed in the app; only their lock flag changes later, through
     * setLock.
     */
    private fun initAdapter() {
        mList.add(VipPrivilegeModel(getString(R.string.vip_privilege_1), R.mipmap.ic_vipsign))
        mList.add(VipPrivilegeModel(getString(R.string.vip_privilege_2), R.mipmap.ic_freemessage))
        mList.add(VipPrivilegeModel(getString(R.string.vip_privilege_3), R.mipmap.ic_chargereturn))
        mList.add(VipPrivilegeModel(getString(R.string.vip_privilege_4), R.mipmap.ic_privatevideo))
        mList.add(VipPrivilegeModel(getString(R.string.vip_privilege_5), R.mipmap.ic_privatephoto))

        mAdapter =
            object : BaseQuickAdapter<VipPrivilegeModel, BaseViewHolder>(R.layout.item_privilege, mList) {
                override
                fun convert(helper: BaseViewHolder, data: VipPrivilegeModel?) {
                    helper.setImageResource(R.id.iv_img, data!!.pic)
                    helper.setText(R.id.tv_name, data.label)
                    helper.setGone(R.id.iv_lock, data.lock)
                }
            }
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.adapter = mAdapter
    }

    /**
     * Both the loader and the dialog's click handler reach mOpenList through this getter.
     */
    fun getMOpenList(): ArrayList<DictModel> {
        return mOpenList
    }

    /**
     * The callback replaces the whole list, so a repeated load leaves no duplicates; if the dialog
     * opens before it arrives, the dialog shows no options.
     */
    private fun loadVipList() {
        ConstantsHelper.net("vip_recharge_type") {
            getMOpenList().clear()
            getMOpenList().addAll(it)
        }
    }

    /**
     * A new Dialog is built on every open and overwrites openVipDialog, so later dismiss calls act
     * on the newest one.
     */
    private fun showOpenDialog() {
        openVipDialog = Dialog(this, R.style.BottomDialog)
        val view = layoutInflater.inflate(R.layout.dialog_open_vip, null)
        val tv_open_vip = view.findViewById<View>(R.id.layout_open_vip)
        tv_open_vip.setOnLoginClickDelay {
            openVip {
                if (it) {
                    // The dialog closes only when openVip reports success; on failure it stays
                    // open so the user can pick again or recharge.
                    openVipDialog!!.dismiss()
                }
            }
        }
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        val dialogAdapter = object : BaseQuickAdapter<DictModel, BaseViewHolder>(
            R.layout.item_open_vip,
            mOpenList
        ) {
            override fun convert(helper: BaseViewHolder, data: DictModel?) {
                helper.setText(R.id.tv_name, data!!.showName)
                helper.setText(R.id.tv_currency, data.value)
                val ll_bg = helper.getView<View>(R.id.ll_bg)
                if (data.checked) {
                    ll_bg.setBackgroundResource(R.drawable.bg_stroke_primary_r12)
                } else {
                    ll_bg.setBackgroundResource(R.drawable.bg_stroke_dd_r12)
                }
                helper.setGone(R.id.layout_checked, data.checked)
            }
        }
        // Makes the choice single-select: every option is unchecked, then only the tapped one is
        // checked and remembered. For example, tapping the second of three options leaves just
        // that one checked, and the full redraw updates each row's border and check mark.
        dialogAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                val dictModel = adapter.getItem(i) as DictModel
                for (model in getMOpenList()) {
                    model.checked = false
                }
                dictModel.checked = true
                mCurrentSelModel = dictModel
                adapter.notifyDataSetChanged()
            }
        }
        rv.adapter = dialogAdapter
        openVipDialog!!.setContentView(view)
        DialogUtil.setDialogBottom(openVipDialog!!)
        openVipDialog!!.show()
    }

    /**
     * Returns with a toast and no request when no option has been chosen; complete is called only
     * with true, and only when the server reports success with code 200.
     */
    internal fun openVip(complete: (Boolean) -> Unit) {
        if (mCurrentSelModel == null) {
            toast(R.string.pls_sel_open_time)
            return
        }

        NetClient.api.openVip(mCurrentSelModel!!.code)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        // Success with a code other than 200 only shows the server message,
                        // without calling complete or refreshing the user.
                        if (data.code == 200) {
                            complete.invoke(true)
                            // Refreshes the stored user first so that refreshUi reads the new VIP
                            // flag and end time.
                            UserHelper.refreshUserInfo {
                                refreshUi()
                            }
                        }
                        toast(data.message)
                    } else {
                        // Code 80003 means the balance is too low; the recharge screen opens with
                        // REQUEST_RECHARGE so the purchase can be retried when it returns.
                        if (data.code == 80003) {//余额不足
                            ActivityBuilder.startRechargeActivity(this@VipCenterActivity, REQUEST_RECHARGE)
                        }
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    /**
     * Retries only when recharge returns RESULT_OK, and reuses mCurrentSelModel; a safe call is
     * used on the dialog here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_RECHARGE && resultCode == Activity.RESULT_OK) {
            openVip {
                if (it) {
                    openVipDialog?.dismiss()
                }
            }
        }
    }

    /**
     * Returns early, without touching any view, when no user is stored. Otherwise it sets the
     * avatar and name and switches the button text, description and hint between the VIP and
     * non-VIP texts.
     */
    internal fun refreshUi() {
        val userModel = SampleApplicationLike.mCurrentUser ?: return
        val iv_avatar = findViewById<CircleImageView>(R.id.iv_avatar)
        iv_avatar.loadAvatar(userModel.avatar)
        val tv_username = findViewById<TextView>(R.id.tv_username)
        tv_username.text = userModel.nickName

        if (userModel.isVip) {
            val iv_tag_vip = findViewById<ImageView>(R.id.iv_tag_vip)
            iv_tag_vip.setGone(true)
            val tv_open_vip = findViewById<TextView>(R.id.layout_open_vip)
            tv_open_vip.text = getString(R.string.continue_vip)
            val tv_vip_desc = findViewById<TextView>(R.id.tv_vip_desc)
            // For a VIP user the description shows the end time from the user model, after a fixed
            // label.
            tv_vip_desc.text = "VIP到期时间：" + userModel.vipEndTime
            val tv_vip_more_info = findViewById<TextView>(R.id.tv_vip_more_info)
            tv_vip_more_info.text = "您可享受以下会员特权"
            val iv_vip_more_info = findViewById<ImageView>(R.id.iv_vip_more_info)
            iv_vip_more_info.setGone(false)
        } else {
            val iv_tag_vip = findViewById<ImageView>(R.id.iv_tag_vip)
            iv_tag_vip.setGone(false)
            val tv_open_vip = findViewById<TextView>(R.id.layout_open_vip)
            tv_open_vip.text = getString(R.string.open_vip)
            val tv_vip_desc = findViewById<TextView>(R.id.tv_vip_desc)
            tv_vip_desc.text = getString(R.string.u_r_not_vip)
            val tv_vip_more_info = findViewById<TextView>(R.id.tv_vip_more_info)
            tv_vip_more_info.text = getString(R.string.open_vip_tip)
            val iv_vip_more_info = findViewById<ImageView>(R.id.iv_vip_more_info)
            iv_vip_more_info.setGone(true)
        }
        // Called on every refresh, so the privilege locks follow the latest VIP state.
        setLock(userModel)
    }

    /**
     * Sets lock to the opposite of isVip on each privilege row; a non-VIP user gets all five rows
     * locked, and a VIP user gets none locked.
     */
    private fun setLock(userModel: UserInfoModel) {
        for (model in mList) {
            model.lock = !userModel.isVip
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Returning false keeps light status bar text, drawn over this screen's header.
     */
    override fun statusBarTextBlack(): Boolean {
        return false
    }
}
