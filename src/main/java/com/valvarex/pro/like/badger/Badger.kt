package com.valvarex.pro.like.badger

import android.content.Intent
import com.valvarex.pro.like.base.AppContext

/**
 * Shows the unread count on the launcher icon through the badge broadcast that launchers listen
 * for; 0 clears it.
 */
object Badger {

    fun updateBadgerCount(count: Int) {
        val context = AppContext.context
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intent.putExtra("badge_count", count)
        intent.putExtra("badge_count_package_name", launcher.packageName)
        intent.putExtra("badge_count_class_name", launcher.className)
        context.sendBroadcast(intent)
    }
}
