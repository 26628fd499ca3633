package com.valvarex.pro.like.helper

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.jakewharton.processphoenix.ProcessPhoenix
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.ui.activity.SplashActivity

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
        // The previous handler is saved here but never called from uncaughtException.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread?, e: Throwable?) {
        // Every uncaught exception on any thread restarts the process at SplashActivity instead of
        // ending it.
        ProcessPhoenix.triggerRebirth(
                AppContext.context,
                Intent(mContext, SplashActivity::class.java))
    }

}
