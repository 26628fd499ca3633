package com.valvarex.pro.like.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object CleanLeakUtils {

    /**
     * Clears the views that InputMethodManager still holds when they belong to the given
     * context, so a closed screen can be collected.
     */
    fun fixInputMethodManagerLeak(destContext: Context?) {
        if (destContext == null) return
        val imm = destContext.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        for (name in arrayOf("mCurRootView", "mServedView", "mNextServedView")) {
            try {
                val field = InputMethodManager::class.java.getDeclaredField(name)
                field.isAccessible = true
                val view = field.get(imm) as? View ?: continue
                if (view.context === destContext) {
                    field.set(imm, null)
                }
            } catch (t: Throwable) {
                // the field is not there on this Android version
            }
        }
    }
}
