/*
 * Builds the profile screen: it loads the signed-in user, paints their avatar, counters and
 * balances, and fills a three-column grid of function entries whose contents depend on sex and on
 * a server version flag. lazyLoadData and EventBus messages feed a UserInfoModel into
 * refreshUserInfo, which stores it in mUserInfoModel, restyles the header, caches a few fields and
 * rebuilds the grid through initFunctionData. An avatar change runs as a chain: picker result,
 * local preview, Qiniu upload, review request, profile update, then a fresh getUserInfo. initView
 * must run before any refresh, because it registers the EventBus subscriber and creates mAdapter,
 * which initFunctionData needs.
 */
package com.valvarex.pro.like.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import app.meltenix.kwa.common.retrofit.CacheUtil
import app.meltenix.kwa.common.util.MessageEvent
import app.meltenix.kwa.common.util.SystemUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.PicSelHelper
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.SimpleOnFileUploadListener
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.BaseObserver
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.model.FunctionModel
import com.valvarex.pro.like.model.UserInfoModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.Constants
import com.valvarex.pro.like.other.OtherUtil
import com.valvarex.pro.like.other.judgeManIsAuthenticate
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.loadUrl
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.other.setOnLoginClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.activity.BeautySettingsActivity
import com.valvarex.pro.like.ui.activity.FansListActivity
import com.valvarex.pro.like.ui.activity.FocusListActivity
import com.valvarex.pro.like.ui.activity.HelpActivity
import com.valvarex.pro.like.ui.activity.InvitationWithPrizesActivity
import com.valvarex.pro.like.ui.activity.MyDynamicActivity
import com.valvarex.pro.like.ui.activity.MyIncomeActivity
import com.valvarex.pro.like.ui.activity.MyRecordingActivity
import com.valvarex.pro.like.ui.activity.RealNameAuthenticationActivity
import com.valvarex.pro.like.ui.activity.RealNameAuthenticationInfoActivity
import com.valvarex.pro.like.ui.activity.SystemSettingActivity
import com.valvarex.pro.like.ui.activity.VisitActivity
import com.valvarex.pro.like.ui.activity.YaoqingActivity
import com.valvarex.pro.like.utils.ClipboardUtil
import com.valvarex.pro.like.utils.DateUtil
import com.valvarex.pro.like.utils.JumpUtil
import com.valvarex.pro.like.utils.PopupWindowUtil
import com.valvarex.pro.like.utils.SVGUtil
import com.valvarex.pro.like.utils.UmengPushUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.model.UserInfo

import java.io.File
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.textColor

class MineFragment : BaseLazyFragmentX() {

    /**
     * Created in initAdapter and bound to mList. Any initFunctionData call before initAdapter
     * would fail on this lateinit field.
     */
    private lateinit var mAdapter: BaseQuickAdapter<FunctionModel, BaseViewHolder>
    /**
     * The last user passed to refreshUserInfo, or null after clearUserInfo. Null means signed out,
     * which selects the default single-entry grid and blocks the avatar-review check.
     */
    private var mUserInfoModel: UserInfoModel? = null

    /**
     * Nothing in this class changes it from 0. So "mLocalVersion < showNewVersion" is true
     * whenever the server sends a positive showNewVersion, and that adds the invitation entry to
     * the grid.
     */
    private var mLocalVersion = 0

    /**
     * 跳转图片选择器
     */
    private val REQUEST_SELECT_PICTURE = 0x10

    /**
     * Parallel to mNameList: initFunctionData reads both with the same index, so each branch must
     * assign lists of equal length.
     */
    private var mIconList = ArrayList<Int>()
    private var mNameList = ArrayList<String>()
    /**
     * Declared val because the adapter keeps this exact list. It is cleared and refilled in place,
     * and never reassigned, so notifyDataSetChanged sees the new rows.
     */
    private val mList = ArrayList<FunctionModel>()

    /**
     * The order matters: initAdapter must create mAdapter and attach it to rv_function before any
     * event or refresh calls initFunctionData.
     */
    override fun initView() {
        // Paired with the unregister in onDestroy. Events such as logout or refresh_userinfo reach
        // onEvent only while the fragment is registered.
        EventBus.getDefault().register(this)
        initAdapter()
        initClicks()
        initUmengCustomMessageNotify()
    }

