/*
 * Base activity that ties a page's ViewModel, optional data binding, a shared title bar and a
 * loading dialog into one fixed onCreate sequence. onCreate registers with the event bus, styles
 * the status bar, gets the ViewModel from initVM and connects its observers. It then builds the
 * content view: the activity_base root, the optional title bar, then the page layout. After
 * setContentView it measures the screen, wires the back button and calls initView, initListener
 * and initData in that order. The title-bar helpers find views by id in that shared layout, so
 * they only reach them once setContentView has run.
 */
package app.meltenix.kwa.common.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import app.meltenix.kwa.common.R
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent
import com.valvarex.pro.like.utils.ToastUtil
import app.meltenix.kwa.common.widget.CommonDialogLoading

import com.gyf.immersionbar.ImmersionBar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor

/**
 * ViewModel + View/DataBinding 架构模式中Activity的基类
 * 注意VM对象不可调用Context
 *
 * @param VM 页面ViewModel的基类对象
 * @param useDataBinding 标识是否使用Data Binding进行视图绑定
 */
abstract class MBaseVMActivity<VM : MBaseViewModel> @JvmOverloads constructor(
        private val _useBinding: Boolean = false) :
        AppCompatActivity(), View.OnClickListener {

    /**
     * Assigned only when _useBinding is true; as a lateinit property, reading it in a page built
     * without binding throws UninitializedPropertyAccessException.
     */
    protected lateinit var mBinding: ViewDataBinding

    protected lateinit var mContext: Context

    lateinit var mViewModel: VM

    /**
     * 屏幕宽度
     */
    protected var screenWidth: Int = 0

    /**
     * 屏幕高度
     */
    protected var screenHeight: Int = 0

    /**
     * Built on first use from mContext, so it must not be touched before onCreate assigns
     * mContext; finish() reads it, which creates the dialog even if it was never shown.
     */
    private val dialogLoading by lazy { CommonDialogLoading(mContext) }

    /**
     * Converts the default display's pixel size to dp by dividing by density and truncating, e.g.
     * 1080 px at density 2.75 gives 392.7, stored as 392.
     */
    private fun getAndroiodScreenProperty() {
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        val display = wm.defaultDisplay
        display.getMetrics(dm)
        val widthPixels = dm.widthPixels
        val heightPixels = dm.heightPixels
        val density = dm.density
        screenWidth = (widthPixels / density).toInt()
        screenHeight = (heightPixels / density).toInt()
    }

    /**
     * Runs the subclass's observers first, then binds the ViewModel's showLoading to the loading
     * dialog; it runs before any layout is inflated, so observers must not touch views on their
     * first emission.
     */
    fun startComonObserve() {
        startObserve()
        mViewModel.apply {
            showLoading.observe(this@MBaseVMActivity) {
                showOrHideLoading(it)
            }
        }
    }

    fun showOrHideLoading(show: Boolean) {
        dialogLoading.apply {
            // Acts only when the requested state differs from the current one, so repeated true or
            // false emissions neither stack nor double-dismiss the dialog.
            if (show && !isShowing) show() else if (!show && isShowing) dismiss()
        }
    }

    /**
     * 状态栏是否使用深色字体
     */
    open fun isSetStatusBarDarkMode(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBusUtil.register(this)
        mContext = this

        // Runs before initVM, so an override of isSetStatusBarDarkMode must not depend on the
        // ViewModel.
        ImmersionBar.with(this).statusBarDarkFont(isSetStatusBarDarkMode(), 0.2f).init()

        // 初始化VM
        mViewModel = initVM()
        // 绑定VM参数
        startComonObserve()

        // Requested once and reused for both the bound and the plain inflation paths below.
        val layoutId = getLayoutResId()

        if (_useBinding) {
            // Inflated without a parent and not attached; the root is added to the shared
            // container further down. Setting lifecycleOwner lets LiveData used in binding
            // expressions update the views.
            mBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), layoutId, null, false)
            mBinding.lifecycleOwner = this
        }

        // The children are added to this container in call order, so the title bar, when present,
        // comes before the page.
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_base, null) as ViewGroup

        // 判断是是否使用公共标题
        if (isUseBaseTitleBar()) {
            rootView.addView(LayoutInflater.from(mContext).inflate(R.layout.mbase_widget_title, null))
        }
        // The page layout (the bound root when data binding is used) is added under the optional
        // title bar, so the title bar always sits above the page content.
        val pageView = if (_useBinding) mBinding.root else LayoutInflater.from(mContext).inflate(layoutId, null)
        rootView.addView(pageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        setContentView(rootView)
        getAndroiodScreenProperty()
        // Must follow setContentView so iv_back can be found; without the title bar the lookup
        // yields null and the safe call skips wiring.
        back()
        initView()
        initListener()
        initData()
    }

    /**
     * 绑定layout布局
     *
     * @return 当前activity要渲染的layout布局id
     */
    abstract fun getLayoutResId(): Int

    /**
     * 初始化ViewModel实例对象
     *
     * @return 初始化后的ViewModel对象
     */
    abstract fun initVM(): VM

    /**
     * 在这里请添加页面的livedata替换现有observer函数: mViewModel.xxx.observe(this@MBaseVMActivity, xxx)
     */
    abstract fun startObserve()

    /**
     * 加载Activity中的View主题
     */
    abstract fun initView()

    /**
     * 加载Activity中的View控件监听
     */
    abstract fun initListener()

    /**
     * 加载Activity将用到的数据
     */
    abstract fun initData()

    open fun setMyTopBarColor(colorId: Int) {
        // Takes a color resource id and resolves it through ContextCompat, unlike
        // setViewTitleBarColor, which takes a ready color value.
        findViewById<View>(R.id.top_view).setBackgroundColor(ContextCompat.getColor(mContext, colorId))
        findViewById<RelativeLayout>(R.id.rl_title_bar).setBackgroundColor(ContextCompat.getColor(mContext, colorId))
    }

    /**
     * 是否使用公共标头
     */
    open fun isUseBaseTitleBar(): Boolean = true

    /**
     * 设置公共标题
     */
    open fun setMyTitle(title: String) {
        findViewById<TextView>(R.id.tv_title)?.text = title
    }

    /**
     * 设置公共标题
     */
    open fun setMyTitle(title: Int) {
        findViewById<TextView>(R.id.tv_title)?.text = getText(title)
    }

    /**
     * 设置公共标题的右侧文字
     */
    open fun setMyRightText(rightText: Int, clickLister: View.OnClickListener? = null) {
        // Shows the text and hides the icon, so only one right-hand control is visible at a time;
        // a null listener leaves any listener set earlier in place.
        findViewById<TextView>(R.id.tv_right)?.text = getText(rightText)
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
        if (clickLister != null) {
            findViewById<TextView>(R.id.tv_right)?.setOnClickListener(clickLister)
        }
    }

    /**
     * 设置公共标题的右侧icon
     */
    open fun setMyRightIcon(rightIcon: Int, clickLister: View.OnClickListener? = null) {
        findViewById<ImageView>(R.id.iv_right)?.setImageResource(rightIcon)
        findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        if (clickLister != null) {
            // The same listener goes on both the text and the icon, so whichever control a later
            // call makes visible responds the same way.
            findViewById<TextView>(R.id.tv_right)?.setOnClickListener(clickLister)
            findViewById<ImageView>(R.id.iv_right)?.setOnClickListener(clickLister)
        }
    }

    /**
     * 设置title_bar LinearLayout的显示
     *
     * @param visibility Can be [.VISIBLE], [.INVISIBLE], or
     * [.GONE].
     * @attr ref android.R.styleable#View_visibility
     */
    fun setViewTitleBar(visibility: Int) {
        // The null check lets pages that turned off the shared title bar call this without effect.
        if (findViewById<LinearLayout>(R.id.ll_title_bar) != null)
            findViewById<LinearLayout>(R.id.ll_title_bar).visibility = visibility
    }

    /**
     * 设置title_bar LinearLayout整个背景颜色
     *
     * @param color 背景颜色值
     */
    fun setViewTitleBarColor(color: Int) {
        findViewById<RelativeLayout>(R.id.rl_title_bar).backgroundColor = color
        findViewById<View>(R.id.top_view).backgroundColor = color
    }

    /**
     * 拨打座机
     */
    fun jumpSystemCallPhonePage(activity: Activity?, phoneNumber: String?) {
        if (activity == null) return
        try {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
            // any exception, such as no app handling the intent, is printed and swallowed.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 返回键
     */
    open fun back() {
        // Goes through myFinish so subclasses can change what the back icon does without
        // overriding finish.
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { myFinish() }
    }

    open fun myFinish() {
        finish()
    }

    override fun finish() {
        // Dismisses a visible loading dialog before the activity finishes, so it is not left
        // attached to a finishing window; every finishResult call passes through here too.
        if (dialogLoading.isShowing) dialogLoading.dismiss()
        super.finish()
    }

    override fun onClick(v: View?) {
    }

    /**
     * 设置Button监听器，避免重复setOnClickListener()绑定
     *
     * @param views 绑定的按钮对象
     */
    protected fun setOnClickListener(vararg views: View) {
        // Every view shares this activity's onClick, which does nothing by default; subclasses
        // override onClick and tell the views apart by the argument.
        for (view in views) view.setOnClickListener(this)
    }

    /**
     * 设置EditText监听器，避免重复setTextChangedListener()绑定
     *
     * @param views 绑定的输入框对象
     */
    protected fun setTextChangedListener(vararg views: EditText) {
        for (text in views) {
            // Each field gets its own watcher that forwards to the five-argument onTextChanged
            // with the source EditText, so one override can serve many fields; calling this twice
            // on the same field adds a second watcher.
            text.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    onTextChanged(s, start, before, count, text)
                }

                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }
            })
        }
    }

    /**
     * Function TextWatcher
     */
    open fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int, view: EditText) {
    }

    /**
     * Matches the registration made at the start of onCreate.
     */
    override fun onDestroy() {
        EventBusUtil.unregister(this)
        super.onDestroy()
    }


    /**
     * EventBus生成的消息回调接收方法
     *
     * @param data 消息的基类对象, 根据message的类型传递不同的值进行接收和处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun commEventHandler(data: MessageEvent) {}


    /**
     * 跳转其他Activity方法
     *
     * @param bundle 跳转页面后所携带参数的bundle
     * @param target 目标页面对象(.class)
     */
    fun startActivity(bundle: Bundle?, target: Class<*>) {
        // Extras are copied only when a bundle is given; the slide-in transition is applied right
        // after the start call.
        val intent = Intent(this, target)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
        openPageAnimation()
    }

    /**
     * 启动Activity并获取返回值的方法
     *
     * @param bundle   跳转页面后所携带参数的bundle
     * @param reqCode  返回页面的标识
     * @param target   目标页面对象(.class)
     */
    fun startForResult(bundle: Bundle?, reqCode: Int, target: Class<*>) {
        val intent = Intent(this, target)
        if (null != bundle) {
            intent.putExtras(bundle)
        }
        // The result comes back through onActivityResult with reqCode, after the target calls
        // setResult, for example through finishResult.
        startActivityForResult(intent, reqCode)
        openPageAnimation()
    }

    /**
     * 关闭当前页面并返回处理结果
     *
     * @param intent 处理结果Intent
     */
    fun finishResult(intent: Intent) {
        // Always reports RESULT_OK; the given intent carries the data back to the caller of
        // startForResult.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * 关闭当前页面
     */
    fun finishResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }


    open fun openPageAnimation() {
        // Used by startActivity and startForResult for forward navigation; closePageAnimation
        // holds the mirrored right-slide pair.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out)
    }

    open fun closePageAnimation() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out)
    }

    /**
     * 使用吐司
     */
    fun showToast(msgId: Int) {
        showToast(getString(msgId))
    }

    /**
     * 使用吐司
     */
    fun showToast(message: String?) {
        // Posted to the UI thread so it can be called from background work; the string template
        // turns a null message into text.
        runOnUiThread({
            ToastUtil.toastShort(mContext, "$message")
        })
    }

    /**
     * 显示taost(带默认图片)
     */
    fun showToastWithDefPic(textResId: Int) {
        // Resolves the string resource, then delegates to the String overload.
        val text = getString(textResId)
        showToastWithDefPic(text)
    }

    /**
     * 显示taost(带默认图片)
     */
    fun showToastWithDefPic(text: String) {
        ToastUtil.showToastWithDefPic(mContext, text)
    }

    /**
     * 显示taost自定义图片
     */
    fun showToastWithPic(textResId: Int, imgResId: Int) {
        // Resolves the text resource, then passes the image resource id through unchanged to the
        // String overload.
        val text = getString(textResId)
        showToastWithPic(text, imgResId)
    }

    /**
     * 显示taost自定义图片
     */
    fun showToastWithPic(text: String, imgResId: Int) {
        ToastUtil.showCustomToastCenter(text, imgResId, mContext)
    }
}
