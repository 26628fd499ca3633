/*
 * A base view model that exposes a loading flag as read-only LiveData, shows toasts inside launch,
 * and listens for token failures from its lazily built RequestModel, hiding loading and routing to
 * LoginActivity on failure.
 */
package app.meltenix.kwa.common.base

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.meltenix.kwa.common.retrofit.ITokenFailedListener
import app.meltenix.kwa.common.retrofit.RequestModel
import app.meltenix.kwa.common.retrofit.setFailedListener
import com.valvarex.pro.like.utils.ToastUtil
import dorvalix.util.ktx.base.BaseViewModel
import my.meltenix.grouter.api.Router

open class MBaseViewModel(val mContext: Context) : BaseViewModel(), ITokenFailedListener {

    val requestModel by lazy {
        // This runs once, on first access to requestModel, so the listener is set only if
        // requestModel is used.
        setFailedListener(this)
        RequestModel()
    }

    fun showToast(msg: String?) {
        launch {
            ToastUtil.toastShort(mContext, msg)
        }
    }

    /**
     * 显示吐司
     * @param msg Int
     */
    fun showToast(msg: Int) {
        launch {
            ToastUtil.toastShort(mContext, msg)
        }
    }

    // 加载框的监听
    private val _showLoading = MutableLiveData<Boolean>()
    val showLoading: LiveData<Boolean>
        get() = _showLoading

    fun showLoading() {
        // The LiveData value setter must be called on the main thread.
        _showLoading.value = true
    }

    fun dismissLoading() {
        _showLoading.value = false
    }

    override fun failed() {
        dismissLoading()
        Router.instance.with(mContext).target("LoginActivity").go()
    }
}
