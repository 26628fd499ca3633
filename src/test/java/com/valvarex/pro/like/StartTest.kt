package com.valvarex.pro.like

import android.content.Intent
import android.os.Looper

import com.valvarex.pro.like.ui.activity.LoginActivity
import com.valvarex.pro.like.ui.activity.MainActivity
import com.valvarex.pro.like.ui.activity.SplashActivity

import backend.Backend

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The app starts at login without a stored token, at home with one the backend issued, and again after a crash. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun startsAtLoginThenAtMainWithStoredToken() {
        Backend.reset()
        assertEquals(LoginActivity::class.java, Start.launch().javaClass)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"))

        assertEquals(MainActivity::class.java, Start.signIn("13800000004").javaClass)
    }

    @Test
    fun uncaughtExceptionRestartsAtSplash() {
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException())

        val rebirth = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val restart = rebirth.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single()
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
    }
}
