/*
 * Cancel button handler that dismisses the dialog, then reports false. Dismissing does not run the
 * dialog's cancel listener.
 */
package com.valvarex.pro.like.utils

import android.app.Dialog
import android.view.View

internal class DoubleTitleCancelListener(private val dialog: Dialog, private val listener: (Boolean) -> Unit) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dismiss()
            listener.invoke(false)
        }
    }
