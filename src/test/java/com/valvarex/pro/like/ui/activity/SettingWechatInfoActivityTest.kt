package com.valvarex.pro.like.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView

import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.fragment.clickEntry
import com.valvarex.pro.like.ui.fragment.mineTab
import com.valvarex.pro.like.ui.fragment.shownToast

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingWechatInfoActivityTest {

    /** From the charging settings a woman changes the WeChat ID she sells: the same ID is refused, a short one can't be
     *  saved, a new one goes to review. */
    @Test
    fun newWechatIdGoesToReview() {
        Backend.reset()
        val (main, mine) = mineTab("13800000001")
        clickEntry(mine, main.getString(R.string.charging_settings))
        val charging = Start.open(shadowOf(main).nextStartedActivity)
        charging.findViewById<View>(R.id.tv_wechat)!!.performClick()
        val wechat = Start.open(shadowOf(charging).nextStartedActivity)
        val id = wechat.findViewById<EditText>(R.id.et_wechat_id)!!
        val save = wechat.findViewById<TextView>(R.id.btn_save_wechat_id)!!
        assertEquals(listOf("xiaoyu_2024", "已通过审核", false), listOf(id.text.toString(), save.text, save.isEnabled))

        wechat.findViewById<View>(R.id.tv_change_account)!!.performClick()
        save.performClick()
        Start.until("refusal") { shownToast() == "微信号没变化，无需审核" }
        id.setText("xy_1")
        assertFalse(save.isEnabled)
        id.text.replace(0, id.length(), "xy_2") // typed over the whole ID
        assertEquals("xy_2", id.text.toString())
        id.text.append(" !")
        assertEquals("xy_2", id.text.toString()) // a WeChat ID holds letters, digits, - and _ only
        id.setText("xiaoyu_2025")
        save.performClick()
        Start.until("review") { shownToast() == "已提交审核" && save.text == "审核中" }
        val me = NetClient.api.getUserInfo().blockingFirst().data!!
        assertEquals(listOf("xiaoyu_2025", "0"), listOf(me.weChatCode, me.weChatCodeStatus))
    }
}
