/*
 * Extension and top-level helpers for click handling, visibility, image loading, toasts, number
 * and text formatting, status-bar spacing and an authentication check. The three click listeners
 * share timing state in the ViewClickDelay singleton, so a click on any view using them changes
 * the timing seen by all the others. Image helpers forward to GlideUtils, and handlePicHttp turns
 * relative image paths into full ones. The @JvmName wrappers expose several helpers as plain
 * functions that take the receiver as their first argument.
 */
package com.valvarex.pro.like.other

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.utils.DialogUtil
import com.valvarex.pro.like.utils.GlideUtils
import com.valvarex.pro.like.utils.SensitiveWordUtil

/**
 * 重复点击事件 -- 用于按钮
 */
fun View.setOnClickDelay(clickAction: (view: View) -> Unit) {
    this.setOnClickListener(
        object : View.OnClickListener {
            override fun onClick(view: View) {
                // The view's hashCode is compared with the last clicked one, so a different view
                // runs at once while the same view must wait more than SPACE_TIME ms (600 by
                // default); e.g. same button at 0 and 400 ms runs once, a third click at 700 ms
                // runs again.
                if (this@setOnClickDelay.hashCode() != ViewClickDelay.hash) {
                    ViewClickDelay.hash = this@setOnClickDelay.hashCode()
                    ViewClickDelay.lastClickTime = System.currentTimeMillis()
                    clickAction.invoke(view)
                } else {
                    //更新时间
                    val currentTimeMillis = System.currentTimeMillis()
                    // Ignored clicks do not update lastClickTime, so the wait counts from the last
                    // click that ran.
                    if ((currentTimeMillis - ViewClickDelay.lastClickTime)
                        > ViewClickDelay.SPACE_TIME
                    ) {
                        ViewClickDelay.lastClickTime = currentTimeMillis
                        clickAction.invoke(view)
                    }
                }
            }
        }
    )
}

fun View.setOnDoubleClickListener(
    singleClick: (view: View) -> Unit,
    doubleClick: (view: View) -> Unit
) {
    this.setOnClickListener(
        object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                // Two taps closer than DOUBLE_TIME (500 ms) form a double click; e.g. taps at 0
                // and 300 ms give a single click then a double click.
                if ((currentTimeMillis - ViewClickDelay.lastClickTime)
                    < ViewClickDelay.DOUBLE_TIME
                ) {
                    // Resetting to 0 makes a third quick tap count as a new single click instead
                    // of another double click.
                    ViewClickDelay.lastClickTime = 0
                    doubleClick.invoke(view)
                } else {
                    ViewClickDelay.lastClickTime = currentTimeMillis
                    singleClick.invoke(view)
                }
            }
        }
    )
}

fun View.setOnDoubleClickListener(
    doubleClick: (view: View) -> Unit
) {
    this.setOnClickListener(
        object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentTimeMillis = System.currentTimeMillis()
                if ((currentTimeMillis - ViewClickDelay.lastClickTime)
                    < ViewClickDelay.DOUBLE_TIME
                ) {
                    ViewClickDelay.lastClickTime = 0
                    doubleClick.invoke(view)
                } else {
                    // In this variant a first tap only records the time and runs nothing.
                    ViewClickDelay.lastClickTime = currentTimeMillis
                }
            }
        }
    )
}

//重复点击事件 -- 用于按钮
fun View.setOnLoginClickDelay(clickAction: (view: View) -> Unit) {
    setOnClickDelay {
        // Without a token the login screen opens instead of the action; the view's context must be
        // a BaseActivity or the cast throws.
        if (UserHelper.getUserToken().isNullOrEmpty()) {
            (context as BaseActivity).let {
                ActivityBuilder.startLoginActivity(context)
            }
        } else {
            clickAction.invoke(it)
        }
    }
}

/**
 * GONE frees the layout space, while setInvisiable below keeps it with INVISIBLE.
 */
