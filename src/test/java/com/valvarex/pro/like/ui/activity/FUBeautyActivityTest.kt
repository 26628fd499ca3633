/*
 * Drives the beauty settings screen twice from one launch intent. A woman's Mine tab is opened,
 * the camera permission is granted and the settings entry is tapped, and the intent that tap
 * starts is kept. The first instance sets the three seek bars and saves. A second instance built
 * from the same intent must show the saved values.
 */
package com.valvarex.pro.like.ui.activity

import android.widget.SeekBar
import android.view.View

import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.ui.fragment.clickEntry
import com.valvarex.pro.like.ui.fragment.mineTab
import com.valvarex.pro.like.ui.fragment.shownToast

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FUBeautyActivityTest {

    /** The beauty strengths a woman saves are those the beauty screen shows the next time. */
    @Test
    fun savedBeautyIsShownAgain() {
        Backend.reset()
        val (main, mine) = mineTab("13800000001")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA")
        clickEntry(mine, main.getString(R.string.beauty_settings))
        // Peeking does not consume the queued start, so nextStartedActivity on the next line still
        // returns it.
        Start.until("beauty screen") { shadowOf(main).peekNextStartedActivity() != null }
        val intent = shadowOf(main).nextStartedActivity
        val bars = listOf(R.id.sb_beauty_blur, R.id.sb_beauty_white, R.id.sb_beauty_red)
        val beauty = Start.open(intent)
        // Each bar gets its own value, 30, 60 and 90 for indexes 0 to 2, so two bars swapped would
        // fail the list comparison below.
        bars.forEachIndexed { i, id -> beauty.findViewById<SeekBar>(id)!!.progress = 30 * (i + 1) }
        beauty.findViewById<View>(R.id.tv_save)!!.performClick()
        // Both conditions are awaited together, so the second screen opens only after the save has
        // answered and the first screen has closed.
        Start.until("saved") { beauty.isFinishing && shownToast() == "保存成功" }

        val again = Start.open(intent)
        assertEquals(listOf(30, 60, 90), bars.map { again.findViewById<SeekBar>(it)!!.progress })
    }
}
