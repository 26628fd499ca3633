/*
 * Close handler that dismisses the dialog first and then runs its no-argument callback.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

class NoviceGiftCloseClick(private val dialog: Dialog, private val listener: () -> Unit) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        dialog.dismiss()
        listener.invoke()
    }
}