fun View.setGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setInvisiable(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

//加载图片
fun ImageView.loadUrl(
    any: Any?,
    defaultImg: Int = R.mipmap.ic_default_img,
    radius: Int = 0
) {
    GlideUtils.loadImg(this, any, defaultImg, radius)
}

//加载图片无缓存
fun ImageView.loadUrlNoCache(any: Any?, defautImage: Int = R.mipmap.ic_default_img) {
    GlideUtils.loadImg(this,any, defautImage,0,false,false)
}

fun ImageView.loadUrlNoCache(any: Any?, defautImage: Int = R.mipmap.ic_default_img, corner: Int = 0) {
    GlideUtils.loadImg(this, any, defautImage, corner, false, false)
}

fun ImageView.loadBorderCircleImage(url: Any?, borderWidth: Float, borderColor: Int) {
    return GlideUtils.loadBorderCircleImage(url, this, borderWidth, borderColor)
}

//加载gif
fun ImageView.loadGif(url: Any?, defautImage: Int = R.mipmap.ic_default_img) {
    GlideUtils.loadImg(this, url, defautImage, 0, true)
}

//加载头像
fun ImageView.loadAvatar(url: Any?) {
    if (url is String) {
        // Only String URLs get the "?imageView2/2/w/200" suffix; resource ids and other types pass
        // through unchanged.
        GlideUtils.loadAvatar(this, url + "?imageView2/2/w/200")
    } else
        GlideUtils.loadAvatar(this, url)
}

//加载普通控件颜色
fun getResColor(colorId: Int) = ColorUtils.getColor(colorId)

fun toast(resInt: Int) {
    // Toasts show only while the app is in the foreground; a resource id shows long, text shows
    // short.
    if (AppUtils.isAppForeground()) {
        ToastUtils.showLong(resInt)
    }
}

fun toast(message: CharSequence?) {
    if (AppUtils.isAppForeground()) {
        ToastUtils.showShort(message)
    }
}

@JvmName("toastText") fun CharSequence?.toast() = toast(this)
@JvmName("toastRes") fun Int.toast() = toast(this)
@JvmName("getResColorOf") fun Int.getResColor() = getResColor(this)

// The same helpers called with the receiver as first argument
@JvmName("setGoneOf") fun setGone(view: View, visible: Boolean) = view.setGone(visible)
@JvmName("setOnClickDelayOf") fun setOnClickDelay(view: View, clickAction: (view: View) -> Unit) = view.setOnClickDelay(clickAction)
@JvmName("loadAvatarOf") fun loadAvatar(imageView: ImageView, url: Any?) = imageView.loadAvatar(url)
@JvmName("loadUrlOf") fun loadUrl(imageView: ImageView, any: Any?) = imageView.loadUrl(any)
@JvmName("handlePicHttpOf") fun handlePicHttp(any: Any?) = any.handlePicHttp()
@JvmName("showBigNumOf") fun showBigNum(number: Int) = number.showBigNum()
@JvmName("judgeNullOf") fun judgeNull(text: String?, default: String = "") = text.judgeNull(default)

/**
 * 检测是否存在敏感词汇
 */
fun String.checkSensitive(): Boolean {
    return SensitiveWordUtil.contains(this)
}

/**
 * 处理图片地址
 */
fun Any?.handlePicHttp(): Any? {
    // Until the prefix is loaded, loading is started and the value is returned unchanged.
    // Afterwards a non-empty String containing neither "http" nor "/storage" is prefixed, e.g.
    // "a/b.jpg" becomes IMG_PRE_URL + "a/b.jpg".
    if (Constants.IMG_PRE_URL.isEmpty()) {
        QiniuOssManager.loadPreUrl()
        return this
    }
    if (this != null && this is String) {
        if (this.isNotEmpty() && !this.contains("http") && !this.contains("/storage")) {
            return Constants.IMG_PRE_URL + this
        }
    }
    return this
}

//数字转万
fun Int.showBigNum(): String {
    // Below 10000 the digits are returned as they are; otherwise the value is divided by 10000,
    // given one decimal and suffixed with 万, e.g. 12345 gives "1.2万". String.format uses the
    // default locale for the decimal sign.
    if (10000 > this || Int.MAX_VALUE < this) {
        return this.toString()
    } else {
        val str = String.format("%.1f", this / 10000.0)
        return str + "万"
    }
}

//数字转万
fun Long.showBigNum(): String {
    // Longs above Int.MAX_VALUE also return plain digits, e.g. 3000000000 gives "3000000000".
    if (10000 > this || Int.MAX_VALUE < this) {
        return this.toString()
    } else {
        val str = String.format("%.1f", this / 10000.0)
        return str + "万"
    }
}


fun EditText.selEnd() {
    // Puts the cursor after the last character of the current text.
    setSelection(text.toString().length)
}

/**
 * 判空
 */
fun String?.judgeNull(default: String = ""): String {
    // Null and "" both yield the default.
    if (this.isNullOrEmpty()) return default
    return this
}

/**
 * 获取当前viewpager所在位置的fragment
 */
fun ViewPager.getCurrentFragment(adapter: PagerAdapter?, position: Int? = null): Any? {
    // Position defaults to the current page; a null adapter gives null.
    return adapter?.instantiateItem(this, position ?: currentItem)
}

/**
 * 给view添加上方距离状态栏高度一样的margin
 */
fun View.addMarginTopEqualStatusBarHeight() {
    val statusHeight = BarUtils.getStatusBarHeight()
    // The layoutParams must be MarginLayoutParams or the cast throws.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    // The status bar height is added to the existing top margin, so every call adds it again.
    params.setMargins(
        params.leftMargin,
        params.topMargin + statusHeight,
        params.rightMargin,
        params.bottomMargin
    )
}

/**
 * 设置高度为状态栏同样高度
 */
fun View.setFillStatusBar() {
    (layoutParams as ViewGroup.MarginLayoutParams).apply {
        height = BarUtils.getStatusBarHeight()
    }
}

/**
 * 判断是否已认证：女性用户未完成身份认证时弹出去认证的提示并返回 false
 */
fun Activity.judgeManIsAuthenticate(): Boolean {
    // The dialog shows and false is returned only when the user is unauthenticated and sex is 1; a
    // null user info gives true.
    if (!UserHelper.isAuthentication() && UserHelper.getUserInfo()?.sex == 1) {
        DialogUtil.showUnAuthenticationDialogCancelable(this) { }
        return false
    }
    return true
}
