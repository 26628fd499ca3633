/*
 * Covers the user search, the leaderboard and the web page bridge. Each test first resets the
 * backend and signs in with the same phone number. The search test types a nickname and fires the
 * keyboard's search action. The rank test sends gifts through the API first so the board has
 * entries. The bridge test calls WebActivity's BlblInterface directly and checks where each page
 * name leads.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.model.AnchorDetailModel
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.valvarex.pro.like.other.ActivityBuilder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Search for users and anchors; the leaderboards, also reached from a web page's bridge. */
@RunWith(RobolectricTestRunner::class)
class SearchAndRankTest {

    @Test
    fun searchFindsTheAnchorByNickname() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        val search = Start.open(Intent(main, SearchActivity::class.java))
        val box = search.findViewById<EditText>(R.id.et_content)!!
        box.setText("小雨")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        var rv: RecyclerView? = null
        // The result list is looked up again on every poll, so a list that appears only after the
        // search answers is still found.
        Start.until("search result") { rv = search.findViewById(R.id.rv_anchor); (rv?.adapter?.itemCount ?: 0) > 0 }
        @Suppress("UNCHECKED_CAST")
        val rows = rv!!.adapter as BaseQuickAdapter<AnchorDetailModel, *>
        assertEquals(listOf("小雨"), rows.data.map { it.nickName })
    }

    @Test
    fun rankShowsTheAnchorWhoGotAGift() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        // One gift of id 2 goes to 10001, and one of id 1 goes to each of three other anchors.
        // That gives the board four entries, with 小雨 expected in first place.
        NetClient.api.sendGift(mapOf("giftId" to 2, "targetUserId" to 10001, "giftNum" to 1, "type" to 1)).blockingFirst()
        for (anchor in listOf(10002, 10003, 10006)) {
            NetClient.api.sendGift(mapOf("giftId" to 1, "targetUserId" to anchor, "giftNum" to 1, "type" to 1)).blockingFirst()
        }
        val rank = Start.open(Intent(main, RankActivity::class.java))
        Start.until("ranked anchor") { rank.findViewById<TextView>(R.id.tv_username1)?.text == "小雨" }
        // The top three sit in their own views, so the list holds one row: the fourth.
        Start.until("the fourth in a row") { rank.findViewById<RecyclerView>(R.id.rv)!!.childCount == 1 }
        assertEquals("4", rank.findViewById<RecyclerView>(R.id.rv)!!.getChildAt(0).findViewById<TextView>(R.id.tv_num)!!.text.toString())
        // tv_follow1 is the figure shown beside first place.
        assertEquals("52", rank.findViewById<TextView>(R.id.tv_follow1)!!.text.toString())
    }

    @Test
    fun webPageBridgeOpensTheRankAndThePostsTab() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        ActivityBuilder.startWebActivity(main, 2, "活动", "https://example.invalid/event")
        val web = Start.open(shadowOf(main).nextStartedActivity) as WebActivity
        // goPage("rank") starts RankActivity from the web screen.
        web.BlblInterface().goPage("rank")
        assertEquals(RankActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)
        web.BlblInterface().goPage("trend")
        // Runs the main looper for 200 ms so posted work from the bridge call is done before
        // home's ViewPager is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // After goPage("trend"), home's pager is on page 1.
        assertEquals(1, main.findViewById<ViewPager>(R.id.vp)!!.currentItem)
    }
}
