package com.valvarex.pro.like.helper

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.jakewharton.processphoenix.ProcessPhoenix
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.ui.activity.SplashActivity
import com.valvarex.pro.like.utils.LogUtil

class CrashHandler : Thread.UncaughtExceptionHandler {

    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: CrashHandler? = null

        @SuppressLint("StaticFieldLeak")
        var mContext: Context? = null

        /**
         * Passing null makes the next getInstance build a fresh handler.
         */
        fun setInstance(handler: CrashHandler?) {
            instance = handler
        }

        fun getInstance(): CrashHandler? {
            if (instance == null) {
                synchronized(CrashHandler::class.java) {
                    if (instance == null) {
                        instance = CrashHandler()
                    }
                }
            }
            return instance
        }
    }

    /**
     * 初始化方法
     *
     * @param context 上下文环境
     */
    fun init(context: Context) {
        mContext = context
        // The previous handler is saved for crashes at start-up; a second init keeps it.
        if (Thread.getDefaultUncaughtExceptionHandler() !== this) mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        // An uncaught exception on any thread restarts the process at SplashActivity instead of
        // ending it, unless no screen past the splash is up yet: a restart would crash again, so
        // the saved handler reports it and ends the process as usual.
        val top = ActivityUtils.getTopActivity()
        if (top == null || top is SplashActivity) {
            mDefaultHandler?.uncaughtException(t, e)
            return
        }
        LogUtil.e("CrashHandler", Log.getStackTraceString(e))
        ProcessPhoenix.triggerRebirth(
                AppContext.context,
                Intent(mContext, SplashActivity::class.java))
    }

}
