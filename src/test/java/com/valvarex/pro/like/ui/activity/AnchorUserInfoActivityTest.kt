package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.fragment.AnchorInfoModifyFragment
import com.valvarex.pro.like.ui.fragment.shownToast

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnchorUserInfoActivityTest {

    /** An anchor picks her skill tags (none or a fifth is refused) and her city; both are saved and read back. Nothing in the
     *  app starts her profile screen yet, so the test opens it. */
    @Test
    fun pickedTagsAndCityAreSaved() {
        Backend.reset()
        val main = Start.signIn("13800000001")
        val screen = Start.open(Intent(main, AnchorUserInfoActivity::class.java)) as FragmentActivity
        val info = screen.supportFragmentManager.fragments.first { it is AnchorInfoModifyFragment }.requireView()
        Start.until("my anchor profile") { info.findViewById<TextView>(R.id.tv_sel_nickname)!!.text == "小雨" }

        pick(screen, info.findViewById(R.id.layout_skill_tag)!!) { tags ->
            val confirm = tags.findViewById<View>(R.id.tv_title_right)!!
            (0..1).forEach { tags.rv().getChildAt(it).performClick() } // her tags 1 and 2 off: none left
            confirm.performClick()
            Start.until("refusal") { shownToast() == tags.getString(R.string.pls_sel_skill_tag) }
            (0..4).forEach { tags.rv().getChildAt(it).performClick() } // all five: the fifth is refused
            Start.until("refusal") { shownToast() == tags.getString(R.string.max_sel_d_tag, 4) }
            confirm.performClick()
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION")
        pick(screen, info.findViewById(R.id.tv_sel_city)!!) { cities -> cities.rv().getChildAt(1).performClick() } // after the header: 北京
        Start.until("saved") { info.findViewById<TextView>(R.id.tv_sel_city)!!.text == "北京" }

        val me = NetClient.api.getAnchorUserInfo().blockingFirst().data!!
        assertEquals(listOf("1", "2", "3", "4"), me.tags.map { it.id })
        assertEquals("北京", me.city.name)
    }

    private fun Activity.rv() = findViewById<RecyclerView>(R.id.rv)!!

    /** Clicks [field], opens the picker it starts, lets [choose] click in it, and hands its result back to [screen]. */
    private fun pick(screen: Activity, field: View, choose: (Activity) -> Unit) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        field.performClick()
        Start.until("a picker") { shadowOf(screen).peekNextStartedActivityForResult() != null }
        val started = shadowOf(screen).nextStartedActivityForResult
        val picker = Start.open(started.intent)
        Start.until("choices") { picker.rv().childCount > 1 }
        choose(picker)
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }
}
