/*
 * Singleton function object that accepts a PermissionHelper.PermissionState and takes no action on
 * it.
 */
package com.valvarex.pro.like.ui.activity

import com.valvarex.pro.like.helper.PermissionHelper

internal object ReceiveBtnClickPermissionCallback : (PermissionHelper.PermissionState) -> Unit {
    override fun invoke(state: PermissionHelper.PermissionState) {
    }

}
