/*
 * When called with true, asks for camera permission and opens the beauty activity only if it is
 * granted; false does nothing, as does a denied permission.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import com.valvarex.pro.like.helper.PermissionHelper

internal class ShowBeautyDialogListener(private val activity: MainActivity) : (Boolean) -> Unit {

    override fun invoke(state: Boolean) {

        if (state) {
            PermissionHelper.requestCamera(activity) { granted ->
                if (granted)
                    activity.startActivity(
                        Intent(activity, FUBeautyActivity::class.java)
                    )
            }
        }
    }
}
