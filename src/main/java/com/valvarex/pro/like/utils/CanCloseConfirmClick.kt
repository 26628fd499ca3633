/*
 * Click handler that closes the given dialog first and then reports true to its callback.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

class CanCloseConfirmClick(private val dialog: Dialog, private val listener: (isSelected: Boolean) -> Unit) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        dialog.dismiss()
        listener.invoke(true)
    }
}
