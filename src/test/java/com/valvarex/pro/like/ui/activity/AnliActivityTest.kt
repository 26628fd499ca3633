package com.valvarex.pro.like.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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

    /** J47: Home's "邀请有礼" banner opens the invitation page (my invitee) and a link share goes to WeChat through the share stand-in. */
    @Test
    fun inviteAndShareALink() {
        Backend.reset()
        NetClient.api.login(hashMapOf("phone" to "13900000009", "code" to "123456", "inviteCode" to "AJIE")).blockingFirst()
        val main = Start.signIn("13800000004")
        val banner = main.findViewById<Banner>(R.id.banner_view)!!
        val pages = (banner.getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView
        Start.until("banners") { pages.childCount > 0 }
        pages.getChildAt(0).performClick()
        val anli = Start.open(shadowOf(main).nextStartedActivity)
        assertEquals(AnliActivity::class.java, anli.javaClass)
        // the list and the count come in separate answers
        Start.until("invitees") { anli.findViewById<RecyclerView>(R.id.rv)!!.childCount == 1 && anli.findViewById<TextView>(R.id.tv_invite_num)!!.text.toString() == "1" }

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
        anli.findViewById<View>(R.id.layout_poster_share)!!.performClick()
        assertEquals("获取不到邀请码，请刷新后重试！！！", lastToast())
    }
}
