/*
 * Tests of the posts list screen in three modes: my own posts reached from the Mine tab, another
 * user's posts opened with type 5, and HomeTrendFragment added to the main activity by hand. Each
 * test resets the backend and signs in. It drives the list through clicks, raw touch events, popup
 * windows and confirm dialogs, and waits with Start.until for the asynchronous loads. Results are
 * checked against NetClient.api. openMyPosts is shared with the topic test.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView

import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.activity.PublishTrendActivityTest.Companion.toastText
import com.valvarex.pro.like.ui.fragment.HomeTrendFragment

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TrendsListActivityTest {

    /** My posts (Mine, "my_dynamic"): a second page on scrolling to the end, pull to refresh, like, delete. */
    @Test
    fun myPostsPageRefreshLikeAndDelete() {
        Backend.reset()
        val list = openMyPosts()
        val rv = list.requireViewById<RecyclerView>(R.id.rv)
        // The first page holds 10 of this user's posts.
        Start.until("first page") { rv.adapter!!.itemCount == 10 && rv.childCount > 0 }
        assertEquals("阿杰的动态", list.requireViewById<TextView>(R.id.tv_title).text.toString())
        // Scrolling far past the end starts a load of the next page. The total rises to 11, so
        // page two holds one post.
        rv.scrollBy(0, 100000)
        Start.until("second page") { rv.adapter!!.itemCount == 11 }
        rv.scrollToPosition(0)
        // A pull only refreshes when the list is at its top, so the test waits until it cannot
        // scroll up any further.
        Start.until("top") { !rv.canScrollVertically(-1) }
        val t = SystemClock.uptimeMillis()
        // Drags down from y=10 through 100 to 800 at x=50 and releases, a pull of 790 px on the
        // refresh layout.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_MOVE to 800f, MotionEvent.ACTION_UP to 800f)) {
            list.requireViewById<View>(R.id.srl).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50f, y, 0))
        }
        // A refresh reloads only the first page, so the count falls from 11 back to 10.
        Start.until("refresh") { rv.adapter!!.itemCount == 10 }

        val first = rv.getChildAt(0)
        assertEquals("周末去爬山 #旅行#", first.requireViewById<TextView>(R.id.tv_content).text.toString())
        first.requireViewById<View>(R.id.praise_view).performClick()
        // The praise view's text becomes a heart followed by the count, 1 after this like.
        Start.until("like") { first.requireViewById<TextView>(R.id.praise_view).text.toString() == "\u2665 1" }
        // Post 1003 is the top post. The backend now marks it as praised by this user.
        assertEquals(true, NetClient.api.getTrendDetail("1003").blockingFirst().data!!.praise)
        first.requireViewById<View>(R.id.layout_more).performClick()
        // The more button shows a PopupWindow, taken from Robolectric's application shadow. Its
        // delete entry then asks for confirmation.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.requireViewById<View>(R.id.layout_delete).performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_doubledialog_ok).performClick()
        Start.until("delete") { rv.adapter!!.itemCount == 9 }
        // With 11 posts before and one deleted, the backend total is 10, and the list shows 9 of
        // its 10 loaded rows.
        assertEquals(10, NetClient.api.getMyTrendList(mapOf("current" to 1, "size" to 20)).blockingFirst().data!!.total)
    }

    /** Another's posts (type 5, a profile's "dynamics"): an empty inline comment gets its message, a comment shows, a report is taken. */
    @Test
    fun othersPostCommentAndReport() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        // Type 5 shows user 10001's posts. The remaining arguments are her id and the name shown.
        TrendsListActivity.startActivity(main, 5, "10001", "小雨")
        val list = Start.open(shadowOf(main).nextStartedActivity)
        val rv = list.requireViewById<RecyclerView>(R.id.rv)
        Start.until("her post") { rv.childCount == 1 }
        val post = rv.getChildAt(0)
        // The post's comment button reveals an input bar that belongs to the activity, not to the
        // row.
        post.requireViewById<View>(R.id.tv_comment).performClick()
        val send = list.requireViewById<View>(R.id.tv_send)
        send.performClick()
        // The empty-content check toasts at once, without a request, so no wait is needed.
        assertEquals("评论内容不能为空...", toastText())
        list.requireViewById<EditText>(R.id.et_content).setText("真美")
        send.performClick()
        // The sent comment appears in the post's inline comment list.
        Start.until("comment") { post.requireViewById<ViewGroup>(R.id.comment_list).childCount == 1 }

        Thread.sleep(1000)
        post.requireViewById<View>(R.id.layout_more).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.requireViewById<View>(R.id.layout_report).performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.btn_doubledialog_ok).performClick()
        Start.until("report") { toastText() == list.getString(R.string.report_suc) }
    }

    /** The home trend page (HomeTrendFragment, which no screen opens): the new feed (1), the followed feed (2), the topic list. */
    @Test
    fun homeTrendTabs() {
        Backend.reset()
        val main = Start.signIn("13800000004") as FragmentActivity
        // Following 10001 gives the followed feed exactly her one post.
        NetClient.api.followAnchor("10001").blockingFirst()
        val home = HomeTrendFragment()
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        val pager = home.requireView().requireViewById<ViewPager>(R.id.vp)
        // The pager's three pages are child fragments, which are ready once all three are present.
        Start.until("pages") { home.childFragmentManager.fragments.size == 3 }
        val lists = (0..2).map { home.childFragmentManager.fragments[it].requireView().requireViewById<RecyclerView>(R.id.rv) }
        // Each tab with its expected row count: the new feed 10, the followed feed 1, the topic
        // list 3.
        for ((tab, shown) in listOf(0 to 10, 1 to 1, 2 to 3)) {
            pager.currentItem = tab
            Start.until("tab $tab") { lists[tab].adapter?.itemCount == shown && lists[tab].childCount > 0 }
        }
        assertEquals("今天的晚霞好美 #日常#", lists[1].getChildAt(0).requireViewById<TextView>(R.id.tv_content).text.toString())
        lists[2].getChildAt(0).performClick()
        // A topic row starts a screen whose "params" extra is the topic name.
        assertEquals("#日常#", shadowOf(main).nextStartedActivity.getStringExtra("params"))
    }

    companion object {
        /** Signs the man 13800000004 in and opens his posts from the Mine tab (my_dynamic, the first entry). */
        fun openMyPosts(): Activity {
            val main = Start.signIn("13800000004")
            // Switches to the Mine tab, whose function menu loads asynchronously.
            main.requireViewById<View>(R.id.layout_tab_mine).performClick()
            val functions = main.requireViewById<RecyclerView>(R.id.rv_function)
            Start.until("mine menu") { functions.childCount > 0 }
            // The first menu entry is my_dynamic. It starts the list activity, which is then
            // opened and returned.
            functions.getChildAt(0).requireViewById<View>(R.id.item_layout).performClick()
            return Start.open(shadowOf(main).nextStartedActivity)
        }
    }
}
