/*
 * Confirm handler for the price input. Trimmed text that is empty or out of range shows a toast
 * and leaves the dialog open; otherwise the dialog closes and the parsed price goes to the
 * callback.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.valvarex.pro.like.other.toast

class InputPriceConfirmClick(private val tvContent: EditText, private val dialog: Dialog, private val listener: (str: Int) -> Unit) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        if (tvContent.text == null || tvContent.text.toString().trim().isEmpty()) {
            "请输入价格！".toast()
            return
        }
        // Accepts 999 through 99999 inclusive: 998 and 100000 are refused, while 999 and 99999
        // pass.
        if (tvContent.text.toString().trim().toInt() <999 ||tvContent.text.toString().trim().toInt() >99999 ) {
            "出售范围在999-99999之间".toast()
            return
        }

        // The dialog is dismissed only after both checks succeed.
        dialog.dismiss()
        listener.invoke(tvContent.text.toString().trim().toInt())
    }
}
