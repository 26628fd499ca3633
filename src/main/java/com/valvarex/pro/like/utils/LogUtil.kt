/*
 * Wraps android.util.Log behind one process-wide switch. init sets the flag, and each level method
 * writes only while it is true, using the tag LogUtil when no tag is given.
 */
package com.valvarex.pro.like.utils

import android.util.Log

class LogUtil {
    companion object {
        private val TAG = "LogUtil"

        /**
         * Starts as true, so logging stays on until init(false) is called.
         */
        private var SHOW_LOG = true

        fun init(showLog: Boolean) {
            SHOW_LOG = showLog
        }

        fun isShowLog(): Boolean {
            return SHOW_LOG
        }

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
            // Appending "" turns a null msg into the text "null" instead of passing null to Log.
            if (isShowLog()) Log.v(tag, msg + "")
        }

        fun d(tag: String, msg: String?) {
            if (isShowLog()) Log.d(tag, msg + "")
        }

        fun i(tag: String, msg: String?) {
            if (isShowLog()) Log.i(tag, msg + "")
        }

        fun w(tag: String, msg: String?) {
            if (isShowLog()) Log.w(tag, msg + "")
        }

        fun e(tag: String, msg: String?) {
            if (isShowLog()) Log.e(tag, msg + "")
        }


    }


}
