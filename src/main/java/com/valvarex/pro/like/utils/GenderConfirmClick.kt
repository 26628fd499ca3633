/*
 * Confirm handler that closes the dialog first and then reports true to its callback.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

class GenderConfirmClick(private val dialog: Dialog, private val listener: (isSelect: Boolean) -> Unit) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        dialog.dismiss()
        listener.invoke(true)
    }
}
