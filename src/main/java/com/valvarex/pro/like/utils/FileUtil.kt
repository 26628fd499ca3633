package com.valvarex.pro.like.utils

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

object FileUtil {

    /**
     * Downloads url into dir/fileName on the calling thread and returns the file; fails with an
     * exception on any error.
     */
    fun downloadFile(url: String, dir: String, fileName: String): File {
        val folder = File(dir)
        if (!folder.exists()) folder.mkdirs()
        val file = File(folder, fileName)
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode !in 200..299) {
                throw java.io.IOException("download failed: ${connection.responseCode}")
            }
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output -> input.copyTo(output) }
            }
        } finally {
            connection.disconnect()
        }
        return file
    }

    /**
     * The whole text of an asset file, read as UTF-8.
     */
    fun getAssetsJson(context: Context, fileName: String): String {
        return context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
