/*
 * Click handler that only closes the given dialog and reports nothing back.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

   class CanCloseSecondDismissClick(private val dialog: Dialog) :
    View.OnClickListener {

    override fun onClick(p0: View?) {
        dialog.dismiss()
    }
}
