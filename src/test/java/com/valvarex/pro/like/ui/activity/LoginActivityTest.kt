/*
 * Drives LoginActivity and the screens it starts, each test from a reset Backend and a fresh
 * launch. The phone path goes from the phone field and agreement check to
 * VerificationCodeActivity. Filling its code boxes leads to MainActivity with a stored token and a
 * connected IM. Other tests cover an IM token refresh, the phone-state permission result, the
 * WeChat entry and the phone form's validation messages.
 */
package com.valvarex.pro.like.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import app.meltenix.kwa.common.retrofit.CacheUtil
import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.helper.PermissionHelper
import com.valvarex.pro.like.helper.RongCloudUserHelper
import com.valvarex.pro.like.helper.UserHelper

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Phone and code login, one-tap and WeChat login (not available here, so the phone path stays). */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * The !! makes a missing view fail the test at the lookup itself, not at a later call.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    private fun login(): LoginActivity {
        Backend.reset()
        // The cast fails the test if the launch screen is anything but LoginActivity.
        return Start.launch() as LoginActivity
    }

    @Test
    fun phoneAndCodeSignInOpensMainWithImConnected() {
        val login = login()
        login.v<EditText>(R.id.tv_phone).setText("13800000004")
        // The agreement box is ticked before Next; unticked, Next shows the popup checked in
        // phoneFormMistakesGetTheirMessages instead of starting the code screen.
        login.v<View>(R.id.layout_check).performClick()
        login.v<View>(R.id.tv_next).performClick()

        val code = Start.open(shadowOf(login).nextStartedActivity) as VerificationCodeActivity
        // The masked number appears once the send-code step has answered, so the boxes are filled
        // only after that.
        Start.until("code sent") { code.v<TextView>(R.id.tv_vcode_send).text.contains("138****0004") }
        val boxes = code.v<ViewGroup>(R.id.vci_verification_code)
        "123456".forEachIndexed { i, c -> (boxes.getChildAt(i) as EditText).setText(c.toString()) }

        Start.until("main") { shadowOf(code).nextStartedActivity?.component?.className == MainActivity::class.java.name }
        // A length of at least 128 is what the test takes as a server-issued token having been
        // stored.
        assertTrue(UserHelper.getUserToken().length >= 128)
        assertEquals(ConnectionStatus.CONNECTED, RongIM.getInstance().currentConnectionStatus)
    }

    /** The IM refuses the cached IM token of a signed-in user: a new one is fetched from the server and the IM connects. */
    @Test
    fun refusedImTokenIsFetchedAnewAndTheImConnects() {
        Backend.reset()
        Start.signIn("13800000004")
        Start.until("IM connection") { RongIM.getInstance().currentConnectionStatus == ConnectionStatus.CONNECTED }
        // Logging out first lets the next login start a fresh connection.
        RongIM.getInstance().logout()
        // Overwrites the cached IM token with a value the IM refuses, so the connection below
        // succeeds only if RongCloudUserHelper.login() fetches a new token from the server.
        CacheUtil.put("SP_RONG_CLOUD_TOKEN", "stale")

        RongCloudUserHelper.login()
        Start.until("IM connection with a fetched token") { RongIM.getInstance().currentConnectionStatus == ConnectionStatus.CONNECTED }
    }

    @Test
    fun grantedPhonePermissionTriesOneTapAndStaysOnPhoneLogin() {
        val login = login()
        // The permission request is made when the screen opens. The started-activity queue is then
        // cleared, so the null check below sees only what the grant result starts.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).lastRequestedPermission.requestedPermissions[0])
        shadowOf(login).clearNextStartedActivities()

        login.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE, arrayOf(Manifest.permission.READ_PHONE_STATE),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The condition already holds; the call is made only for the queued work it lets run
        // before the checks.
        Start.until("idle") { true }

        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(login.v<View>(R.id.tv_next).isShown && !login.isFinishing)
    }

    @Test
    fun weChatLoginFailsToAuthoriseAndStaysOnPhoneLogin() {
        val login = login()
        login.v<View>(R.id.layout_check).performClick()
        // The agreement box is ticked first, so the only refusal left is the failed authorisation.
        login.v<View>(R.id.iv_weixin).performClick()

        Start.until("toast") { Start.toast() == "授权失败" }
        assertNull(shadowOf(login).nextStartedActivity?.component)
    }

    @Test
    fun phoneFormMistakesGetTheirMessages() {
        val login = login()
        login.v<EditText>(R.id.tv_phone).setText("13800000004")
        // With the agreement unticked, Next shows a popup window rather than a toast, and its text
        // is read from the popup's content view.
        login.v<View>(R.id.tv_next).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertEquals("请勾选同意后再进行登录", popup.contentView.findViewById<TextView>(R.id.tv_content)!!.text)

        login.v<View>(R.id.layout_check).performClick()
        login.v<EditText>(R.id.tv_phone).setText("")
        login.v<View>(R.id.tv_next).performClick()
        Start.until("hint toast") { Start.toast() == "请输入手机号" }

        // Next was clicked just before; without waiting out the click throttle, the next click on
        // it would be dropped.
        waitThrottle()
        // Ten digits, one fewer than the number accepted above, draws the wrong-number message.
        login.v<EditText>(R.id.tv_phone).setText("1380000000")
        login.v<View>(R.id.tv_next).performClick()
        Start.until("toast") { Start.toast() == login.getString(R.string.pls_input_right_phone) }
        assertNull(shadowOf(login).nextStartedActivity?.component)
    }
}
