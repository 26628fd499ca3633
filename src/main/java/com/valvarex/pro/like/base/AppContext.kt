/*
 * Holds the process-wide Context and Application in lateinit fields. Reading either before
 * assignment throws.
 */
package com.valvarex.pro.like.base

import android.app.Application
import android.content.Context

object AppContext {

    lateinit var context: Context

    lateinit var application: Application
}
