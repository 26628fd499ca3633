/*
 * Builds an intent for this app's own details page in system settings, falling back to the
 * top-level settings screen when that page cannot be started.
 */
package com.valvarex.pro.like.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the system page where the user grants this app's permissions.
 */
class PermissionPageUtil(private val activity: Activity) {

    fun jumpPermissionPage() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", activity.packageName, null))
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            // Any failure to start the details page, such as no activity handling it, lands the
            // user on the general settings screen.
            activity.startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }
}
