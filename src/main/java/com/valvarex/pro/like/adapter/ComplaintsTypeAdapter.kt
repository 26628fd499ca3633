/*
 * Binds each report type to a row with its name and a check mark.
 */
package com.valvarex.pro.like.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.ReportType

class ComplaintsTypeAdapter(list: MutableList<ReportType>) : BaseQuickAdapter<ReportType, BaseViewHolder>(R.layout.item_complaints_type, list) {
    override fun convert(helper: BaseViewHolder, item: ReportType) {
        helper.setText(R.id.tv_type, item.showName)
        // Passing true shows the mark and false hides it, so only checked types show it.
        helper.setGone(R.id.iv_checked, item.isChecked)
        helper.addOnClickListener(R.id.item_view)
    }
}
