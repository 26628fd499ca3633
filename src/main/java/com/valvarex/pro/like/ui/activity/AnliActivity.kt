/*
 * Builds an invite screen that shows the user's invite statistics, the list of invited users and
 * buttons for sharing an invite link or poster. initData starts two independent requests:
 * getShareData fills the counters, the WeChat field, mAnliModel and mShareInfo, and getUserInvites
 * loads five invited users at a time into mList. The share buttons read mAnliModel and mShareInfo,
 * so they only toast until getShareData has succeeded. mAdapter is created in initView and read in
 * the invites callback, so it has to exist before a page response arrives.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import app.meltenix.kwa.common.retrofit.CacheUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.AnliModel
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.ShareInfo
import com.valvarex.pro.like.model.UserInvitesModel
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.utils.ClipboardUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_anli.*

class AnliActivity : BaseTitleActivity() {
    // Sent as "current"; starts at 1 and advances after each successful response, so each "show
    // more" tap asks for the next page.
    private var mCurrentPage = 1
    // Backing list shared with the adapter: pages are appended here and the adapter is told to
    // redraw, never given a new list.
    private val mList = arrayListOf<UserInvitesModel>()
    private lateinit var mAdapter: BaseQuickAdapter<UserInvitesModel, BaseViewHolder>
    // Both stay null until getShareData succeeds.
    private var mShareInfo: ShareInfo? = null
    private var mAnliModel: AnliModel? = null
    override fun initView() {
        tv_proportion.paint.isFakeBoldText = true
        tv_invite_num.paint.isFakeBoldText = true
        tv_reward_num.paint.isFakeBoldText = true
        // A missing cached ratio falls back to 0 and shows as "0%".
        tv_proportion.text = "${CacheUtil.get("SP_FIELD_INVITE_PROFIT_RATIO", 0)}%"
        initClicks()
        // The cached sex defaults to 1, so only a stored 0 takes the first branch.
        if (CacheUtil.get("sp_user_sex", 1) == 0) {
            tv_remake_of_man.setGone(true)
        } else {
            tv_remake_of_man.setGone(false)
        }
        bindUserInvitesData()
    }

    private fun initClicks() {
        layout_link_share.setOnClickDelay {
            startShareActivity(mShareInfo, false)
        }
        layout_poster_share.setOnClickDelay {
            startShareActivity(mShareInfo, true)
        }
        tv_show_more.setOnClickDelay {
            getUserInvites()
        }
        iv_copy.setOnClickDelay {
            // The field is filled only by getShareData, so nothing is copied before that request
            // succeeds.
            if (!TextUtils.isEmpty(tv_wechat_code.text)) {
                ClipboardUtil.clipboardCopyText(
                    AppContext.context,
                    tv_wechat_code.text,
                    false
                )
                toast("已复制成功：${tv_wechat_code.text}")
            }
        }
    }

    private fun startShareActivity(shareInfo: ShareInfo?, isPosterShare: Boolean) {
        val intent = Intent(this@AnliActivity, ShareActivity::class.java)
        // The invite code is checked before the share info, so when both are missing only the
        // invite-code toast appears.
        if (mAnliModel?.inviteCode.isNullOrEmpty()) {
            toast("获取不到邀请码，请刷新后重试！！！")
            return
        }
        if (shareInfo == null) {
            toast("获取不到分享信息，请刷新后重试！！！")
            return
        }
        intent.putExtra("KEY_POSTER_SHARE", isPosterShare)
        intent.putExtra("KEY_SHARE_INFO", shareInfo)
        intent.putExtra("KEY_INVITE_CODE", mAnliModel?.inviteCode)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
    }

    // The two requests run independently, and their responses may arrive in either order.
    override fun initData() {
        getShareData()
        getUserInvites()
    }

    private fun getUserInvites() {
        val params = hashMapOf<String, Any>()
        params["current"] = "$mCurrentPage"
        // Page size of five records, sent as a string like the page number.
        params["size"] = "5"
        NetClient.api.getUserInvites(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel<UserInvitesModel>>>() {

                override fun success(data: RestResult<BasePageModel<UserInvitesModel>>) {
                    if (data.isSuccess) {
                        // An empty page sets the empty view only on the first page; an empty later
                        // page leaves the loaded rows untouched.
                        if (data.data?.records.isNullOrEmpty()) {
                            if (mCurrentPage == 1) {
                                UiHelper.setEmptyView(
                                    AppContext.context,
                                    mAdapter,
                                    getString(R.string.invite_empty_tip)
                                )
                            }
                        } else {
                            data.data?.let { mList += it.records }
                        }
                        mAdapter.notifyDataSetChanged()
                        // Advances even when the page came back empty, so the next tap asks for
                        // the page after it.
                        mCurrentPage++
                        tv_show_more.setGone((data.data?.total ?: 0) > mList.size)
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    private fun getShareData() {
        NetClient.api.getAnliInfo()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this@AnliActivity)
            .subscribe(object : NetResponse<RestResult<AnliModel>>(this@AnliActivity) {

                override fun success(data: RestResult<AnliModel>) {
                    if (data.isSuccess && data.data != null) {
                        // Both share values are set here, which lets the share buttons open
                        // ShareActivity from then on.
                        bindShareInfo(data.data!!)

                        mAnliModel = data.data!!
                        tv_invite_num.text = data.data!!.invitTotalNum.toString()
                        tv_reward_num.text = "￥${data.data!!.currencyTotalNum}"
                        tv_wechat_code.text = data.data!!.businessWechat
                    } else {
                        toast(data.message)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    private fun bindShareInfo(anliModel: AnliModel) {
        // The share info always targets the WeChat platform, and its fields are copied from the
        // model.
        mShareInfo = ShareInfo(SHARE_MEDIA.WEIXIN).apply {
            url = anliModel.shareUrl
            content = anliModel.content
            title = anliModel.title
        }
    }

    private fun bindUserInvitesData() {
        mAdapter = object : BaseQuickAdapter<UserInvitesModel, BaseViewHolder>(
            R.layout.item_invite_user,
            mList
        ) {
            override fun convert(helper: BaseViewHolder, data: UserInvitesModel) {
                // Each row shows the nickname, the user id in parentheses, the bonus with a yuan
                // sign and the registration time.
                helper.setText(com.zalvavik.pro.like.R.id.tv_uesrname, data.nickName)
                    .setText(com.zalvavik.pro.like.R.id.tv_userid, "(ID:${data.userId})")
                    .setText(R.id.tvCrystal, "￥${data.bonusTotal}")
                    .setText(R.id.tvDate, "注册于${data.createTime}")
                    .setTextColor(com.zalvavik.pro.like.R.id.tv_uesrname, getResColor(R.color.six))
                // Rows are recycled, so the bold text is set again on every bind.
                helper.getView<TextView>(R.id.tvCrystal).paint.isFakeBoldText = true
                helper.getView<ImageView>(R.id.tv_avatar).loadAvatar(data.avatar)

            }
        }
        rv.adapter = mAdapter
    }

    override fun getContentId(): Int = R.layout.activity_anli
}
