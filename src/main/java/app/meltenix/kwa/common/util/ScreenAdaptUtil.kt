/*
 * Rescales the display metrics of each created activity so the screen width spans 375 dp, while
 * resetting the application's metrics to the system values. init registers one lifecycle callback,
 * and only onActivityCreated does any work.
 */
package app.meltenix.kwa.common.util

import android.app.Activity
import android.app.Application
import android.content.res.Resources
import android.os.Bundle

class ScreenAdaptUtil : Util {

    override fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(AppActivityLifecycleCallback(application))
    }

    inner class AppActivityLifecycleCallback(private val application: Application) : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            // A null activity is skipped and leaves every metric untouched.
            if (activity != null) {
                // 以下是自动适配
                val displayMetrics = Resources.getSystem().displayMetrics
                val displayMetricsOnApplication = this@AppActivityLifecycleCallback.application.resources.displayMetrics
                val displayMetricsOnActivity = activity.resources.displayMetrics
                // Scales so the screen width is 375 dp: a 1080 px wide screen at system density
                // 3.0 gives density 2.88 and densityDpi 460.
                displayMetricsOnActivity.density = displayMetrics.widthPixels / 375f
                // Text in sp keeps the system scaled density, so font size follows the user's
                // setting rather than screen width.
                displayMetricsOnActivity.scaledDensity = displayMetrics.scaledDensity
                displayMetricsOnActivity.densityDpi = (160 * displayMetricsOnActivity.density).toInt()
                // The application's metrics are set back to the system values on every activity
                // creation.
                displayMetricsOnApplication.density = displayMetrics.density
                displayMetricsOnApplication.scaledDensity = displayMetrics.scaledDensity
                displayMetricsOnApplication.densityDpi = displayMetrics.densityDpi
            }
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }

        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivityResumed(activity: Activity?) {
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity?) {
        }

        override fun onActivityStopped(activity: Activity?) {
        }
    }
}
