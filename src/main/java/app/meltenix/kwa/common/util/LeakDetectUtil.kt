package app.meltenix.kwa.common.util

import android.app.Application

/**
 * Runs third in AppConfig.init; like CrashDetectUtil, its init leaves the application untouched.
 */
class LeakDetectUtil : Util {

    override fun init(application: Application) {

    }
}
