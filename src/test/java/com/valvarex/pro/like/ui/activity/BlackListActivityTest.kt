/*
 * Tests one user journey under Robolectric against the test Backend: block a user from her
 * profile's detail menu, go through Mine, system settings and block list, then remove her there.
 * Each screen is taken from the one before with ProfileSteps.next, so the steps must run in this
 * order. The test expects exactly one blocked row after the block, so it starts from
 * Backend.reset. It then checks through the API that the server's block list is empty too.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.model.FunctionModel
import com.valvarex.pro.like.ui.activity.ProfileSteps.layOut
import com.valvarex.pro.like.ui.activity.ProfileSteps.next
import com.valvarex.pro.like.ui.activity.ProfileSteps.toast
import com.valvarex.pro.like.ui.activity.ProfileSteps.openProfile
import com.valvarex.pro.like.ui.activity.ProfileSteps.tapDialogRow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Block from her profile, find her in Mine → settings → block list, unblock. */
@RunWith(RobolectricTestRunner::class)
class BlackListActivityTest {

    @Test
    fun blockedFromProfileIsListedThenUnblocked() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        val profile = openProfile(main)
        profile.findViewById<View>(R.id.layout_detail)!!.performClick()
        // Row 0 of the detail menu's dialog blocks the user; ComplaintsActivityTest taps row 1 of
        // the same dialog to file a complaint.
        tapDialogRow(0)
        Start.until("block") { toast() == "拉黑成功" }

        main.findViewById<View>(R.id.layout_tab_mine)!!.performClick()
        val functions = main.findViewById<RecyclerView>(R.id.rv_function)!!
        // The function grid fills asynchronously, so the test waits for adapter items before
        // laying it out; before that, getChildAt would find no row.
        Start.until("mine menu") { (functions.adapter?.itemCount ?: 0) > 0 }
        layOut(functions)
        // The settings entry is found by name in the adapter's data, and that index is used as the
        // child index, which holds while the laid-out rows start at position 0.
        val names = (functions.adapter as BaseQuickAdapter<*, *>).data.map { (it as FunctionModel).name }
        functions.getChildAt(names.indexOf(main.getString(R.string.system_setting))).findViewById<View>(R.id.item_layout)!!.performClick()
        val settings = next(main)
        settings.findViewById<View>(R.id.layout_black_list)!!.performClick()
        val list = next(settings)
        val rv = list.findViewById<RecyclerView>(R.id.rv)!!
        // This is the adapter's live data list, so the two waits below see it gain the blocked
        // user and then empty after tv_remove.
        val rows = (rv.adapter as BaseQuickAdapter<*, *>).data
        Start.until("blocked user") { rows.size == 1 }
        layOut(rv)
        rv.getChildAt(0).findViewById<View>(R.id.tv_remove)!!.performClick()
        Start.until("unblock") { rows.isEmpty() }
        // Checks the server's first page of up to 20 records, not just the screen.
        assertEquals(0, NetClient.api.getBlackList(hashMapOf("current" to 1, "size" to 20)).blockingFirst().data!!.records.size)
    }
}
