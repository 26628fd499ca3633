/*
 * Robolectric tests that check where the splash screen sends the user. setUp points the API at a
 * local Backend, clears that backend's data, sets up the cache and the app context, and stores an
 * empty token. A test then either launches the splash as it is, or first gets a real token through
 * NetClient and stores it before launching. Because network replies arrive on other threads,
 * nextStarted polls the main looper until the splash has started its next screen.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Application
import android.content.Intent
import android.os.Looper

import app.meltenix.kwa.common.retrofit.ApiRequest
import app.meltenix.kwa.common.retrofit.CacheUtil
import backend.Backend
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.NetClient

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashActivityTest {

    @Before
    fun setUp() {
        // The base URL must be set before the test makes any request, so the steps below and the
        // splash's own calls all reach the local backend.
        ApiRequest.BASE_URL = Backend.start()
        // Clears data left by earlier tests, so accounts and sessions start from the backend's
        // initial state.
        Backend.reset()
        CacheUtil.init(RuntimeEnvironment.getApplication())
        AppContext.context = RuntimeEnvironment.getApplication()
        AppContext.application = RuntimeEnvironment.getApplication()
        UserHelper.setUserToken("")
    }

    /** Runs the main looper until the activity has started another one (network replies arrive on other threads). */
    private fun nextStarted(splash: SplashActivity): Intent {
        // Up to 100 rounds with a 50 ms sleep each, so the test waits about five seconds before it
        // fails with "nothing started".
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric's nextStartedActivity removes the intent from its queue, so each started
            // screen is returned once.
            shadowOf(splash).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing started")
    }

    @Test
    fun withoutTokenOpensLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        assertEquals(LoginActivity::class.java.name, nextStarted(splash).component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun withTokenOfNewUserRestoresSessionAndOpensProfileCompletion() {
        // Phone 13900000002 goes through the code request and the login as a new account, so the
        // splash should route it to gender selection rather than home.
        NetClient.api.getVerify("13900000002", 0).blockingFirst()
        val token = NetClient.api.login(hashMapOf("phone" to "13900000002", "code" to "246810")).blockingFirst().data!!
        UserHelper.setUserToken(token.token)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        assertEquals(SelectGenderActivity::class.java.name, nextStarted(splash).component?.className)
        // Restoring the session stores the login reply's chat token under SP_RONG_CLOUD_TOKEN.
        // Matching it here shows the splash used the stored token.
        assertEquals(token.rongCloudToken, CacheUtil.get("SP_RONG_CLOUD_TOKEN", ""))
    }
}
