/*
 * Starts the activity class named by the type argument; a null activity starts nothing.
 */
package com.valvarex.pro.like.utils

import android.app.Activity
import android.content.Intent

object JumpUtil {

    inline fun <reified T : Activity> jumpToActivity(activity: Activity?) {
        activity?.startActivity(Intent(activity, T::class.java))
    }
}
