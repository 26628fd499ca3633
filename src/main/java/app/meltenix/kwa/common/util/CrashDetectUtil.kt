/*
 * Takes part in AppConfig's init sequence; its init does nothing.
 */
package app.meltenix.kwa.common.util

import android.app.Application

class CrashDetectUtil : Util {

    override fun init(application: Application) {

    }
}
