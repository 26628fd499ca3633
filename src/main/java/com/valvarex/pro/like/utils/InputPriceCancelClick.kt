/*
 * Cancel handler for the price dialog. It closes the dialog and reports -1 to the callback.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

class InputPriceCancelClick(private val dialog: Dialog, private val listener: (str: Int) -> Unit) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        dialog.dismiss()
        listener.invoke(-1)
    }
}
