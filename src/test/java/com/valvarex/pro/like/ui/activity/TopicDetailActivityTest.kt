/*
 * Starts from my posts list and taps the #topic# link inside the first post's text to reach the
 * topic page. The tap point is worked out from the TextView's text layout. The test then checks
 * the topic's name and counts, the post on each of its two tabs, and that "join" opens publishing
 * with the tag already filled in. Every wait goes through Start.until, because loading is
 * asynchronous.
 */
package com.valvarex.pro.like.ui.activity

import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TopicDetailActivityTest {

    /** A #topic# in a post opens the topic page: its counts, its new and hot tabs of posts, and "join" opens publishing with the tag. */
    @Test
    fun topicFromAPost() {
        Backend.reset()
        val list = TrendsListActivityTest.openMyPosts()
        val rv = list.requireViewById<RecyclerView>(R.id.rv)
        Start.until("posts") { rv.childCount > 0 }
        val text = rv.getChildAt(0).requireViewById<TextView>(R.id.tv_content)
        // Takes the first ClickableSpan in the post text and its start offset, which is where the
        // topic tag begins.
        val span = (text.text as Spanned).let { it.getSpanStart(it.getSpans(0, it.length, ClickableSpan::class.java)[0]) }
        // x is the horizontal position just after the span's first character plus the left
        // padding, so the touch lands inside the tag and not on its edge.
        val x = text.layout.getPrimaryHorizontal(span + 1) + text.totalPaddingLeft
        // y is the top of the span's line plus the top padding plus 2 px, which puts it just
        // inside that line.
        val y = text.layout.getLineTop(text.layout.getLineForOffset(span)) + text.totalPaddingTop + 2f
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point and time make a tap. The span's click handler then
        // starts the topic activity.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        val topic = Start.open(shadowOf(list).nextStartedActivity)

        Start.until("topic") { topic.requireViewById<TextView>(R.id.tv_topic_name).text.toString() == "#旅行#" }
        // After Backend.reset, the seeded topic #旅行# has a read count of 9 and one discussion.
        assertEquals(listOf("9", "1"), listOf(R.id.tv_read_count, R.id.tv_discussion_count).map { topic.requireViewById<TextView>(it).text.toString() })
        val pager = topic.requireViewById<ViewPager>(R.id.vp)
        for (tab in 0..1) {
            pager.currentItem = tab
            // This assumes the fragment manager lists the pages in tab order, with new as 0 and
            // hot as 1.
            val page = (topic as FragmentActivity).supportFragmentManager.fragments[tab].requireView().requireViewById<RecyclerView>(R.id.rv)
            // Each tab holds exactly one post, the same one that was tapped.
            Start.until("tab $tab") { page.childCount == 1 }
            assertEquals("周末去爬山 #旅行#", page.getChildAt(0).requireViewById<TextView>(R.id.tv_content).text.toString())
        }
        // The join area opens the publish screen. Its content box starts with the topic name, as
        // checked below.
        topic.requireViewById<View>(R.id.layout_discusting).performClick()
        val publish = Start.open(shadowOf(topic).nextStartedActivity)
        assertEquals("#旅行#", publish.requireViewById<TextView>(R.id.et_content).text.toString())
    }
}
