/*
 * Started through startDownloadApkService, which passes the URL and the version code as intent
 * extras. Each start command runs download on its own new thread and then calls stopSelf with that
 * command's startId. download streams the response body into the target file and posts a progress
 * event only when the whole percent changes. Every outcome is reported through EventBusUtil events
 * rather than a return value.
 */
package com.valvarex.pro.like.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.meltenix.kwa.common.util.EventBusUtil
import app.meltenix.kwa.common.util.MessageEvent
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.utils.UpdateApkUtils
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads the update apk to UpdateApkUtils.path as valvarex_<versionCode>.apk, where the update
 * dialog installs it from. Progress goes out as "update_progress" events (0-100), then
 * "update_finish", or "net_work_error" when the download fails.
 */
class DownloadApkService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra(KEY_URL)
        val versionCode = intent?.getStringExtra(KEY_VERSION_CODE)
        // An empty or missing URL stops the service at once and sends no event.
        if (url.isNullOrEmpty()) {
            stopSelf(startId)
        } else {
            Thread {
                // String.format turns a null version code into "valvarex_null.apk".
                download(url, File(UpdateApkUtils.path + String.format("valvarex_%s.apk", versionCode)))
                // stopSelf(startId) stops the service only if no newer start command has arrived
                // since.
                stopSelf(startId)
            }.start()
        }
        // START_NOT_STICKY means the system does not restart the download if it kills the process.
        return START_NOT_STICKY
    }

    private fun download(url: String, file: File) {
        try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                // A non-2xx status or a missing body counts as a network error.
                if (!response.isSuccessful || body == null) {
                    EventBusUtil.sendEvent(MessageEvent("net_work_error"))
                    return
                }
                file.parentFile?.mkdirs()
                // contentLength returns -1 when the size is unknown, and then progress stays at 0
                // until the finish event.
                val total = body.contentLength()
                var read = 0L
                var lastProgress = -1
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            read += n
                            // With total 2,000,000 and read 1,000,000, this gives 1,000,000 * 100
                            // / 2,000,000 = 50. Multiplying before dividing keeps whole percent
                            // steps in Long arithmetic.
                            val progress = if (total > 0) (read * 100 / total).toInt() else 0
                            // Sends at most one event per percent value, so at most 101 progress
                            // events.
                            if (progress != lastProgress) {
                                lastProgress = progress
                                EventBusUtil.sendEvent(MessageEvent("update_progress", progress))
                            }
                        }
                    }
                }
                EventBusUtil.sendEvent(MessageEvent("update_finish"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, whether connecting, reading or writing, ends in the same error event.
            EventBusUtil.sendEvent(MessageEvent("net_work_error"))
        }
    }

    companion object {
        private const val KEY_URL = "download_url"
        private const val KEY_VERSION_CODE = "version_code"

        @JvmStatic
        fun startDownloadApkService(downloadUrl: String?, versionCode: String?) {
            // Uses the application context, so it can be called from any screen.
            val context = AppContext.context
            val intent = Intent(context, DownloadApkService::class.java)
            intent.putExtra(KEY_URL, downloadUrl)
            intent.putExtra(KEY_VERSION_CODE, versionCode)
            context.startService(intent)
        }
    }
}
