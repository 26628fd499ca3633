/*
 * Item click handler for the horizontal bottom chooser. It hands the tapped adapter position to
 * complete and only then dismisses the dialog, so the callback runs while the dialog is still
 * open.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class BottomChooseHorizontalItemClickListener(private val complete: (Int) -> Unit, private val dialog: Dialog) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        complete.invoke(position)
        dialog.dismiss()
    }
}