    private fun initUmengCustomMessageNotify() {
        UmengPushUtil.registerCustomMessageNotify()
    }

    /**
     * Rebuilds the grid rows from scratch. The default path shows only the system-setting entry.
     * The other path needs mUserInfoModel to be set, so callers pass false only after
     * refreshUserInfo has stored a user. onEvent passes mUserInfoModel == null to keep that rule.
     */
    private fun initFunctionData(isShowDefault: Boolean = false) {
        mList.clear()
        mIconList.clear()
        mNameList.clear()

        // Used when there is no token or the user fetch returns null, so a signed-out screen still
        // offers system settings.
        if (isShowDefault) {
            mIconList = arrayListOf(
                R.drawable.ic_shezhi
            )
            mNameList = arrayListOf(
                getString(R.string.system_setting)
            )
        } else {
            // A sex of 0 gets the blue icon set with four or five entries. Any other value, or a
            // null user, falls to the pink set with seven or eight entries.
            if (mUserInfoModel?.sex == 0) {
                // The invitation entry is inserted only in this longer variant. With mLocalVersion
                // at 0 and showNewVersion at 2, the man's grid has five entries rather than four.
                if (mLocalVersion < mUserInfoModel!!.showNewVersion) {
                    mIconList = arrayListOf(
                        R.drawable.ic_dongtai_man,
                        R.drawable.ic_yaoqing_man,
                        R.drawable.ic_renzheng_man,
                        R.drawable.ic_help_man,
                        R.drawable.ic_shezhi_man
                    )
                    mNameList = arrayListOf(
                        getString(R.string.my_dynamic),
                        getString(R.string.invitation_with_prizes),
                        getString(R.string.i_want_to_authenticate),
                        getString(R.string.help),
                        getString(R.string.system_setting)
                    )
                } else {
                    mIconList = arrayListOf(
                        R.drawable.ic_dongtai_man,
                        R.drawable.ic_renzheng_man,
                        R.drawable.ic_help_man,
                        R.drawable.ic_shezhi_man
                    )
                    mNameList = arrayListOf(
                        getString(R.string.my_dynamic),
                        getString(R.string.i_want_to_authenticate),
                        getString(R.string.help),
                        getString(R.string.system_setting)
                    )
                }
            } else {
                // The pink variant adds recording, charging and beauty entries. With the
                // invitation entry, 8 icons fill three rows of the 3-column grid.
                if (mLocalVersion < mUserInfoModel!!.showNewVersion) {
                    mIconList = arrayListOf(
                        R.drawable.ic_luyin_women,
                        R.drawable.ic_dongtai_women,
                        R.drawable.ic_yaoqing_women,
                        R.drawable.ic_renzheng_women,
                        R.drawable.ic_shoufei_women,
                        R.drawable.ic_meiyan_women,
                        R.drawable.ic_help_women,
                        R.drawable.ic_shezhi_women
                    )
                    mNameList = arrayListOf(
                        getString(R.string.my_recording),
                        getString(R.string.my_dynamic),
                        getString(R.string.invitation_with_prizes),
                        getString(R.string.i_want_to_authenticate),
                        getString(R.string.charging_settings),
                        getString(R.string.beauty_settings),
                        getString(R.string.help),
                        getString(R.string.system_setting)
                    )
                } else {
                    mIconList = arrayListOf(
                        R.drawable.ic_luyin_women,
                        R.drawable.ic_dongtai_women,
                        R.drawable.ic_renzheng_women,
                        R.drawable.ic_shoufei_women,
                        R.drawable.ic_meiyan_women,
                        R.drawable.ic_help_women,
                        R.drawable.ic_shezhi_women
                    )
                    mNameList = arrayListOf(
                        getString(R.string.my_recording),
                        getString(R.string.my_dynamic),
                        getString(R.string.i_want_to_authenticate),
                        getString(R.string.charging_settings),
                        getString(R.string.beauty_settings),
                        getString(R.string.help),
                        getString(R.string.system_setting)
                    )
                }
            }
        }

        // The rows are driven by the name list, and the icon at the same index is read for each
        // one. A name list longer than the icon list would throw IndexOutOfBounds.
        mNameList.forEachIndexed { index, _ ->
            val model = FunctionModel()
            model.iconId = mIconList[index]
            model.name = mNameList[index]
            // && binds tighter than ||. The charging entry is marked new only while the cached
            // "new_function_wechat" flag is true (the default is true), while the beauty entry is
            // always marked new.
            model.isNewFunction =
                mNameList[index] == getString(R.string.charging_settings) &&
                        CacheUtil.get("new_function_wechat", true) ||
                        mNameList[index] == getString(R.string.beauty_settings)
            mList.add(model)
        }

        // A full refresh is needed because the row count can change between the four-, five-,
        // seven- and eight-entry layouts.
        mAdapter.notifyDataSetChanged()
    }

