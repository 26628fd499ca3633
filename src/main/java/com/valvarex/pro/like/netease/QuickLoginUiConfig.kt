/*
 * Builds two NetEase quick-login page configurations: a full-screen authorization page and a
 * dialog variant. Each method inflates the same layout_other_login row, which holds third-party
 * icons and an "other login" link. It pins the row 80dp above the bottom centre, wires its clicks,
 * and attaches it to a UnifyUiConfig.Builder chain that ends in build(mContext). On the
 * full-screen page, the WeChat icon posts a login_by_third_type event only after the privacy
 * checkbox is ticked, which a local flag tracks through the builder's click listener. The dialog
 * hides the checkbox, presets agreement and sizes itself from the screen dimensions.
 */
package com.valvarex.pro.like.netease

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent
import com.blankj.utilcode.util.SizeUtils
import com.netease.nis.quicklogin.helper.UnifyUiConfig
import com.netease.nis.quicklogin.utils.LoginUiHelper
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.ui.activity.LoginActivity
import com.valvarex.pro.like.utils.Utils

/**
 * Description:网易1键登录的UI设置类
 */
class QuickLoginUiConfig(private val mContext: Context) {
    //授权页的ui设置
    fun getUiConfig(): UnifyUiConfig {
        // The builder's click listener and the WeChat click handler below both use this flag. It
        // starts false to match setPrivacyState(false), so third-party login stays blocked until
        // the user ticks the checkbox.
        var isCheckPrivacyStatus = false
        //自定义view
        val inflater = LayoutInflater.from(mContext)
        // The layout is inflated with a null parent, so the root's XML layout attributes are
        // dropped. The params built next supply its size and position instead.
        val layout = inflater.inflate(R.layout.layout_other_login, null) as RelativeLayout
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // Only the bottom margin is set, at 80dp converted to pixels, so the row sits 80dp above
        // the bottom edge.
        layoutParams.setMargins(
            0,
            0,
            0,
            SizeUtils.dp2px(80f)
        ) //setMargins(int left, int top, int right, int bottom)
        // These two rules together centre the row horizontally and anchor it to the bottom of the
        // RelativeLayout it is added to.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layout.layoutParams = layoutParams
        val tvOtherLogin = layout.findViewById<TextView>(R.id.tv_other_login)
        val ivWeixin = layout.findViewById<ImageView>(com.zalvavik.pro.like.R.id.iv_weixin)
        val ivQq = layout.findViewById<ImageView>(R.id.iv_qq)
        val ivWeibo = layout.findViewById<ImageView>(R.id.iv_weibo)
        // A view keeps only one click listener, so this one is replaced by the privacy-checking
        // listener set after the builder runs.
        ivWeixin.setOnClickListener { EventBusUtil.sendEvent(MessageEvent("login_by_third_type", 0)) }
        // The QQ and Weibo icons only show a toast and start no login.
        ivQq.setOnClickListener { Toast.makeText(mContext, "qq登录", Toast.LENGTH_SHORT).show() }
        ivWeibo.setOnClickListener { Toast.makeText(mContext, "微博登录", Toast.LENGTH_SHORT).show() }
        tvOtherLogin.setOnClickListener {
            //其他登录方式点击事件
            SampleApplicationLike.mQuickLogin.quitActivity()
            // The quick-login page is closed before LoginActivity opens. FLAG_ACTIVITY_NEW_TASK is
            // needed because mContext may not be an Activity, and starting an activity from a
            // non-Activity context fails without it.
            val intent = Intent(mContext, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        }
        // Sizes and offsets are plain numbers handed to the builder. Drawables are named by
        // string, such as ic_onekey_login_logo, rather than by R id.
        val uiConfig = UnifyUiConfig.Builder()
            //状态栏文字颜色
            .setStatusBarDarkColor(true)

            //导航栏标题文字是否加粗
            .setNavTitleBold(true)

            //授权页导航栏标题
            .setNavigationTitle("本机号码登录")

            //设置授权页导航栏标题颜色
            .setNavigationTitleColor(Color.BLACK)

            //授权页导航栏背景颜色
            .setNavigationBackgroundColor(Color.TRANSPARENT)

            //授权页导航栏返回按钮图标
            .setNavigationIcon("ic_back_black")

            //返回按钮图标的宽高
            .setNavigationBackIconWidth(0)
            .setNavigationBackIconHeight(0)

            //授权页隐藏导航栏
            .setHideNavigation(false)

            //授权页logo的图标
            .setLogoIconName("ic_onekey_login_logo")

            //授权页logo的宽高
            .setLogoWidth(200)
            .setLogoHeight(160)

            //授权页logo的x轴偏移量
            .setLogoXOffset(0)

            //授权页logo距离标题栏的y轴偏移量
            .setLogoTopYOffset(30)

            //隐藏授权页logo
            .setHideLogo(false)

            //授权页Mask手机号码文字颜色
            .setMaskNumberColor(Color.BLACK)

            //授权页Mask手机号码文字大小
            .setMaskNumberSize(30)

            //授权页Mask手机号码文字x轴偏移量
            .setMaskNumberXOffset(0)

            //授权页Mask手机号码文字距标题栏y轴偏移量
            .setMaskNumberTopYOffset(200)

            //授权页Mask手机号码文字距底部的y轴偏移量
            .setMaskNumberBottomYOffset(0)

            //授权页Slogan的字体大小
            .setSloganSize(12)
            .setSloganDpSize(1)

            //授权页Slogan的颜色
            .setSloganColor(ContextCompat.getColor(mContext, R.color.color_999999))

            //授权页Slogan的y轴偏移量
            .setSloganTopYOffset(250)

            //授权页Slogan的x轴偏移量
            .setSloganXOffset(0)

            //授权页一键登录按钮显示的文字内容
            .setLoginBtnText("一键登录")

            //授权页一键登录文字的颜色
            .setLoginBtnTextColor(Color.WHITE)

            //授权页一键登录按钮的背景图片
            .setLoginBtnBackgroundRes("shape_4_9e51ef_7051ef")

            //授权页一键登录按钮的宽度
            .setLoginBtnWidth(330)

            //登录按钮的高度
            .setLoginBtnHeight(40)

            //授权页一键登录按钮的文字大小
            .setLoginBtnTextSize(16)

            //授权页一键登录按钮的x轴偏移量
            .setLoginBtnXOffset(20)

            //授权页一键登录按钮的y轴偏移量
            .setLoginBtnTopYOffset(290)

            //授权页协议文本的开头文字
            .setPrivacyTextStart("登录即同意")

            //授权页协议一名称
            .setProtocolText("《用户协议》")

            //授权页协议一链接
            .setProtocolLink("http://agreement.example/")

            //授权页协议二名称及链接
            .setProtocol2Text("《隐私政策》")
            .setProtocol2Link("http://privacy.example/")

            //授权页协议文本的末尾文字
            .setPrivacyTextEnd("且授权使用本机号码")

            //授权页协议文本颜色以及协议名称颜色
            .setPrivacyTextColor(Color.parseColor("#999999"))
            .setPrivacyProtocolColor(Color.parseColor("#9e51ef"))

            //是否隐藏checkBox
            .setHidePrivacyCheckBox(false)

            //协议默认不勾选
            .setPrivacyState(false)

            //协议文字左边的x轴偏移量
            .setPrivacyXOffset(20)

            //协议的右边x轴偏移量
            .setPrivacyMarginRight(20)

            //授权页协议文本的字体大小
            .setPrivacySize(12)

            //协议文本距离底部y轴偏移量
            .setPrivacyBottomYOffset(20)

            //隐私栏文字是否居中显示
            .setPrivacyTextGravityCenter(true)

            //checkBox选中时候的图片
            .setCheckedImageName("ic_check_login")

            //checkBox 未选中时候的图片
            .setUnCheckedImageName("ic_uncheck_login")

            //checkbox相对协议文字的位置
            .setCheckBoxGravity(Gravity.TOP)

            //协议页导航栏返回按钮及导航栏颜色
            .setProtocolPageNavBackIcon("ic_back_black")
            .setProtocolPageNavBackIconHeight(20)
            .setProtocolPageNavBackIconWidth(10)
            .setProtocolPageNavColor(Color.WHITE)

            //全局背景适配图
            .setBackgroundImage("ic_onekey_login_bg")

            //记录隐私协议的勾选状态
            .setClickEventListener { fromCode, eventCode ->
                if (fromCode == 2) {
                    // Only events with fromCode 2 change the flag: eventCode 1 sets it true and
                    // any other eventCode sets it false. Unticking the box therefore blocks
                    // third-party login again.
                    isCheckPrivacyStatus = eventCode == 1
                }
            }

            //自定义view
            .addCustomView(
                //自定义的view
                layout,
                "relative",
                0,

                //回调（可以为空）
                null
            )
            .build(mContext)

        // This listener is installed after build and replaces the earlier WeChat listener. It
        // reads the flag at click time, so it sees the latest checkbox event and not the value
        // held when this method returned.
        ivWeixin.setOnClickListener {
            //未勾选隐私协议时不允许第三方登录
            if (isCheckPrivacyStatus) {
                EventBusUtil.sendEvent(MessageEvent("login_by_third_type", 0))
            } else {
                Toast.makeText(mContext, "请同意服务条款", Toast.LENGTH_SHORT).show()
            }
        }
        return uiConfig
    }

    //dialog界面的ui设置
    fun getDialogUiConfig(): UnifyUiConfig {
        // The close button is 50×50 pixels, because RelativeLayout params take raw pixels and not
        // dp. It is right-aligned and vertically centred, with a 40px top margin and a 50px right
        // margin.
        val close_ibtn = ImageView(mContext)
        close_ibtn.setImageResource(R.mipmap.ic_back_black)
        close_ibtn.scaleType = ImageView.ScaleType.FIT_XY
        close_ibtn.setBackgroundColor(Color.TRANSPARENT)
        val rl_lay = RelativeLayout.LayoutParams(50, 50)
        rl_lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rl_lay.addRule(RelativeLayout.CENTER_VERTICAL)
        rl_lay.topMargin = 40
        rl_lay.rightMargin = 50
        // The builder receives this button with a CustomViewListener that closes the quick-login
        // page, the same action the other-login link takes.
        close_ibtn.layoutParams = rl_lay

        val inflater = LayoutInflater.from(mContext)
        // This is the same other-login row as on the full-screen page, placed the same way 80dp
        // above the bottom.
        val layout = inflater.inflate(R.layout.layout_other_login, null) as RelativeLayout

        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            0,
            0,
            0,
            SizeUtils.dp2px(80f)
        ) //setMargins(int left, int top, int right, int bottom)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layout.layoutParams = layoutParams
        val tvOtherLogin = layout.findViewById<TextView>(R.id.tv_other_login)
        val ivWeixin = layout.findViewById<ImageView>(com.zalvavik.pro.like.R.id.iv_weixin)
        val ivQq = layout.findViewById<ImageView>(R.id.iv_qq)
        val ivWeibo = layout.findViewById<ImageView>(R.id.iv_weibo)
        // In the dialog all three icons only show toasts, so no third-party login event is sent
        // and no privacy state is checked.
        ivWeixin.setOnClickListener { Toast.makeText(mContext, "微信登录", Toast.LENGTH_SHORT).show() }
        ivQq.setOnClickListener { Toast.makeText(mContext, "qq登录", Toast.LENGTH_SHORT).show() }
        ivWeibo.setOnClickListener { Toast.makeText(mContext, "微博登录", Toast.LENGTH_SHORT).show() }
        // Unlike the full-screen page, this link only closes the quick-login page and does not
        // open LoginActivity.
        tvOtherLogin.setOnClickListener {
            //其他登录方式点击事件
            SampleApplicationLike.mQuickLogin.quitActivity()
        }

        val outMetrics = DisplayMetrics()
        val wm = (mContext as? Activity)?.window?.windowManager
        wm?.defaultDisplay?.getMetrics(outMetrics)
        // The screen width and height from Utils feed setDialogMode at the end of the builder
        // chain.
        val authFullScWidth = Utils.getScreenDpWidth(mContext)
        val authFullScHeight = Utils.getScreenDpHeight(mContext)
        // The privacy checkbox is hidden and setPrivacyState(true) presets agreement, so one-click
        // login needs no tick, and setHideLogo(true) hides the logo despite its size settings.
        // Dialog mode gets the full screen width and 45% of the height, truncated by toInt(): a
        // height of 780 gives 351.
        val uiConfig = UnifyUiConfig.Builder()
            .setNavigationTitle("一键登录")
            .setNavigationTitleColor(Color.BLACK)
            .setNavigationBackgroundColor(Color.TRANSPARENT)
            .setNavigationIcon("black_close")
            .setNavigationBackIconWidth(0)
            .setNavigationBackIconHeight(0)
            .setNavTitleDpSize(18)
            .setHideNavigation(false)
            .setLogoIconName("ico_logo")
            .setLogoWidth(50)
            .setLogoHeight(50)
            .setLogoXOffset(0)
            .setLogoTopYOffset(15)
            .setHideLogo(true)
            .setMaskNumberColor(Color.BLACK)
            .setMaskNumberSize(15)
            .setMaskNumberTopYOffset(10)
            .setMaskNumberXOffset(0)
            .setSloganSize(1)
            .setSloganColor(Color.WHITE)
            .setSloganTopYOffset(0)
            .setSloganXOffset(0)
            .setLoginBtnText("一键登录")
            .setLoginBtnTextColor(Color.WHITE)
            .setLoginBtnBackgroundRes("shape_4_9e51ef_7051ef")
            .setLoginBtnWidth(300)
            .setLoginBtnHeight(40)
            .setLoginBtnTextSize(15)
            .setLoginBtnTopYOffset(60)
            .setPrivacyTextStart("登录即同意")
            .setProtocolText("用户协议")
            .setProtocolLink("https://terms.example/userapp/agreement.html")
            .setProtocol2Text("隐私政策")
            .setProtocol2Link("https://terms.example/userapp/policy_app.html")
            .setPrivacyTextEnd("且授权使用本机号码")
            .setPrivacyTextColor(Color.BLACK)
            .setPrivacyProtocolColor(Color.parseColor("#FF6E38"))
            .setHidePrivacyCheckBox(true)
            //协议栏左侧偏移量
            .setPrivacyXOffset(50)
            //协议栏右侧边距
            .setPrivacyMarginRight(50)
            .setPrivacyState(true)
            .setPrivacySize(12)
            .setPrivacyBottomYOffset(20)
            .setPrivacyTextGravityCenter(true)
            .setCheckedImageName("yd_checkbox_checked")
            .setUnCheckedImageName("yd_checkbox_unchecked")
            .setProtocolPageNavBackIcon("ic_back_black")
            .setProtocolPageNavBackIconHeight(20)
            .setProtocolPageNavBackIconWidth(10)
            .setProtocolPageNavColor(Color.WHITE)
            .setBackgroundImage("shape_white_top_20")

            .setClickEventListener {
                    // This listener only logs eventCode, ignores fromCode and keeps no state.
                    fromCode, eventCode ->
                //点击控件的回调
                Log.e("-----==----", "code = ${eventCode}")
            }

            .addCustomView(layout, "relative", 0, null)
            .addCustomView(
                close_ibtn,
                "close_btn",
                1,
                LoginUiHelper.CustomViewListener { context, view ->
                    //关闭按钮的监听回调
                    SampleApplicationLike.mQuickLogin.quitActivity()
                })
            .setDialogMode(
                true,
                authFullScWidth,
                (0.45 * authFullScHeight).toInt(),
                0,
                0,
                true
            )
            .build(mContext)

        return uiConfig
    }
}
