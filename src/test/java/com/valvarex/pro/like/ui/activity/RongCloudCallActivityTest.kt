/*
 * Checks that CallHelper opens the call screen and that RongCloudCallActivity.isInACall follows
 * that screen's life. Because the test runs with a plain Application, it sets the backend URL, the
 * cache and AppContext by hand before any activity starts. It then builds the call screen from the
 * intent CallHelper started, checks the calling text and hangs up.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView

import app.meltenix.kwa.common.retrofit.ApiRequest
import app.meltenix.kwa.common.retrofit.CacheUtil
import backend.Backend
import com.valvarex.pro.like.base.AppContext
import com.valvarex.pro.like.R
import com.valvarex.pro.like.helper.CallHelper

import io.rong.callkit.RongCallKit

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RongCloudCallActivityTest {

    @Test
    fun callScreenOpenedByCallHelperIsInACallUntilHungUp() {
        // Backend.start returns the base URL that all API calls then use.
        ApiRequest.BASE_URL = Backend.start()
        CacheUtil.init(RuntimeEnvironment.getApplication())
        AppContext.context = RuntimeEnvironment.getApplication()
        AppContext.application = RuntimeEnvironment.getApplication()
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()

        CallHelper.startAudioCallActivity(from, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO, "10002")

        val intent = shadowOf(from).nextStartedActivity
        assertEquals(RongCloudCallActivity::class.java.name, intent.component?.className)
        // setup() takes the call screen through create, start and resume with CallHelper's intent.
        val call = Robolectric.buildActivity(RongCloudCallActivity::class.java, intent).setup()
        assertTrue(RongCloudCallActivity.isInACall())
        assertEquals("正在发起视频通话...", call.get().findViewById<TextView>(R.id.tv_call_state).text)

        call.get().findViewById<View>(R.id.tv_hang_up).performClick()
        // Hanging up only marks the screen finishing. isInACall turns false after destroy runs.
        assertTrue(call.get().isFinishing)
        call.destroy()
        assertFalse(RongCloudCallActivity.isInACall())
    }
}