    private fun initClicks() {
        // requireView throws if the view is not created yet, so this setup only works from
        // initView or later.
        requireView().findViewById<RelativeLayout>(R.id.layout_modify_info).setOnLoginClickDelay {
            ActivityBuilder.startUserInfoActivity(requireContext())
        }

        // Opening the picker needs SampleApplicationLike.mCurrentUser to be set. The later commit
        // step reads that user's nickName, so the check also protects that step.
        iv_avatar?.setOnLoginClickDelay {
            if (SampleApplicationLike.mCurrentUser != null) {
                // An avatarStatus of "0" means a change is still under review. The picker is
                // refused until refreshUserInfo brings a different status.
                if (mUserInfoModel != null && mUserInfoModel?.avatarStatus == "0") {
                    Toast.makeText(
                        AppContext.context,
                        "已有审核中的头像，请审核结束之后再更换",
                        Toast.LENGTH_SHORT
                    ).show()
                } else PicSelHelper.selAvatar(activity, null, REQUEST_SELECT_PICTURE)
            }
        }

        requireView().findViewById<FrameLayout>(R.id.layout_focus).setOnLoginClickDelay {
            startActivity(Intent(requireContext(), FocusListActivity::class.java))
        }

        requireView().findViewById<FrameLayout>(R.id.layout_fans).setOnLoginClickDelay {
            startActivity(Intent(requireContext(), FansListActivity::class.java))
        }

        requireView().findViewById<FrameLayout>(R.id.layout_visit).setOnLoginClickDelay {
            startActivity(Intent(requireContext(), VisitActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.layout_income).setOnLoginClickDelay {
            startActivity(Intent(requireContext(), MyIncomeActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.layout_recharge).setOnLoginClickDelay {
            ActivityBuilder.startRechargeActivity(requireActivity())
        }

        requireView().findViewById<ImageView>(R.id.iv_copy).setOnClickDelay {
            // When no user is loaded, mUserInfoModel?.id.toString() gives the text "null", and
            // that text is copied.
            ClipboardUtil.clipboardCopyText(AppContext.context, mUserInfoModel?.id.toString(), false)
            toast("已复制您的ID")
        }

        requireView().findViewById<ImageView>(R.id.iv_help).setOnClickDelay {
            PopupWindowUtil.showPopupViewOnBottomRight(
                requireActivity(),
                iv_help,
                "赠送钻石可用于语音、文字等聊天。",
                -17F,
                0F
            )
        }

        // The man's layout has its own recharge button, which opens the same recharge screen as
        // layout_recharge.
        requireView().findViewById<TextView>(R.id.layout_recharge_man).setOnLoginClickDelay {
            ActivityBuilder.startRechargeActivity(requireActivity())
        }
    }

    private fun copyId() {
        OtherUtil.copyStr(UserHelper.getUserId().toString())
    }

    /**
     * Clears the push alias tied to the cached sp_user_id and both sex tags. refreshUserInfo later
     * adds back the alias and the single tag for the user it receives. The result callbacks are
     * ignored.
     */
    override fun initData() {
        UmengPushUtil.deleteAlias(
            CacheUtil.get("sp_user_id", 0).toString(),
            "alias_user"
        ) { _, _ -> }
        // The second tag separates debuggable builds from release builds, so a test install and a
        // release install get different tags.
        UmengPushUtil.deleteTags(
            "男",
            if (SystemUtil.isApkDebugable(AppContext.context)) "测试" else "正式"
        ) { _, _ -> }
        UmengPushUtil.deleteTags(
            "女",
            if (SystemUtil.isApkDebugable(AppContext.context)) "测试" else "正式"
        ) { _, _ -> }
    }

    /**
     * A null or empty token counts as signed out and resets the screen. Any other token triggers a
     * server fetch.
     */
    override fun lazyLoadData() {
        if (UserHelper.getUserToken().isNullOrEmpty()) {
            clearUserInfo()
        } else {
            getUserInfo()
        }
    }

    /**
     * UserHelper.refreshUserInfo returns the user through the callback. A null result keeps the
     * screen but shows only the default grid.
     */
    private fun getUserInfo() {
        UserHelper.refreshUserInfo {
            // Shared by lazy loading, the review-notify event and the end of the avatar commit, so
            // every path ends in refreshUserInfo.
            if (it != null) refreshUserInfo(it)
            else initFunctionData(true)
        }
    }

    /**
     * Puts the screen back to the signed-out state. Clearing mUserInfoModel first makes
     * initFunctionData(true) and later onEvent refreshes take the default path.
     */
    private fun clearUserInfo() {
        mUserInfoModel = null
        iv_avatar?.loadAvatar(null)
        iv_header_bg?.loadAvatar(null)
        tv_user_name?.text = getString(R.string.unlogin)
        initFunctionData(true)
        tv_user_follow_num?.text = getString(R.string.zero)
        tv_user_fans_num?.text = getString(R.string.zero)
        tv_user_visit_num?.text = getString(R.string.zero)
        tv_user_currency_num?.text = getString(R.string.zero)
        tv_user_man_currency_free_num?.text = getString(R.string.zero)
        tv_user_shuijing_num?.text = "0"
        tv_rich_value?.text = "0"
        tv_charm_value?.text = "0"
    }

    /**
     * The second step of the avatar chain. The uploaded key is sent for review, and commit runs
     * only when BaseObserver reports success. On failure the chain stops and the local preview
     * stays on screen.
     */
    private fun review(avatar: String) {
        val params = HashMap<String, Any>()
        params["avatar"] = avatar
        // bindToLifecycle ties the request to this fragment, so it is dropped when the fragment's
        // lifecycle ends.
        NetClient.api.review(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : BaseObserver<Any>(activity) {
                override fun onSuccess(data: Any?) {
                    commit(avatar)
                }
            })
    }

    /**
     * The central refresh. It stores the user, updates push alias and tags, restyles the header by
     * sex, fills the counters, caches fields that other screens read, rebuilds the grid and
     * updates the RongCloud user cache.
     */
    private fun refreshUserInfo(user: UserInfoModel) {
        this.mUserInfoModel = user

        //umeng
        UmengPushUtil.addAlias(
            user.id.toString(),
            "alias_user"
        ) { _, _ -> }
        //umeng
        UmengPushUtil.addTags(
            if (user.sex == 0) "男" else "女",
            if (SystemUtil.isApkDebugable(AppContext.context)) "测试" else "正式"
        ) { _, _ -> }

        // Safe call, so a refresh arriving after the view is gone skips this label.
        tv_userid?.text = "牵手ID：${user.id}"

        // A sex of 1 gets the pink palette and the women's layout. Every other value gets the
        // purple palette and the man's layout, so man_layout and women_layout always get opposite
        // setGone values.
        if (mUserInfoModel!!.sex == 1) {
            layout_user_info?.textColor =
                ContextCompat.getColor(requireActivity(), R.color.color_FF84B9)
            layout_age?.background =
                activity?.getDrawable(R.drawable.bg_btn_pink)

            layout_modify_info?.background =
                activity?.getDrawable(R.drawable.bg_modify_info_women)
            iv_modify_icon?.setImageDrawable(
                SVGUtil.changeColor(
                    requireActivity(),
                    R.drawable.ic_modify_women,
                    R.color.color_FF84B9
                )
            )

            tv_charm_label?.textColor =
                ContextCompat.getColor(requireActivity(), R.color.color_F47983)
            tv_charm_value?.textColor =
                ContextCompat.getColor(requireActivity(), R.color.color_F47983)
            iv_charm?.setImageResource(R.drawable.ic_charm_women)

            // man_layout and women_layout hold different balance views. The bold styling below is
            // applied to whichever group this branch uses.
            man_layout?.setGone(false)
            women_layout?.setGone(true)

            //加粗
            tv_user_shuijing_num?.paint?.isFakeBoldText = true
            tv_user_currency_num?.paint?.isFakeBoldText = true
        } else {
            layout_user_info?.textColor =
                ContextCompat.getColor(requireActivity(), R.color.color_8EAEFB)
            layout_age?.background =
                activity?.getDrawable(R.drawable.bg_btn_purple)

            layout_modify_info?.background =
                activity?.getDrawable(R.drawable.bg_modify_info_man)
            iv_modify_icon?.setImageDrawable(
                SVGUtil.changeColor(
                    requireActivity(),
                    R.drawable.ic_modify_women,
                    R.color.color_8EAEFB
                )
            )

            tv_charm_label?.textColor =
                ContextCompat.getColor(requireActivity(), R.color.tv_purple)
            tv_charm_value?.textColor =
                ContextCompat.getColor(requireActivity(), R.color.tv_purple)
            iv_charm?.setImageResource(R.drawable.ic_charm_man)

            man_layout?.setGone(true)
            women_layout?.setGone(false)

            // These two views are accessed without safe calls. If the view is gone, the
            // NullPointerException is caught and printed here.
            try {
                tv_user_man_currency_free_num.paint.isFakeBoldText = true
                tv_user_man_currency_num.paint.isFakeBoldText = true
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        // The text and background are set only for "0" (under review) and "2" (rejected). "1" and
        // any other value just call setGone(false), keeping the label from the last status.
        when (mUserInfoModel?.avatarStatus) {
            "0" -> {
                tv_avatar_status?.text = getString(R.string.reviewing)
                tv_avatar_status?.setGone(true)
                tv_avatar_status?.background =
                    requireActivity().getDrawable(R.drawable.bg_reviewing_mine)
            }
            "1" -> {
                tv_avatar_status?.setGone(false)
            }
            "2" -> {
                tv_avatar_status?.setGone(true)
                tv_avatar_status?.text = getString(R.string.review_reject)
                tv_avatar_status?.background =
                    requireActivity().getDrawable(R.drawable.bg_review_fail_mine)
            }
            else -> {
                tv_avatar_status?.setGone(false)
            }
        }

        //是否实名认证
        if (mUserInfoModel!!.realName.isEmpty()) {
            // Stores 0 for an empty realName and 1 otherwise. The grid's authentication entry
            // reads realName again, with isNotBlank.
            CacheUtil.put("sp_user_authentication", 0)
        } else {
            CacheUtil.put("sp_user_authentication", 1)
        }

        tv_user_name?.paint?.isFakeBoldText = true
        tv_user_shuijing_num?.paint?.isFakeBoldText = true
        tv_user_currency_num?.paint?.isFakeBoldText = true
        tv_user_follow_num?.paint?.isFakeBoldText = true
        tv_user_fans_num?.paint?.isFakeBoldText = true
        tv_user_visit_num?.paint?.isFakeBoldText = true
        // The same suffixed avatar URL feeds both the small avatar and the header background.
        iv_avatar?.loadUrl("${user.avatar}?imageView2/2/w/400")
        iv_header_bg?.loadUrl("${user.avatar}?imageView2/2/w/400")
        tv_user_name?.text = user.nickName
        tv_user_follow_num?.text = user.likeCount.toString()
        tv_user_fans_num?.text = user.beLikeCount.toString()
        tv_user_visit_num?.text = user.beVisitedCount.toString()
        // The combined balance is clamped at zero. Free -5 and balance 3 sum to -2, which shows
        // "0".
        tv_user_currency_num?.text =
            "${if ((user.freeCurrency + user.balanceCurrency) < 0) 0 else (user.freeCurrency + user.balanceCurrency)}"
        // Each part is clamped on its own. In the same example, free shows 0 and balance shows 3.
        tv_user_man_currency_free_num?.text = "${if ((user.freeCurrency) < 0) 0 else user.freeCurrency}"
        tv_user_man_currency_num?.text = "${if ((user.balanceCurrency) < 0) 0 else user.balanceCurrency}"
        tv_user_shuijing_num?.text = "${if (user.totalCashCurrency < 0) 0 else user.totalCashCurrency}"
        tv_rich_value?.text = user.richValue.toString()
        tv_charm_value?.text = user.charmValue.toString()
        // run returns Unit here, not null, so the elvis branch runs only for a null birthday. A
        // birthday in "yyyy-MM-dd HH:mm:ss" is parsed to a time and turned into an age with the 岁
        // suffix.
        user.birthday?.run {
            tv_age?.text =
                "${DateUtil.getAgeByBirthday(DateUtil.format(this, "yyyy-MM-dd HH:mm:ss").time)}岁"
        } ?: tv_age?.setGone(false)

        // 保存邀请分成比例
        CacheUtil.put("SP_FIELD_INVITE_PROFIT_RATIO", user.inviteProfitRatio)
        CacheUtil.put("SP_FIELD_INVITE_RECHARGE_RATIO", user.inviteRechargeRatio)

        // The cached sex lets other code read it without this fragment's model.
        CacheUtil.put("sp_user_sex", user.sex)

        // Called with the default false, so mUserInfoModel, set at the top of this method, decides
        // the grid.
        initFunctionData()

        //RongCloud
        SampleApplicationLike.mCurrentUser = user
        // Pushes the name and avatar into RongCloud's user cache. An avatar that is null or empty
        // falls back to a default image path after Constants.IMG_PRE_URL.
        RongUserInfoManager.getInstance().refreshUserInfoCache(
            UserInfo(
                user.id.toString(),
                user.nickName,
                Uri.parse(
                    "${Constants.IMG_PRE_URL}${if (user.avatar.isNullOrEmpty()) "image/ic_default_avatar.png" else user.avatar}"
                )
            )
        )
    }

    /**
     * Sets up the grid and its adapter over mList. Rows are drawn by convert, and taps come
     * through child-click listeners, not item clicks.
     */
    private fun initAdapter() {
        // Three columns: the eight-entry women's grid takes three rows, the four-entry man's grid
        // two.
        rv_function.layoutManager = GridLayoutManager(context, 3)
        mAdapter =
            object : BaseQuickAdapter<FunctionModel, BaseViewHolder>(R.layout.item_mine_function,
                mList) {
                // item is forced non-null. The adapter only holds FunctionModel objects built by
                // initFunctionData.
                override fun convert(helper: BaseViewHolder, item: FunctionModel?) {
                    resources.getDrawable(item!!.iconId, null)
                    helper.setText(R.id.tv_label, item.name)
                    helper.getView<ImageView>(R.id.iv_icon).setImageResource(item.iconId)
                    // The "new" badge follows isNewFunction, which initFunctionData computes again
                    // on every rebuild.
                    helper.setGone(R.id.tv_new_function, item.isNewFunction)
                    // Registers item_layout as a clickable child, which sends taps on it to the
                    // adapter's onItemChildClickListener.
                    helper.addOnClickListener(R.id.item_layout)
                }
            }

        mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                OtherUtil.clearMineAllRedAccessoriesCache()
                view.findViewById<TextView>(R.id.tv_new_function)?.setGone(false)
                when (position) {
                    0 -> startActivity(Intent(activity, MyDynamicActivity::class.java))
                    1 -> {
                        if (activity?.judgeManIsAuthenticate() == true) {
                            if (mUserInfoModel?.sex == 0) {
                                JumpUtil.jumpToActivity<YaoqingActivity>(activity)
                            } else {
                                JumpUtil.jumpToActivity<InvitationWithPrizesActivity>(activity)
                            }
                        }
                    }
                    2 -> {
                        if (activity?.judgeManIsAuthenticate() == true) {
                            if (mUserInfoModel?.realName?.isNotBlank() == true) {
                                startActivity(
                                    Intent(
                                        activity,
                                        RealNameAuthenticationInfoActivity::class.java
                                    )
                                )
                            } else {
                                JumpUtil.jumpToActivity<RealNameAuthenticationActivity>(activity)
                            }
                        }
                    }
                    3 -> {
                        if (mUserInfoModel?.sex == 0) {
                            JumpUtil.jumpToActivity<HelpActivity>(activity)
                        } else {
                            if (activity?.judgeManIsAuthenticate() == true) {
                                startActivity(
                                    Intent(
                                        activity,
                                        MyRecordingActivity::class.java
                                    )
                                )
                            }
                        }
                    }
                    4 -> {
                        if (mUserInfoModel?.sex == 0) {
                            JumpUtil.jumpToActivity<SystemSettingActivity>(activity)
                        } else {
                            JumpUtil.jumpToActivity<HelpActivity>(activity)
                        }
                    }
                    5 -> JumpUtil.jumpToActivity<SystemSettingActivity>(activity)
                    6 -> JumpUtil.jumpToActivity<BeautySettingsActivity>(activity)
                }
            }
        }
        // The entries differ by sex and version, so they are routed by name, not by position.
        mAdapter.onItemChildClickListener = MineItemClickListener(this)

        rv_function.adapter = mAdapter
    }

    /**
     * Handles app-wide messages by their type string. Types not listed are ignored.
     */
    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "rongcloud_review_notify" -> {
                // "rongcloud_review_notify" fetches the user again so the avatar status label
                // updates after a review result.
                getUserInfo()
            }
            "logout", "kick_out" -> {
                clearUserInfo()
            }
            "refresh_userinfo" -> {
                // event.data must be a UserInfoModel. The unchecked cast throws on anything else,
                // including null.
                refreshUserInfo(event.data as UserInfoModel)
            }
            "refresh_mine_function" -> {
                // Rebuilds the grid without a fetch, using the default list only when no user is
                // stored.
                initFunctionData(mUserInfoModel == null)
            }
        }
    }

    /**
     * Only a successful result with data and the picker's request code starts the avatar flow. Any
     * other result still reaches super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_SELECT_PICTURE) {
                try {
                    // Only the first selected media is used. An empty result list throws at [0],
                    // and the exception is caught and printed below.
                    val localMedia = PictureSelector.obtainMultipleResult(data)[0]
                    localMedia?.run {
                        // The path falls back from the compressed file to the Android Q copy to
                        // the raw path, and finally to an empty string.
                        val filePath = compressPath ?: androidQToPath ?: path ?: ""
                        val uri = Uri.fromFile(File(filePath))
                        // The local file is shown at once, before upload. The server avatar
                        // replaces it only after commit succeeds and getUserInfo refreshes.
                        iv_avatar?.loadUrl(uri)
                        iv_header_bg?.loadAvatar(uri)
                        uploadImg(localMedia)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The first step of the avatar chain. It resolves the path in the same order as
     * onActivityResult and uploads the file through QiniuOssManager.
     */
    private fun uploadImg(localMedia: LocalMedia) {
        val path = localMedia.compressPath ?: localMedia.androidQToPath ?: localMedia.path ?: ""
        QiniuOssManager.upload(path, object : SimpleOnFileUploadListener() {
            override fun onSuccess(key: String) {
                // An empty key is treated as no result, so review and the steps after it never
                // run.
                if (key.isNotEmpty()) {
                    review(key)
                }
            }
        })
    }

    /**
     * The last step of the avatar chain. It sends the new avatar key together with the current
     * nickName, and reloads the user on success.
     */
    private fun commit(avatar: String) {
        val params = HashMap<String, Any>()
        params["avatar"] = avatar
        // This needs SampleApplicationLike.mCurrentUser, which refreshUserInfo sets and the avatar
        // click checks before opening the picker.
        params["nickName"] = SampleApplicationLike.mCurrentUser!!.nickName
        NetClient.api.updateUserInfo(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : BaseObserver<Any>(activity) {
                // Reloading after the update brings the new avatarStatus, so the review label and
                // the repeat-change check see it.
                override fun onSuccess(data: Any?) {
                    getUserInfo()
                }
            })
    }

    /**
     * Ends the EventBus registration made in initView, so no events reach this fragment after
     * destruction.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun getFragmentLayoutID(): Int = R.layout.fragment_mine

}
