/*
 * Drives the settings screen and the screens reached from it. settings() resets the backend, signs
 * in, waits until SampleApplicationLike.mCurrentUser holds that phone number, and then opens the
 * settings entry of the mine tab through AuthenticationActivityTest's helpers. The tests cover the
 * message switch and cache clearing, and the guard-list switch for women. They also cover the
 * about screen and the user agreement, and the update dialog when the installed version is made
 * older. Further tests check that no dialog appears when versions match, that help opens the
 * customer-service page, and the feedback length limits.
 */
package com.valvarex.pro.like.ui.activity

import android.Manifest
import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView

import app.meltenix.kwa.common.retrofit.ApiRequest
import app.meltenix.kwa.common.retrofit.CacheUtil
import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.common.webview.AgenWebViewActivity
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.service.DownloadApkService
import com.valvarex.pro.like.ui.activity.AuthenticationActivityTest.Companion.mineEntry
import com.valvarex.pro.like.ui.activity.AuthenticationActivityTest.Companion.tap
import com.valvarex.pro.like.ui.activity.AuthenticationActivityTest.Companion.text
import com.valvarex.pro.like.ui.activity.AuthenticationActivityTest.Companion.toast
import com.valvarex.pro.like.ui.activity.AuthenticationActivityTest.Companion.type
import com.valvarex.pro.like.utils.UpdateApkUtils

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Settings, about and agreements, the update check, customer service, feedback. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    private fun settings(phone: String = "13800000004"): SettingActivity {
        Backend.reset()
        val main = Start.signIn(phone)
        // The settings screen is opened only once the signed-in user's data is in, since rows such
        // as the guard list depend on it.
        Start.until("my info") { SampleApplicationLike.mCurrentUser?.phone == phone }
        return Start.open(mineEntry(main, R.string.system_setting)) as SettingActivity
    }

    /** The local switches are kept, the cache is cleared, and the update check finds this version current. */
    @Test
    fun switchesCacheAndUpdateCheck() {
        val settings = settings()
        val msg = settings.findViewById<Switch>(R.id.sw_new_msg)!!
        msg.performClick()
        // The default passed to CacheUtil.get is the opposite of the switch, so the assertion
        // holds only if the new state was actually written.
        assertEquals(msg.isChecked, CacheUtil.get("sp_msg_switch", !msg.isChecked))
        // A file in cacheDir must be gone after clear cache.
        val cached = File(settings.cacheDir, "old.tmp").apply { writeText("x") }
        settings.tap(R.id.layout_clear_cache)
        assertFalse(cached.exists())
        assertEquals(settings.getString(R.string.clear_suc), toast())

        // The update check is answered by the backend, so the toast is waited for rather than read
        // at once.
        settings.tap(R.id.layout_update)
        Start.until("update check") { toast() == settings.getString(R.string.current_version_is_new) }
    }

    /** The guardian-list row shows for women only, and switching it off is stored by the backend. */
    @Test
    fun guardListRowForWomenReachesBackend() {
        // The men's account has the row hidden. 13800000001 signs in as a woman and sees the
        // switch on.
        assertEquals(View.GONE, settings().findViewById<View>(R.id.layout_guard_list)!!.visibility)
        val guard = settings("13800000001").findViewById<Switch>(R.id.sw_guard_list)!!
        assertTrue(guard.isShown && guard.isChecked)
        // The switch is marked pressed before the click, as a user's touch would leave it.
        guard.isPressed = true
        guard.performClick()
        // Polls getUserInfo until the backend reports isShowGuard false.
        Start.until("stored") { !NetClient.api.getUserInfo().blockingFirst().data!!.isShowGuard }
    }

    /** About opens the user agreement with the backend's text. */
    @Test
    fun aboutOpensUserAgreement() {
        val settings = settings()
        settings.tap(R.id.layout_about)
        val about = Start.open(shadowOf(settings).nextStartedActivity)
        assertTrue(about.text(R.id.tv_version).startsWith("v1.0"))
        about.tap(R.id.rl_user_protocol)
        var web: Activity? = null
        // nextStartedActivity takes the intent off the queue, so the first non-null one is opened
        // and kept in web, ending the wait.
        Start.until("agreement") { shadowOf(about).nextStartedActivity?.let { web = Start.open(it) } != null }
        assertEquals("用户协议", web!!.text(R.id.tv_title))
        // The agreement text travels to the web screen in the params extra.
        assertTrue(web!!.intent.getStringExtra("params")!!.contains("本机测试环境的用户协议"))
    }

    /** With an older app installed, home shows the update dialog; updating starts the download of that version. */
    @Test
    fun newerVersionOffersUpdateAndDownloads() {
        Backend.reset()
        val app = RuntimeEnvironment.getApplication()
        // The installed versionCode is set to 0, so the server's version counts as newer at home's
        // automatic check.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 0
        // Install permission and storage access are granted so that tapping update reaches the
        // download.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // An earlier file named for version 1 is placed in the download folder. Starting the
        // update must delete it.
        val stale = File(UpdateApkUtils.path + "valvarex_1.apk").apply { parentFile!!.mkdirs(); writeText("old") }
        Start.signIn("13800000004")
        Start.until("update dialog") { Start.dialog(R.id.btn_update) != null }
        val dialog = Start.dialog(R.id.btn_update)!!
        // tv_version belongs to the com.zalvavik package's R class.
        assertEquals("V1.0", dialog.findViewById<android.widget.TextView>(com.zalvavik.pro.like.R.id.tv_version)!!.text)

        dialog.findViewById<View>(R.id.btn_update)!!.performClick()
        val download = shadowOf(app).nextStartedService
        assertEquals(DownloadApkService::class.java.name, download.component!!.className)
        // The service is told to fetch version_code "1", the server's version.
        assertEquals("1", download.getStringExtra("version_code"))
        assertFalse(stale.exists())
    }

    /** A server version that is not newer opens no dialog at the automatic check. */
    @Test
    fun sameVersionOpensNoDialog() {
        Backend.reset()
        Start.signIn("13800000004")
        var steps = 0
        // The condition becomes true on its 60th evaluation, so home runs through 60 polls before
        // the dialog check.
        Start.until("3 s on home") { ++steps == 60 } // the check's answer is in by then
        assertNull(Start.dialog(R.id.btn_update))
    }

    /** Help opens the customer-service page at the first kefu_type entry. */
    @Test
    fun helpOpensCustomerServicePage() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        val page = Start.open(mineEntry(main, R.string.help)) as AgenWebViewActivity
        // The loaded URL is read from the WebView that AgentWeb created.
        val web: WebView = page.mAgentWeb!!.webCreator.webView
        // The page is BASE_URL plus pages/kefu.html.
        Start.until("kefu page") { shadowOf(web).lastLoadedUrl == ApiRequest.BASE_URL + "pages/kefu.html" }
    }

    /** Feedback from the settings (a title of at most 20 characters) is acknowledged and the screen closes. */
    @Test
    fun feedbackIsAcknowledged() {
        val settings = settings()
        settings.tap(R.id.layout_feedback)
        val feedback = Start.open(shadowOf(settings).nextStartedActivity) as FeedbackActivity
        Start.until("the add-picture tile") { feedback.findViewById<RecyclerView>(R.id.rv)!!.childCount == 1 }
        assertEquals("0/20", feedback.text(R.id.tv_title_size))
        feedback.type(R.id.et_title, "夜间模式".repeat(6)) // 24 characters: the title takes 20
        // 20 characters are five repeats of the 4-character phrase, and the counter shows 20/20.
        assertEquals(listOf("夜间模式".repeat(5), "20/20"), listOf(feedback.text(R.id.et_title), feedback.text(R.id.tv_title_size)))
        feedback.type(R.id.et_content, "希望增加夜间模式")
        // The 8-character content gives 8/200.
        assertEquals("8/200", feedback.text(R.id.tv_content_size))
        feedback.tap(R.id.layout_commit)
        // Runs the main looper 500 ms ahead so the delayed acknowledgement and the finish happen
        // before the asserts.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals("我们已收到您的反馈~", toast())
        assertTrue(feedback.isFinishing)
    }
}
