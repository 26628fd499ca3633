/*
 * Inflates the main, chat, anchor detail and recharge layouts under AppTheme. For each id the
 * screens look up, it checks that the view exists and has the expected type. inflate wraps the
 * application in a ContextThemeWrapper so theme attributes resolve. has asserts the found view is
 * a T and names the id by its resource entry name when it fails. A missing id fails the same way
 * as a wrong type, because null is not an instance of any T.
 */
package com.valvarex.pro.like.ui

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Chronometer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.valvarex.pro.like.R
import com.valvarex.pro.like.ui.widget.FloatView
import com.youth.banner.Banner
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The busiest screens inflate from the app's layouts, with each view their code binds under the
 * id and type it is looked up with.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutInflateTest {

    /**
     * Inflates without a parent, so the root's layout params are not applied; only the view tree
     * is checked.
     */
    private fun inflate(layout: Int): View = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    ).inflate(layout, null)

    /**
     * The reified T lets the is-check test the real runtime type; the failure message is the id's
     * entry name, such as vp.
     */
    private inline fun <reified T : View> View.has(id: Int) =
        assertTrue(resources.getResourceEntryName(id), findViewById<View>(id) is T)

    @Test
    fun mainScreen() {
        inflate(R.layout.activity_main).apply {
            has<ViewPager>(R.id.vp)
            has<ViewGroup>(R.id.layout_tab_home)
            has<ImageView>(R.id.iv_tab_msg)
            has<TextView>(R.id.tv_unread_num)
            has<FloatView>(R.id.float_view)
            // FloatView finds its text through the other R class of the app
            findViewById<View>(R.id.float_view)!!.has<TextView>(com.zalvavik.pro.like.R.id.float_text_view)
        }
    }

    @Test
    fun chatScreen() {
        inflate(R.layout.activity_chat).apply {
            has<EditText>(R.id.editTextMessage)
            has<Button>(R.id.buttonSendMessage)
            has<Chronometer>(R.id.timer)
            // ChatActivity puts the conversation fragment into the RongCloud CallKit id
            has<FrameLayout>(io.rong.callkit.R.id.container)
        }
    }

    @Test
    fun anchorDetailScreen() {
        inflate(R.layout.activity_anchor_detail2).apply {
            has<AppBarLayout>(R.id.app_bar_layout)
            has<Banner>(R.id.banner_view)
            has<ImageView>(R.id.layout_back)
            has<RecyclerView>(R.id.rv_basic_info)
            has<Button>(R.id.btn_call_video)
        }
        // The rows of rv_basic_info come from this separate item layout, checked on its own.
        inflate(R.layout.item_detail_basic_info).has<TextView>(R.id.tv_value)
    }

    @Test
    fun rechargeScreen() {
        // The recharge screen sits inside this titled base layout, so both layouts are checked.
        inflate(R.layout.activity_base_title).apply {
            has<TextView>(R.id.tv_title_right)
            has<FrameLayout>(R.id.fl_container)
        }
        inflate(R.layout.activity_recharge).apply {
            has<RecyclerView>(R.id.rv)
            has<CheckBox>(R.id.cb_ali_pay)
            has<CheckBox>(R.id.cb_wx_pay)
            // Checked only as a TextView, a check that a Button would also pass.
            has<TextView>(R.id.btn_confirm)
            has<ImageView>(R.id.iv_lottery_gift)
        }
        inflate(R.layout.item_recharge).apply {
            has<ImageView>(R.id.iv_icon)
            has<TextView>(R.id.tv_price)
            // Checked as any View, since only its presence matters.
            has<View>(R.id.layout_discount_gift_page)
            has<TextView>(R.id.tv_original_price)
        }
    }
}
