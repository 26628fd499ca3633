/*
 * Drives the post publishing screen from start to finish under Robolectric. Each test resets the
 * backend, opens the user's own post list through TrendsListActivityTest.openMyPosts, and starts
 * the publish screen from that list's title-bar button. The first test attaches a picture by
 * answering the picker's result, types text and confirms, then checks both the backend's newest
 * post and the refreshed list. The second picks a topic through the search screen and then sends a
 * sensitive word. Both read toasts through the companion's toastText, which forwards to
 * Start.toast.
 */
package com.valvarex.pro.like.ui.activity

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import backend.Backend
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PublishTrendActivityTest {

    @Test
    fun publishTextWithPicture() {
        Backend.reset()
        val list = TrendsListActivityTest.openMyPosts()
        // The post list's right title button starts the publish screen, and Start.open builds that
        // activity from the intent the shadow recorded.
        list.requireViewById<View>(R.id.tv_title_right).performClick()
        val publish = Start.open(shadowOf(list).nextStartedActivity)
        val send = publish.requireViewById<View>(R.id.tv_title_right)
        // Sending before any picture or text is set is refused, and the content hint comes back as
        // a toast.
        send.performClick()
        Start.until("hint") { toastText() == "分享新鲜事..." }

        // Granted before the add tile is tapped, since choosing a picture uses the camera and
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val grid = publish.requireViewById<RecyclerView>(R.id.rv)
        // With no picture yet, the grid holds only the add tile.
        Start.until("add tile") { grid.childCount == 1 }
        grid.getChildAt(0).requireViewById<View>(R.id.iv).performClick()
        val choices = ShadowDialog.getLatestDialog().requireViewById<RecyclerView>(R.id.rv)
        // The dialog offers two sources. Row 0 is tapped, and the picker it starts is answered by
        // hand below rather than run.
        Start.until("choices") { choices.childCount == 2 }
        choices.getChildAt(0).performClick()
        // A 2000-byte temporary file with the byte values 0, 1, 2 and so on serves as the picked
        // photo.
        val picture = File.createTempFile("photo", ".jpg").apply { writeBytes(ByteArray(2000) { it.toByte() }) }
        // The result goes back against the intent the publish screen started for a result,
        // carrying the LocalMedia list that PictureSelector.putIntentResult packs.
        shadowOf(publish).receiveResult(shadowOf(publish).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = picture.path })))
        // After the upload the grid holds two items: the picture and the add tile.
        Start.until("upload") { grid.adapter!!.itemCount == 2 }
        publish.requireViewById<EditText>(R.id.et_content).setText("新照片")
        // Lets 600 ms of real time pass between the two taps on the same send button.
        Thread.sleep(600)
        send.performClick()
        // Publishing asks for confirmation in a two-button dialog, and OK confirms it.
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_doubledialog_ok).performClick()
        Start.until("publish") { publish.isFinishing }

        // Page 1 with size 1 returns only the newest of the user's posts, so records[0] is the one
        // just published.
        val post = NetClient.api.getMyTrendList(mapOf("current" to 1, "size" to 1)).blockingFirst().data!!.records[0]
        assertEquals(listOf("新照片", 1), listOf(post.content, post.resourceType))
        // The stored resource must be a JSON array holding one name of the form
        // android_<digits>.jpg. The actual value is the failure message.
        assertTrue(post.resourceUrl, post.resourceUrl.matches(Regex("\\[\"android_\\d+\\.jpg\"]")))
        val posts = list.requireViewById<RecyclerView>(R.id.rv)
        // getChildAt(0) is null until the list lays out a row, so the safe calls yield the string
        // "null" and the wait keeps polling.
        Start.until("my posts refreshed") { posts.getChildAt(0)?.requireViewById<TextView>(R.id.tv_content)?.text.toString() == "新照片" }
    }

    /** A topic picked from the search (by part of its name) goes into the text as a tag; a sensitive word is refused. */
    @Test
    fun pickTopicAndRefuseSensitiveWord() {
        Backend.reset()
        val list = TrendsListActivityTest.openMyPosts()
        list.requireViewById<View>(R.id.tv_title_right).performClick()
        val publish = Start.open(shadowOf(list).nextStartedActivity)
        publish.requireViewById<View>(R.id.layout_topic).performClick()
        val pick = shadowOf(publish).nextStartedActivityForResult.intent
        val search = Start.open(pick)
        val topics = search.requireViewById<RecyclerView>(R.id.rv)
        // Three topics are listed before filtering. Typing part of a name leaves one.
        Start.until("topics") { topics.childCount == 3 }
        search.requireViewById<EditText>(R.id.et_input).setText("旅")
        Start.until("search") { topics.childCount == 1 }
        topics.getChildAt(0).performClick()
        // Hands the search screen's result code and intent to the publish screen as the answer to
        // the pick request.
        shadowOf(publish).receiveResult(pick, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        val text = publish.requireViewById<EditText>(R.id.et_content)
        // The picked topic is written into the text wrapped in # signs.
        assertEquals("#旅行#", text.text.toString())

        // Appending a sensitive word after the tag makes send fail with
        // content_contain_sensitive_word.
        text.append(" 违禁词")
        publish.requireViewById<View>(R.id.tv_title_right).performClick()
        Start.until("refusal") { toastText() == publish.getString(R.string.content_contain_sensitive_word) }
    }

    companion object {
        /** The text of the latest toast (blankj's ToastUtils shows it in a view of its own). */
        @Suppress("DEPRECATION")
        fun toastText(): String? = Start.toast()
    }
}
