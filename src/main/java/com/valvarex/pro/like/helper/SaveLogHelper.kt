/*
 * Starts and stops logcat capture through LogcatFileManager, and uploads a saved log file through
 * QiniuOssManager. On a successful upload it turns on the log-share flag and announces this on the
 * event bus. The path that uploadLog reads comes from the SP_LOG_PATH cache key, not from
 * getLogPath.
 */
package com.valvarex.pro.like.helper

import app.meltenix.kwa.common.retrofit.CacheUtil

import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.other.toast

import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent

object SaveLogHelper {

    /**
     * 开启日志记录
     */
    fun startLogcatManager() {
        // If externalCacheDir is null, string interpolation turns this into a path beginning with
        // "null".
        val logFilePath = "${AppContext.application.externalCacheDir}/QS-LOG"
        // The file name is the current time in milliseconds, so each start gets a new file.
        val logFileName = System.currentTimeMillis().toString()
        LogcatFileManager.getInstance().start(logFilePath, logFileName)
    }

    /**
     * 停止日志记录
     */
    fun stopLogcatManager() {
        LogcatFileManager.getInstance().stop()
    }

    /**
     * 获得记录的日志地址
     */
    fun getLogPath() : String {
        return LogcatFileManager.getInstance().logPath
    }

    /**
     * 上传日志
     */
    fun uploadLog() {
        "上报中...".toast()
        // Falls back to an empty string when no path has been stored under this key.
        val logFilePath = CacheUtil.get("SP_LOG_PATH", "")
        QiniuOssManager.updateLogFile(logFilePath, object : SimpleOnFileUploadListener() {
            override fun onSuccess(key: String) {
                "上报成功!!!".toast()
                // Only the success path sets the flag and posts IS_OPEN_LOG_SHARE. Errors and
                // progress fall through to the empty bodies in SimpleOnFileUploadListener.
                SampleApplicationLike.setOpenLogShare(true)
                EventBusUtil.sendEvent(MessageEvent("IS_OPEN_LOG_SHARE"))
            }
        })
    }

}
