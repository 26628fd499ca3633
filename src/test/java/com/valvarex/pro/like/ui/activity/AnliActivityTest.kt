package com.valvarex.pro.like.ui.activity

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.meltenix.kwa.common.retrofit.ApiRequest
import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.NetClient
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnliActivityTest {

    /** Home's "邀请有礼" banner opens the invitation page (my invitee, and my reward: 10% of her 2.60-yuan earnings); a link
     *  share goes to WeChat through the share stand-in, and the copied link carries my invite code once. */
    @Test
    fun inviteAndShareALink() {
        Backend.reset()
        val invitee = NetClient.api.login(hashMapOf("phone" to "13900000009", "code" to "123456", "inviteCode" to "AJIE")).blockingFirst().data!!.userId
        val main = Start.signIn("13800000004")
        NetClient.api.sendGift(mapOf("giftId" to 2, "targetUserId" to invitee, "giftNum" to 1, "type" to 1)).blockingFirst()
        val banner = main.findViewById<Banner>(R.id.banner_view)!!
        val pages = (banner.getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView
        Start.until("banners") { pages.childCount > 0 }
        pages.getChildAt(0).performClick()
        val anli = Start.open(shadowOf(main).nextStartedActivity)
        assertEquals(AnliActivity::class.java, anli.javaClass)
        // the list and the count come in separate answers
        Start.until("invitees") { anli.findViewById<RecyclerView>(R.id.rv)!!.childCount == 1 && anli.findViewById<TextView>(R.id.tv_invite_num)!!.text.toString() == "1" }
        assertEquals(listOf("￥0.26", "￥0.26"), listOf(anli.findViewById<TextView>(R.id.tv_reward_num)!!,
            anli.findViewById<RecyclerView>(R.id.rv)!!.getChildAt(0).findViewById<TextView>(R.id.tvCrystal)!!).map { it.text.toString() })

        // copied first: here the share screen gets the page's own share info (extras are not copied), and adds the code to it
        anli.findViewById<View>(R.id.layout_link_share)!!.performClick()
        Start.open(shadowOf(anli).nextStartedActivity).findViewById<View>(R.id.layout_link)!!.performClick()
        val copied = anli.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertEquals(ApiRequest.BASE_URL + "pages/share.html?inviteCode=AJIE", copied)

        anli.findViewById<View>(R.id.layout_link_share)!!.performClick()
        val share = Start.open(shadowOf(anli).nextStartedActivity)
        share.findViewById<View>(R.id.btnWeChat)!!.performClick()
        assertEquals("分享失败", lastToast())
        assertEquals(true, share.isFinishing)
    }

    /** Without the invitation info (here the backend has forgotten the session) sharing is refused with its message. */
    @Test
    fun shareRefusedWithoutInvitationInfo() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        Backend.reset()
        val anli = Start.open(Intent(main, AnliActivity::class.java))
        Start.until("the session to end") { UserHelper.getUserToken().isNullOrEmpty() }
        // both loads (invite info and invitees) are refused and toast it, before the tap
        Start.until("both refusals") { shadowOf(anli.application).shownToasts.count { it.view?.findViewById<TextView>(android.R.id.message)?.text == "请先登录" } == 2 }
        anli.findViewById<View>(R.id.layout_poster_share)!!.performClick()
        assertEquals("获取不到邀请码，请刷新后重试！！！", lastToast())
    }
}
