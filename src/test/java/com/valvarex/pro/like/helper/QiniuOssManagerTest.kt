/*
 * Checks the full upload path of QiniuOssManager. It first loads an upload token and the image URL
 * prefix, then uploads a 50,000-byte temporary file. It expects a key of the form android_
 * followed by digits and .jpg, a final progress value of 100, and the same bytes back from
 * Constants.IMG_PRE_URL plus that key. Results arrive through background threads and main-looper
 * posts, so idleUntil polls both until a condition holds.
 */
package com.valvarex.pro.like.helper

import android.os.Looper
import com.valvarex.pro.like.other.Constants
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The token and file upload of QiniuOssManager, against the backend stand-in that the start points the app at. */
@RunWith(RobolectricTestRunner::class)
class QiniuOssManagerTest {

    @Test
    fun uploadStoresTheFileUnderItsKeyAndTellsTheListener() {
        var token = ""
        QiniuOssManager.loadToken { token = it }
        QiniuOssManager.loadPreUrl()
        // Both loads must finish first, because the upload uses the token and the download
        // afterwards uses the prefix.
        idleUntil { token.isNotEmpty() && Constants.IMG_PRE_URL.isNotEmpty() }

        // The bytes count from 0 to 255 and wrap around, so a truncated or reordered upload fails
        // the byte comparison.
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(50_000) { it.toByte() }) }
        var uploadedKey: String? = null
        var lastProgress = 0L
        var failed = false
        QiniuOssManager.upload(file.path, object : SimpleOnFileUploadListener() {
            override fun onSuccess(key: String) { uploadedKey = key }
            override fun onError() { failed = true }
            override fun onProgress(currentSize: Long, totalSize: Long) { lastProgress = currentSize }
        })
        // Stops on success or on failure; after a failure uploadedKey stays null and the !! below
        // throws.
        idleUntil { uploadedKey != null || failed }

        val key = uploadedKey!!
        assertTrue(key.matches(Regex("android_\\d+\\.jpg")))
        // The last progress value is 100, not the 50,000-byte file size.
        assertEquals(100L, lastProgress)
        val stored = OkHttpClient().newCall(Request.Builder().url(Constants.IMG_PRE_URL + key).build()).execute().body!!.bytes()
        assertArrayEquals(file.readBytes(), stored)
    }

    /**
     * Polls for up to 10 seconds, idling the main looper and sleeping 10 ms between checks; on
     * timeout it returns without error and leaves the assertions to fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
