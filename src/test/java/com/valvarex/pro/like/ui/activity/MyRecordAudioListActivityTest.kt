/*
 * Follows a woman's recorded clips from the Mine tab's recording entry through
 * RecordingAudioActivity and back to the list. Recording is driven by clicks on one button, with
 * the main looper's clock moved on between them. A stop 3 s in is refused, and a click 5 s later
 * ends the recording. Bytes are written to the recording's file path before upload. The list and
 * the server's clips are then checked after the upload and after a delete.
 */
package com.valvarex.pro.like.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.fragment.clickEntry
import com.valvarex.pro.like.ui.fragment.mineTab
import com.valvarex.pro.like.ui.fragment.shownToast

import java.io.File
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyRecordAudioListActivityTest {

    /** A woman records a clip (under 6 s is refused) and uploads it into her list; she deletes an approved one. */
    @Test
    fun recordedClipIsListedThenDeleted() {
        Backend.reset()
        val (main, mine) = mineTab("13800000002")
        clickEntry(mine, main.getString(R.string.my_recording))
        val list = Start.open(shadowOf(main).nextStartedActivity)
        val rv = list.findViewById<RecyclerView>(R.id.rv)!!
        // The list starts with two clips, so the upload is expected to make three.
        Start.until("my clips") { rv.childCount == 2 }
        list.findViewById<View>(R.id.cv_view)!!.performClick()
        val recording = Start.open(shadowOf(list).nextStartedActivity) as RecordingAudioActivity
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")

        val button = recording.findViewById<View>(R.id.iv_record_play)!!
        // The first click starts recording.
        button.performClick()
        for (seconds in listOf(3L, 5L)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
            Thread.sleep(700) // past the click throttle
            button.performClick()
            if (seconds == 3L) Start.until("refusal") { shownToast() == "录音时长不能小于6秒" }
        }
        File(recording.filePath).writeBytes(ByteArray(2000)) // what the microphone would have recorded
        recording.findViewById<View>(R.id.ll_audio_upload)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure)!!.performClick()
        Start.until("my clip listed") { recording.isFinishing && rv.childCount == 3 }
        val clips = { NetClient.api.getRecordAudioPage(hashMapOf("current" to "1", "size" to "20")).blockingFirst().data!!.records }
        // The new clip comes first with status 0; the earlier clip keeps status 1.
        assertEquals(listOf("我的录音2" to 0, "晚安" to 1), clips().map { it.audioName to it.status })
        // The shown duration must equal the recorder's own counted time followed by ″.
        assertEquals("${recording.curRecordingTime}″", rv.getChildAt(1).findViewById<TextView>(R.id.tv_audio_duration)!!.text)

        list.findViewById<View>(R.id.tv_mgr_cancel)!!.performClick()
        // Row 2 is the approved clip named in the wait below.
        rv.getChildAt(2).findViewById<View>(R.id.iv_delete)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure)!!.performClick()
        Start.until("the approved clip deleted") { rv.childCount == 2 }
        // Only the new clip is left on the server.
        assertEquals(listOf("我的录音2"), clips().map { it.audioName })
    }
}
