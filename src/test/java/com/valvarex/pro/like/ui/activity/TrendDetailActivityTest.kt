/*
 * Tests of a post's detail screen. Each test resets the backend, signs in as 13800000004, and adds
 * a first comment on post 1001 through NetClient before opening the detail with the "id" extra.
 * The reply box, the comment sheet and the confirmations are dialogs, taken with
 * ShadowDialog.getLatestDialog in the order they open. Results are checked both in the views and
 * by reading comments back through the API.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.activity.PublishTrendActivityTest.Companion.toastText

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TrendDetailActivityTest {

    /** The detail of another's post (opened as the search results open it) takes a comment, the post's second (floor #2);
     *  an empty one gets the hint. */
    @Test
    fun commentOnAPost() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        // This comment becomes floor #1, so the one typed in the UI is numbered #2.
        NetClient.api.replyTrend(hashMapOf("content" to "先来", "dynamicId" to "1001")).blockingFirst()
        val detail = Start.open(Intent(main, TrendDetailActivity::class.java).putExtra("id", "1001"))
        val content = detail.requireViewById<TextView>(R.id.tv_content)
        Start.until("post") { content.text.toString() == "今天的晚霞好美 #日常#" }

        detail.requireViewById<View>(R.id.tv_reply).performClick()
        // Tapping reply shows the input dialog, and the latest dialog is that one.
        val dialog = ShadowDialog.getLatestDialog()
        val send = dialog.requireViewById<View>(R.id.layout_send)
        // The input is still empty, so this tap only shows the hint toast.
        send.performClick()
        Start.until("hint") { toastText() == detail.getString(R.string.trend_et_hint) }
        dialog.requireViewById<EditText>(R.id.et_reply).setText("真好看")
        // Spaces the two taps on the same send view apart, so the second one is not dropped as a
        // double tap.
        Thread.sleep(600)
        send.performClick()

        val comments = detail.requireViewById<RecyclerView>(R.id.rv)
        // Waits until there are two rows and the dialog has closed on success.
        Start.until("comment") { comments.childCount == 2 && !dialog.isShowing }
        // The list shows the newest comment first, each row with its text and its floor, "#2" then
        // "#1".
        assertEquals(listOf("真好看 #2", "先来 #1"), (0..1).map { comments.getChildAt(it) }.map {
            it.requireViewById<TextView>(R.id.tv_content).text.toString() + " " + it.requireViewById<TextView>(R.id.tv_layer).text })
        assertEquals("2", detail.requireViewById<TextView>(R.id.tv_comment_num).text.toString())
        // Reads the first page of up to 10 comments on post 1001 from the backend. The order
        // matches the screen.
        val stored = NetClient.api.getTrendComment(hashMapOf("dynamicId" to "1001", "current" to 1, "size" to 10)).blockingFirst()
        assertEquals(listOf("真好看", "先来"), stored.data!!.records.map { it.content })
    }

    /** A reply to a comment is stored under it (from the comment's sheet), and the comment is reported with its author. */
    @Test
    fun replyToACommentAndReportIt() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        // Keeps the id of the top-level comment so the stored reply can be looked up under it.
        val parent = NetClient.api.replyTrend(hashMapOf("content" to "先来", "dynamicId" to "1001")).blockingFirst().data!!.id
        val detail = Start.open(Intent(main, TrendDetailActivity::class.java).putExtra("id", "1001"))
        val comments = detail.requireViewById<RecyclerView>(R.id.rv)
        Start.until("comment") { comments.childCount == 1 }
        // Tapping a comment opens its action sheet. Its views may appear only after the sheet has
        // laid out, hence the wait below.
        comments.getChildAt(0).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        Start.until("sheet") { sheet.findViewById<View>(R.id.tv_comment) != null }
        sheet.requireViewById<View>(R.id.tv_comment).performClick()
        // The sheet's comment entry opens a reply dialog, which is now the latest dialog.
        val reply = ShadowDialog.getLatestDialog()
        reply.requireViewById<EditText>(R.id.et_reply).setText("谢谢")
        reply.requireViewById<View>(R.id.layout_send).performClick()
        Start.until("reply") { !reply.isShowing }
        // The commentId entry asks only for replies under the parent comment, not for the post's
        // top-level comments.
        val stored = NetClient.api.getTrendComment(hashMapOf("commentId" to parent, "dynamicId" to "1001", "current" to 1, "size" to 10))
        assertEquals(listOf("谢谢"), stored.blockingFirst().data!!.records.map { it.content })

        // The sheet is still usable. Reporting goes through a confirm dialog before the success
        // toast.
        sheet.requireViewById<View>(R.id.tv_report).performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_doubledialog_ok).performClick()
        Start.until("report") { toastText() == detail.getString(R.string.report_suc) }
    }
}
