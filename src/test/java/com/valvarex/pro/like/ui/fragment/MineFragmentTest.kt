package com.valvarex.pro.like.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import backend.Backend
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient

import java.io.File
import java.time.LocalDate
import java.time.Period

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The text of the latest toast, also of one that ToastUtils shows in its own view. */
fun shownToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
    ?: ShadowToast.getTextOfLatestToast()

/** Signs [phone] in, opens the Mine tab and waits for its menu; answers the main screen and the tab's view. */
fun mineTab(phone: String): Pair<FragmentActivity, View> {
    val main = Start.signIn(phone) as FragmentActivity
    main.findViewById<View>(R.id.layout_tab_mine)!!.performClick()
    val mine = main.supportFragmentManager.fragments.first { it is MineFragment }.requireView()
    val menu = mine.findViewById<RecyclerView>(R.id.rv_function)!!
    Start.until("my menu") { menu.adapter!!.itemCount > 1 && menu.childCount == menu.adapter!!.itemCount }
    return main to mine
}

/** Clicks the Mine menu entry named [label]. */
fun clickEntry(mine: View, label: String) {
    val menu = mine.findViewById<RecyclerView>(R.id.rv_function)!!
    (0 until menu.childCount).map { menu.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tv_label)!!.text == label }.performClick()
}

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    /** The Mine tab shows my ID, age (born 1992-03-03), counts and diamonds; a new avatar goes to review, and changing it again is refused. */
    @Test
    fun mineShowsMeAndAvatarChangeGoesToReview() {
        Backend.reset()
        val (main, mine) = mineTab("13800000004")
        val me = NetClient.api.getUserInfo().blockingFirst().data!!
        val shown = listOf(R.id.tv_user_name, R.id.tv_userid, R.id.tv_age, R.id.tv_user_follow_num, R.id.tv_user_fans_num,
            R.id.tv_user_man_currency_num).map { mine.findViewById<TextView>(it)!!.text.toString() }
        val age = Period.between(LocalDate.of(1992, 3, 3), LocalDate.now()).years
        assertEquals(listOf("阿杰", "牵手ID：10004", "${age}岁", "${me.likeCount}", "${me.beLikeCount}", "500"), shown)

        val avatar = mine.findViewById<View>(R.id.iv_avatar)!!
        avatar.performClick()
        val photo = File.createTempFile("avatar", ".jpg").apply { writeBytes(ByteArray(1000)) }
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(LocalMedia().apply { path = photo.path })))
        val status = mine.findViewById<TextView>(R.id.tv_avatar_status)!!
        Start.until("avatar under review") { status.text == main.getString(R.string.reviewing) }
        assertEquals("0", NetClient.api.getUserInfo().blockingFirst().data!!.avatarStatus)
        Thread.sleep(700) // past the click throttle
        avatar.performClick()
        assertEquals("已有审核中的头像，请审核结束之后再更换", shownToast())
    }

    /** Each entry of a woman's Mine menu opens a screen that starts. */
    @Test
    fun everyMenuEntryOpensAScreen() {
        Backend.reset()
        val (main, mine) = mineTab("13800000001")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA")
        val menu = mine.findViewById<RecyclerView>(R.id.rv_function)!!
        val opened = (0 until menu.childCount).map {
            menu.getChildAt(it).performClick()
            Start.until("a screen") { shadowOf(main).peekNextStartedActivity() != null }
            Start.open(shadowOf(main).nextStartedActivity).javaClass.simpleName
        }
        assertEquals(listOf("MyRecordAudioListActivity", "TrendsListActivity", "AuthenticationActivity", "ChargingSettingActivity",
            "FUBeautyActivity", "AgenWebViewActivity", "SettingActivity"), opened)
    }
}
