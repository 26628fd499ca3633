/*
 * Tests ComplaintsActivity in two ways against the test Backend. First it reaches the screen
 * through row 1 of a profile's detail-menu dialog, picks a reason, writes a text and confirms in
 * the dialog. Second it opens the screen directly with name and anchor_id extras to check its
 * refusals. pickReason waits for the reasons to load, lays out the list and picks the first one. A
 * reason is required first and then a text, and each refusal is shown as a toast.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.other.ViewClickDelay
import com.valvarex.pro.like.ui.activity.ProfileSteps.layOut
import com.valvarex.pro.like.ui.activity.ProfileSteps.next
import com.valvarex.pro.like.ui.activity.ProfileSteps.toast
import com.valvarex.pro.like.ui.activity.ProfileSteps.openProfile
import com.valvarex.pro.like.ui.activity.ProfileSteps.tapDialogRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A complaint about a user, with a reason and a text. */
@RunWith(RobolectricTestRunner::class)
class ComplaintsActivityTest {

    /**
     * The list must be laid out first, or getChildAt(0) would return null.
     */
    private fun pickReason(screen: ComplaintsActivity) {
        val types = screen.findViewById<RecyclerView>(R.id.rv_type)!!
        Start.until("reasons") { (types.adapter?.itemCount ?: 0) > 0 }
        layOut(types)
        types.getChildAt(0).findViewById<View>(R.id.item_view)!!.performClick()
    }

    @Test
    fun complaintFromProfileIsSent() {
        Backend.reset()
        val profile = openProfile(Start.signIn("13800000004"))
        profile.findViewById<View>(R.id.layout_detail)!!.performClick()
        tapDialogRow(1)
        val screen = next(profile) as ComplaintsActivity
        pickReason(screen)
        screen.findViewById<EditText>(R.id.et_content)!!.setText("骚扰我")
        screen.findViewById<View>(R.id.tv_submit)!!.performClick()
        // Submitting asks for confirmation, and the OK button of the latest dialog sends the
        // complaint.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_doubledialog_ok)!!.performClick()
        Start.until("sent") { toast() == screen.getString(R.string.report_suc) }
        // A sent complaint closes the screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun complaintNeedsAReasonThenAText() {
        Backend.reset()
        Start.signIn("13800000004")
        // Opened directly with name and anchor_id extras instead of through a profile.
        val screen = Start.open(Intent(RuntimeEnvironment.getApplication(), ComplaintsActivity::class.java)
            .putExtra("name", "小雨").putExtra("anchor_id", 10001)) as ComplaintsActivity
        val submit = screen.findViewById<View>(R.id.tv_submit)!!
        submit.performClick()
        assertEquals(screen.getString(R.string.please_select_complaints_type), toast())

        pickReason(screen)
        Thread.sleep(ViewClickDelay.SPACE_TIME + 100) // a second tap on the same button within that time is dropped
        submit.performClick()
        // With a reason chosen but no text, the toast repeats the content box's hint.
        assertEquals(screen.findViewById<EditText>(R.id.et_content)!!.hint.toString(), toast())
    }
}
