/*
 * Confirm handler for a selectable list. It joins the ids of the checked items into a
 * comma-separated string. If at least one item is checked, it closes the dialog and passes that
 * string to the callback; otherwise it shows a toast and leaves the dialog open.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View
import com.valvarex.pro.like.model.GreetChatUpModel
import com.valvarex.pro.like.other.toast

class TodayFateConfirmClick(private val datas: MutableList<GreetChatUpModel.ChatUpModel>, private val dialog: Dialog, private val listener: (selectFateListStr: String) -> Unit) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        try {

            var selectFateListStr = ""
            var noSelectFateListStr = ""
            // Checked ids are appended to selectFateListStr and unchecked ids to
            // noSelectFateListStr, each followed by a comma.
            for (i in 0 until datas.size) {
                if (datas[i].isCheck) {
                    selectFateListStr += "${datas[i].id},"
                } else {
                    noSelectFateListStr += "${datas[i].id},"
                }
            }

            // Drops the trailing comma: for checked ids 3 and 7, "3,7," becomes "3,7".
            if (selectFateListStr.endsWith(","))
                selectFateListStr = selectFateListStr.substring(0, selectFateListStr.length - 1)
            // An empty string means no item was checked, including when datas is empty.
            if (selectFateListStr.isNotEmpty()) {
                dialog.dismiss()
                listener.invoke(selectFateListStr)

            } else {
                "至少选择一名搭讪对象".toast()
            }
        } catch (e: Throwable) {
            // Any exception is only printed, so the dialog stays open and the callback is not run.
            e.printStackTrace()
        }
    }
}
