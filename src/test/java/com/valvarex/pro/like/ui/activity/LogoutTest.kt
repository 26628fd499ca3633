/*
 * Covers three ways a signed-in session ends at LoginActivity: the Settings logout, a session the
 * server has already ended, and an IM kick-off by another client. mine() switches to the Mine tab
 * and returns the MineFragment's view. startedLogin peeks at a screen's next started activity
 * without consuming it, so Start.until can poll it repeatedly.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.fragment.MineFragment
import app.meltenix.kwa.common.util.RequestBodyUtil
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Logging out from Settings, and being signed out by the server or by a sign-in elsewhere, end at the login screen. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    private fun mine(main: FragmentActivity): View {
        main.findViewById<View>(R.id.layout_tab_mine)!!.performClick()
        // first throws if no MineFragment is among the fragments after the tab tap, which fails
        // the test at this point.
        return main.supportFragmentManager.fragments.first { it is MineFragment }.requireView()
    }

    private fun startedLogin(from: android.app.Activity) =
        shadowOf(from).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name

    @Test
    fun logoutFromSettingsReturnsToLogin() {
        Backend.reset()
        val main = Start.signIn("13800000004") as FragmentActivity
        val token = UserHelper.getUserToken()
        val rv = mine(main).findViewById<RecyclerView>(R.id.rv_function)!!
        Start.until("menu") { (rv.adapter?.itemCount ?: 0) > 0 }
        // The menu list is measured and laid out by hand, 480 by 2000, so that its rows exist as
        // children for the label search below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 2000)
        val item = (0 until rv.childCount).map { rv.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_label)!!.text == main.getString(R.string.system_setting) }
        item.findViewById<View>(R.id.item_layout)!!.performClick()
        val settings = Start.open(shadowOf(main).nextStartedActivity) as SettingActivity

        settings.findViewById<View>(R.id.rl_logout)!!.performClick()
        assertEquals("确定退出登录?", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_dialog_content)!!.text.toString())
        // Confirming the dialog is what sends the logout; the content check above only makes sure
        // the right dialog is open.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_ok)!!.performClick()

        Start.until("login") { startedLogin(settings) }
        // Waited for separately from the login start, because the token empties only once the
        // logout request has ended.
        Start.until("signed out once the logout request has ended") { UserHelper.getUserToken() == "" }
        // The old token is checked against the server, showing the session ended there and not
        // only in local storage.
        assertFalse("the server ended the session", NetClient.api.checkExpire(token).blockingFirst().isSuccess)
    }

    @Test
    fun sessionEndedByServerIsClearedAndLoginGatedTapOpensLogin() {
        Backend.reset()
        val main = Start.signIn("13800000004") as FragmentActivity
        // Ends the session on the server while the app still holds its token. The label below
        // expects the app's next request to get a 403 and clear the token.
        NetClient.api.logout(RequestBodyUtil.buildRequestBody("{}")).blockingFirst()

        val mine = mine(main)
        Start.until("signed out after a 403") { UserHelper.getUserToken().isEmpty() }
        // With the token cleared, this tap on the avatar opens the login screen.
        mine.findViewById<View>(R.id.iv_avatar)!!.performClick()
        Start.until("login") { startedLogin(main) }
    }

    @Test
    fun signInOnAnotherDeviceEndsAtLogin() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        Start.until("IM connection") { RongIM.getInstance().currentConnectionStatus == ConnectionStatus.CONNECTED }

        // Calls the IM's kick-off callback directly. The toast is asserted at once, while the
        // switch to the login screen is awaited.
        RongIM.onKickedOfflineByOtherClient()
        assertEquals("账户在其他设备登录", Start.toast())
        Start.until("login") { startedLogin(main) }
    }
}
