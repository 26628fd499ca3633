/*
 * A base fragment that inflates its layout, either through data binding or plainly, and then, in
 * onViewCreated, sets the context, joins the event bus if opted in, builds the view model and runs
 * the subclass hooks in a fixed order before wiring observers. A loading dialog follows the view
 * model's showLoading LiveData, and the bus registration is undone in onDestroyView.
 */
package app.meltenix.kwa.common.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.meltenix.kwa.common.util.EventBusUtil
import com.valvarex.pro.like.utils.ToastUtil
import app.meltenix.kwa.common.widget.CommonDialogLoading

/**
 * When _useBinding is false, mBinding is never assigned, and reading it throws.
 */
abstract class MBaseVMFragment<VM : MBaseViewModel>(private val _useBinding: Boolean = false) : Fragment(), View.OnClickListener {

    protected lateinit var mContext: Context
    protected lateinit var mViewModel: VM
    // 加载框
    private val dialogLoading: CommonDialogLoading by lazy {
        CommonDialogLoading(mContext)
    }

    protected lateinit var mBinding: ViewDataBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return if (_useBinding) {
            mBinding =
                DataBindingUtil.inflate<ViewDataBinding>(inflater, getLayoutResId(), container, false)
            mBinding.root
        } else
            inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Throws if the fragment has no activity; mContext must be set here before the hooks below
        // and the lazy dialog use it.
        mContext = activity ?: throw NullPointerException()
        if (isUseEvenBus()) {
            EventBusUtil.register(this)
        }

        // initVM must run before startComonObserve, which reads mViewModel.showLoading.
        mViewModel = initVM()
        initView()
        initListener()
        initData()
        // 开启监听
        startComonObserve()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onClick(v: View?) {}

    /**
     * 布局文件
     * @return Int
     */
    abstract fun getLayoutResId(): Int

    abstract fun initVM(): VM

    /**
     * 初始化
     */
    abstract fun initView()

    /**
     * 事件监听
     */
    abstract fun initListener()

    abstract fun initData()

    /**
     * 对点击事件统一监听
     * @param views Array<out View>
     */
    protected fun setOnClickListener(vararg views: View) {
        views.forEach { view -> view.setOnClickListener(this) }
    }

    /**
     *   初始化公共viewModel的LiveData的监听
     *  方便添加通用的监听
     */
    fun startComonObserve() {
        // Subclass observers are registered first; the loading observer is tied to
        // viewLifecycleOwner, so it stops when the view is destroyed.
        startObserve()
        // 加载监听
        mViewModel.showLoading.observe(viewLifecycleOwner, Observer { showOrHideLoading(it) })
    }


    abstract fun startObserve()

    fun showOrHideLoading(show: Boolean) {
        dialogLoading.apply {
            // The isShowing checks make repeated values harmless: true, true shows the dialog
            // once.
            if (show && !isShowing) show()
            else if (!show && isShowing) dismiss()
        }
    }

    fun showToast(message: Any?) {

        requireActivity().runOnUiThread {
            // A null message becomes the text "null", since null + "" gives "null".
            ToastUtil.toastShort(mContext, message?.toString() + "")
        }
    }

    /**
     * 关闭页面时候的资源释放
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // This mirrors the registration in onViewCreated, so isUseEvenBus must return the same
        // value at both points.
        if (isUseEvenBus()) {
            EventBusUtil.unregister(this)
        }
    }

    /**
     * 返回是否是事件总线者
     * @return Boolean
     */
    open fun isUseEvenBus(): Boolean {
        return false
    }
}
