/*
 * Adapts BaseQuickAdapter to DataBinding. Each item view is inflated through DataBindingUtil, and
 * its binding is stored as a view tag. convert later reads that tag back through BindViewHolder to
 * set the item variable and bind at once.
 */
package app.meltenix.kwa.common.base

import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import app.meltenix.kwa.common.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

// 支持 DataBinding 的适配器，bindingVariableId 为布局中绑定数据的变量 id
open class MBaseBindAdapter<T>(layoutResId: Int, private val bindingVariableId: Int) :
    BaseQuickAdapter<T, MBaseBindAdapter.BindViewHolder>(layoutResId) {

    override fun convert(helper: BindViewHolder, item: T) {
        helper.binding.apply {
            setVariable(bindingVariableId, item)
            // Runs the binding now instead of on the next frame, so a recycled row shows its new
            // item immediately.
            executePendingBindings()
        }
    }

    /**
     * Layouts given to this adapter need a data-binding root. A plain layout gets no tag, and the
     * binding getter's cast then throws.
     */
    override fun getItemView(layoutResId: Int, parent: ViewGroup?): View {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(mLayoutInflater, layoutResId, parent, false)
        return if (binding == null) {
            super.getItemView(layoutResId, parent)
        } else {
            binding.root.apply {
                setTag(R.id.BaseQuickAdapter_databinding_support, binding)
            }
        }
    }

    class BindViewHolder(view: View) : BaseViewHolder(view) {
        val binding: ViewDataBinding
            get() = itemView.getTag(R.id.BaseQuickAdapter_databinding_support) as ViewDataBinding
    }
}
