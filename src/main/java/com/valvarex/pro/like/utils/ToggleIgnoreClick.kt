/*
 * Click handler that toggles the checkbox and records under sp_chat_up_date either today's date or
 * a fixed past date, depending on the new checked state.
 */
package com.valvarex.pro.like.utils

import android.view.View
import android.widget.CheckBox
import app.meltenix.kwa.common.retrofit.CacheUtil
import java.util.Date

class ToggleIgnoreClick(private val cbIgnore: CheckBox) : (View) -> Unit {
    override fun invoke(p1: View) {
        // The state is flipped first, so the branch below acts on the new value.
        cbIgnore.isChecked = !cbIgnore.isChecked

        if (cbIgnore.isChecked) {
            CacheUtil.put(
                "sp_chat_up_date",
                DateUtil.format(Date(), "yyyy-MM-dd")
            )
        } else {
            // Unchecking overwrites the stored date with a fixed past value rather than removing
            // the key.
            CacheUtil.put(
                "sp_chat_up_date",
                "1990-1-1"
            )
        }
    }

}
