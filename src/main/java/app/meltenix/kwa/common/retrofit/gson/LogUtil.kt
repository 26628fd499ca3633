package app.meltenix.kwa.common.retrofit.gson

import android.util.Log

/**
 * Log utils class<br/>
 *
 * Log工具类
 */
class LogUtil {

    companion object {
        private const val TAG = "LogUtil"

        /**
         * Default value always be TRUE, you can close it by calling fun 'init(boolean): void'
         *
         * 默认打印日志，如果需要关闭直接调用方法：init(boolean): void
         */
        private var SHOW_LOG = true

        /**
         * Initial method for [LogUtil]<br/>
         *
         * 初始化日志类
         *
         * @param showLog show log or not<br/>
         * 是否打印日志
         */
        fun init(showLog: Boolean) {
            // Changing this later still affects these log calls, but not the request interceptor
            // once the client exists.
            LogUtil.SHOW_LOG = showLog
        }

        fun isShowLog(): Boolean {
            return SHOW_LOG
        }

        /**
         * The one-argument overloads all log under the fixed tag "LogUtil".
         */
        fun v(msg: String?) {
            v(TAG, msg)
        }

        fun d(msg: String?) {
            d(TAG, msg)
        }

        fun i(msg: String?) {
            i(TAG, msg)
        }

        fun w(msg: String?) {
            w(TAG, msg)
        }

        fun e(msg: String?) {
            e(TAG, msg)
        }

        fun v(tag: String, msg: String?) {
            if (isShowLog()) {
                // The string template turns a null message into the text "null", so Log always
                // receives a non-null string.
                Log.v(tag, "${msg}")
            }
        }

        fun d(tag: String, msg: String?) {
            if (isShowLog()) {
                Log.d(tag, "${msg}")
            }
        }

        fun i(tag: String, msg: String?) {
            if (isShowLog()) {
                Log.i(tag, "${msg}")
            }
        }

        fun w(tag: String, msg: String?) {
            if (isShowLog()) {
                Log.w(tag, "${msg}")
            }
        }

        fun e(tag: String, msg: String?) {
            if (isShowLog()) {
                Log.e(tag, "${msg}")
            }
        }
    }
}
