/*
 * Sets up the app by hand around a plain Application. It points ApiRequest at a freshly started
 * Backend, initialises CacheUtil and AppContext, then signs in 13900000003 through getVerify and
 * login and stores the token. Only after that is ChargingSettingActivity built directly. It is
 * given text, voice and video prices and saved, and the test polls until the activity finishes
 * before reading the prices back from the user's info.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.EditText

import app.meltenix.kwa.common.retrofit.ApiRequest
import app.meltenix.kwa.common.retrofit.CacheUtil
import backend.Backend
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.NetClient

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * With the bare Application, the app's own startup does not run, so the test does that setup
 * itself before building the activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChargingSettingActivityTest {

    @Test
    fun savedPricesReachTheServer() {
        ApiRequest.BASE_URL = Backend.start()
        Backend.reset()
        CacheUtil.init(RuntimeEnvironment.getApplication())
        AppContext.context = RuntimeEnvironment.getApplication()
        AppContext.application = RuntimeEnvironment.getApplication()
        // A code is requested before login, and login then uses the code 246810.
        NetClient.api.getVerify("13900000003", 0).blockingFirst()
        UserHelper.setUserToken(NetClient.api.login(hashMapOf("phone" to "13900000003", "code" to "246810")).blockingFirst().data!!.token)
        val activity = Robolectric.buildActivity(ChargingSettingActivity::class.java).setup().get()

        activity.findViewById<EditText>(R.id.et_charge_text).setText("20")
        activity.findViewById<EditText>(R.id.et_charge_voice).setText("80")
        activity.findViewById<EditText>(R.id.et_charge_video).setText("120")
        activity.findViewById<View>(R.id.tv_save).performClick()
        // Polls at most 100 times, 50 ms apart (about 5 s), running the main looper each time so
        // the save response can finish the activity.
        repeat(100) {
            if (!activity.isFinishing) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        assertTrue(activity.isFinishing)
        val me = NetClient.api.getUserInfo().blockingFirst().data!!
        assertEquals(listOf(20, 80, 120), listOf(me.chargeTextSet, me.chargeVoiceSet, me.chargeVideoSet))
    }
}
