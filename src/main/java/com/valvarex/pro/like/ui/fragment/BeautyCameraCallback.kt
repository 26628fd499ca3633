/*
 * Receives the camera permission result for the beauty settings item and, only when it succeeds,
 * opens the beauty activity from the listener's fragment.
 */
package com.valvarex.pro.like.ui.fragment

import android.content.Intent
import com.valvarex.pro.like.ui.activity.FUBeautyActivity

class BeautyCameraCallback(private val listener: MineItemClickListener) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success)
            listener.mineFragment.startActivity(Intent(listener.mineFragment.context!!, FUBeautyActivity::class.java))
    }
}
