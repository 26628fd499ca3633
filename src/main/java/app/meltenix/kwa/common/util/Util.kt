package app.meltenix.kwa.common.util

import android.app.Application

/**
 * One piece of application setup; AppConfig.init runs each implementation once, in list order.
 */
interface Util {

    fun init(application: Application)
}
