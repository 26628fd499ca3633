/*
 * Checks the Mine tab's counter lists against a reset Backend. Likes and visits are set up
 * directly through NetClient, and a signed-in main screen then views them. openList is the shared
 * path from the Mine tab through one counter to the started list activity. The reset makes its
 * single-row wait hold.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.activity.ProfileSteps.layOut
import com.valvarex.pro.like.ui.activity.ProfileSteps.next
import com.valvarex.pro.like.ui.activity.ProfileSteps.toast
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The lists of Mine: whom I like (unlike there), who likes me, who viewed me (clear old visits). */
@RunWith(RobolectricTestRunner::class)
class FocusListActivityTest {

    /**
     * Taps the Mine tab and then the given counter, and takes the activity that tap started. It
     * waits for exactly one row, because every caller here expects one. It lays the list out only
     * after that, since getChildAt(0) returns null before layout.
     */
    private fun openList(main: android.app.Activity, counter: Int): Pair<android.app.Activity, RecyclerView> {
        main.findViewById<View>(R.id.layout_tab_mine)!!.performClick()
        main.findViewById<View>(counter)!!.performClick()
        val list = next(main)
        val rv = list.findViewById<RecyclerView>(R.id.rv)!!
        Start.until("rows") { (rv.adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        layOut(rv)
        return list to rv
    }

    @Test
    fun likedWomanIsListedAndUnlikedThere() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        // The like is sent before the list opens, so the list's first load already holds it.
        NetClient.api.likeUser("10001").blockingFirst()
        val (_, rv) = openList(main, R.id.layout_focus)
        assertEquals("小雨", rv.getChildAt(0).findViewById<TextView>(R.id.tv_username)!!.text.toString())
        rv.getChildAt(0).findViewById<View>(R.id.tv_follow)!!.performClick()
        // Polls the server's like list rather than the row, so the test ends only once the unlike
        // request has reached the backend.
        Start.until("unlike") { NetClient.api.loadUserLikeTagList().blockingFirst().data!!.isEmpty() }
    }

    @Test
    fun fansAndVisitorsShowTheManAndTodaysVisitOutlivesClearing() {
        Backend.reset()
        // Logs the liker in through the API alone and stores the token, so the next two calls act
        // as that account before the UI signs in as the other one.
        UserHelper.setUserToken(NetClient.api.login(hashMapOf("phone" to "13800000004", "code" to "123456")).blockingFirst().data!!.token)
        NetClient.api.likeUser("10001").blockingFirst()
        // The test relies on this detail fetch being recorded as a visit to 10001.
        NetClient.api.getUserDetail("10001").blockingFirst()
        val main = Start.signIn("13800000001")

        val (_, fans) = openList(main, R.id.layout_fans)
        assertEquals("阿杰", fans.getChildAt(0).findViewById<TextView>(R.id.tv_username)!!.text.toString())

        val (visits, rv) = openList(main, R.id.layout_visit)
        assertEquals("阿杰", rv.getChildAt(0).findViewById<TextView>(R.id.tv_username)!!.text.toString())
        visits.findViewById<View>(R.id.tv_title_right)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_doubledialog_ok)!!.performClick()
        Start.until("cleared") { toast() == "清除成功！" }
        // Read after the success toast, so the clear has finished; one row left means that visit
        // outlived it.
        assertEquals(1, (rv.adapter as BaseQuickAdapter<*, *>).data.size)
    }
}
