package app.meltenix.kwa.common.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import com.blankj.utilcode.util.Utils

object SystemUtil {

    /**
     * The release channel: the UMENG_CHANNEL meta-data of the application, or null when the
     * manifest has none.
     */
    fun getChannelName(): String? {
        return try {
            val app = Utils.getApp()
            val appInfo = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
            appInfo.metaData?.get("UMENG_CHANNEL")?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun getPackageName(context: Context): String {
        return context.packageName
    }

    fun getVersionName(context: Context?): String? {
        return try {
            context!!.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * True for a debuggable build (android:debuggable, set for debug builds).
     */
    fun isApkDebugable(context: Context): Boolean {
        return context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    }

    /**
     * True unless this app's process is running with foreground importance.
     */
    fun isBackground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = activityManager.runningAppProcesses ?: return true
        for (process in processes) {
            if (process.processName == context.packageName) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return true
    }
}
