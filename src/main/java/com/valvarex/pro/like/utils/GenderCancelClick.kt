/*
 * Cancel handler that closes the dialog first and then reports false to its callback.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

class GenderCancelClick(private val dialog: Dialog, private val listener: (isSelect: Boolean) -> Unit) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        dialog.dismiss()
        listener.invoke(false)
    }
}
