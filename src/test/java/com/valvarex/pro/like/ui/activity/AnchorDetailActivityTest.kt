/*
 * Follows a profile screen opened from the home list by ProfileSteps.openProfile after
 * Start.signIn. The steps are the header text, the photo banner and the big-picture screen, a
 * like, a chat, and buying a WeChat ID with and without enough balance. Each test resets the
 * backend first and waits with Start.until for data that loads asynchronously. The balance and the
 * likes are also read back through NetClient.api, so results are checked on the server as well as
 * on screen.
 */
package com.valvarex.pro.like.ui.activity

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.fragment.BigPicFragment
import com.valvarex.pro.like.ui.activity.ProfileSteps.next
import com.valvarex.pro.like.ui.activity.ProfileSteps.openProfile
import com.valvarex.pro.like.ui.activity.ProfileSteps.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A profile from the home list, buying her WeChat ID. */
@RunWith(RobolectricTestRunner::class)
class AnchorDetailActivityTest {

    @Test
    fun profileShowsHerDetailsPostsAndTakesALikeAndAChat() {
        Backend.reset()
        val profile = openProfile(Start.signIn("13800000004"))
        assertEquals("小雨", profile.findViewById<TextView>(R.id.tv_username)!!.text.toString())
        assertTrue(profile.findViewById<TextView>(R.id.tv_meili)!!.text.contains("1200"))
        // Posts load after the header, so the test waits until one is bound.
        Start.until("her posts") { profile.mAdapter.data.size == 1 }

        // the photo banner opens on her avatar, then her two album pictures; the avatar opens big, served by the backend
        val pager = profile.findViewById<ViewGroup>(R.id.banner_view)!!.getChildAt(0) as ViewPager2
        // Jumps to page 0 without animation, so the counter and the clicked page both belong to
        // the avatar.
        pager.setCurrentItem(0, false) // the banner turns by itself too
        // The counter reads position plus one over the picture count: the avatar plus two album
        // pictures gives 1/3.
        assertEquals("1/3", profile.findViewById<TextView>(R.id.tv_banner_img_count)!!.text.toString())
        // Lays the pager out at width 480 so its page view holders exist before the click.
        ProfileSteps.layOut(pager, 480)
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // next returns the activity that the profile started, here the big-picture screen.
        val big = next(profile) as MultiPicActivity
        assertEquals(listOf("avatar_10001.png", "album_10001_1.png", "album_10001_2.png"), big.mPhotos)
        // Only the page on screen is resumed, so single picks the avatar's fragment.
        val page = big.supportFragmentManager.fragments.filterIsInstance<BigPicFragment>().single { it.isResumed }
        assertEquals("avatar_10001.png", page.requireArguments().getString("params"))
        Start.until("the picture shown") { page.mHasLoaded }

        // her posts carry like buttons of the same id: take the one of the bottom bar
        (profile.findViewById<android.view.View>(R.id.layout_call_video)!!.parent as android.view.View).findViewById<android.view.View>(R.id.iv_like)!!.performClick()
        Start.until("like") { toast() == "您已喜欢TA，可在“我的-我喜欢的”查看" }
        // On the server, the liked list then holds exactly the profile's user id, 10001.
        assertEquals(listOf("10001"), NetClient.api.loadUserLikeTagList().blockingFirst().data)

        profile.findViewById<android.view.View>(R.id.btn_chat)!!.performClick()
        // The chat button starts ChatActivity, read from the profile's next started intent.
        assertEquals(ChatActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }

    @Test
    fun wechatIdBoughtIsShownAndPaid() {
        Backend.reset()
        val profile = openProfile(Start.signIn("13800000004"))
        // Opens the buy dialog; btn_buy in the latest dialog confirms the purchase.
        profile.findViewById<android.view.View>(R.id.tv_get_wechat)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_buy)!!.performClick()
        Start.until("WeChat ID") { profile.findViewById<TextView>(R.id.tv_wechat_id)!!.text.contains("xiaoyu_2024") }
        // The balance is read back from the server after the purchase, and 200 is what remains.
        assertEquals(200L, NetClient.api.getUserInfo().blockingFirst().data!!.balanceCurrency)
    }

    @Test
    fun wechatIdWithoutBalanceLeadsToRecharge() {
        Backend.reset()
        // Uses a different account, 13800000005, whose balance is short.
        val profile = openProfile(Start.signIn("13800000005"))
        profile.findViewById<android.view.View>(R.id.tv_get_wechat)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_buy)!!.performClick()
        // Waits for the dialog that holds tv_ok and whose title is the insufficient_balance
        // string.
        Start.until("refusal") { Start.dialog(R.id.tv_ok)?.findViewById<TextView>(R.id.tv_title)?.text == profile.getString(R.string.insufficient_balance) }
        Start.dialog(R.id.tv_ok)!!.findViewById<android.view.View>(R.id.tv_ok)!!.performClick()
        // Confirming that dialog starts the next screen, which must be RechargeActivity.
        val recharge = next(profile)
        assertTrue(recharge is RechargeActivity)
        // its packages arrive later; they are bound before the next test starts
        Start.until("packages") { recharge.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv)!!.childCount == 5 }
        // The ID stays masked, ending in six asterisks, because no purchase went through.
        assertEquals("******", profile.findViewById<TextView>(R.id.tv_wechat_id)!!.text.takeLast(6).toString())
    }
}
