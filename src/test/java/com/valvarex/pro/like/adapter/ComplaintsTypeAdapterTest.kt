/*
 * Checks that ComplaintsTypeAdapter writes each ReportType's text into tv_type and shows
 * iv_checked only for checked entries, and that a single-choice listener on item_view moves the
 * check to the tapped row. The adapter is attached to a RecyclerView in a bare Robolectric
 * activity, and a forced measure and layout creates its view holders. The test then reads rows by
 * layout position, clicks one, and lays out again so the rebound rows can be read.
 */
package com.valvarex.pro.like.adapter

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvarex.pro.like.R
import com.valvarex.pro.like.model.ReportType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ComplaintsTypeAdapterTest {

    /**
     * Measures and lays out at a fixed 480 by 800 size, because a RecyclerView creates no view
     * holders until it is laid out; the test relies on both rows fitting in that height.
     */
    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
    }

    /**
     * Throws if no holder exists at that position, so it must only be called after layOut.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForLayoutPosition(position)!!.itemView

    @Test
    fun bindsReasonsAndTappingOneChecksOnlyIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Row 1 starts checked and row 0 unchecked, so the click must both set one flag and clear
        // the other.
        val list = mutableListOf(ReportType("1", "Spam", false), ReportType("2", "Abuse", true))
        val adapter = ComplaintsTypeAdapter(list)
        // The single-choice listener of ComplaintsActivity.initAdapter.
        val clicked = mutableListOf<Int>()
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.item_view) {
                clicked += position
                // Clearing every flag before setting the tapped one keeps at most one entry
                // checked.
                adapter.data.forEach { it.isChecked = false }
                adapter.data[position].isChecked = true
                // This only marks the rows for rebinding; the new visibility appears after the
                // next layOut.
                adapter.notifyDataSetChanged()
            }
        }
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = adapter
        rv.layOut()

        assertEquals("Spam", rv.row(0).findViewById<TextView>(R.id.tv_type).text.toString())
        assertEquals(View.GONE, rv.row(0).findViewById<ImageView>(R.id.iv_checked).visibility)
        assertEquals(View.VISIBLE, rv.row(1).findViewById<ImageView>(R.id.iv_checked).visibility)

        // The listener reacts only to the item_view id, so the click goes to that child view
        // rather than to the row itself.
        rv.row(0).findViewById<View>(R.id.item_view).performClick()
        // Without this second layout, the rows would still show the bindings from before the
        // click.
        rv.layOut()

        assertEquals(listOf(0), clicked)
        assertEquals(View.VISIBLE, rv.row(0).findViewById<ImageView>(R.id.iv_checked).visibility)
        assertEquals(View.GONE, rv.row(1).findViewById<ImageView>(R.id.iv_checked).visibility)
    }
}
