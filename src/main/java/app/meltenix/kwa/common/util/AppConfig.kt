/*
 * Holds one lazily created AppConfig; init passes the application to each listed helper's init, in
 * list order.
 */
package app.meltenix.kwa.common.util

import android.app.Application

class AppConfig private constructor() {

    companion object {

        val instance: AppConfig by lazy { AppConfig() }

    }

    fun init(application: Application) {
        // The list produced by map is discarded.
        listOf(
            CrashDetectUtil(),
            DateTimeUtil(),
            LeakDetectUtil(),
            LoggingUtil(),
            ScreenAdaptUtil()
        ).map { util ->
            util.init(application)
        }
    }


}
