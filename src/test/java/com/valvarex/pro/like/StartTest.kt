package com.valvarex.pro.like

import android.app.Activity
import android.content.Intent
import android.os.Looper

import com.valvarex.pro.like.helper.CrashHandler
import com.valvarex.pro.like.ui.activity.LoginActivity
import com.valvarex.pro.like.ui.activity.MainActivity
import com.valvarex.pro.like.ui.activity.SplashActivity

import backend.Backend
import com.blankj.utilcode.util.Utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        // The launch must not show the SDK initialisation-failure toast.
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"))

        // signIn gets a token for this phone from the backend, stores it and relaunches, which
        // must now reach MainActivity.
        assertEquals(MainActivity::class.java, Start.signIn("13800000004").javaClass)
    }

    /** At start-up (no screen past the splash) a crash goes to the handler saved before, as a restart would crash again. */
    @Test
    fun uncaughtExceptionRestartsAtSplashOnceAScreenIsUp() {
        val reported = mutableListOf<Throwable?>()
        // A recording handler stands in as the one CrashHandler saves and passes crashes to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> reported.add(e) }
        // Clearing the singleton makes getInstance build a fresh handler that captures the
        // recording one.
        CrashHandler.setInstance(null)
        CrashHandler.getInstance()!!.init(RuntimeEnvironment.getApplication())
        try {
            val atStartUp = IllegalStateException()
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), atStartUp)
            assertEquals(listOf(atStartUp), reported)

            // utilcode's Utils needs the application so it can track the activity set up next.
            Utils.init(RuntimeEnvironment.getApplication())
            Robolectric.buildActivity(Activity::class.java).setup() // a screen past the splash
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException())
            assertEquals(1, reported.size)
            // The restart goes out as a started activity whose extras list the intents to
            // relaunch; its single entry must be the splash.
            val rebirth = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            val restart = rebirth.getParcelableArrayListExtra<Intent>("phoenix_restart_intents")!!.single()
            assertEquals(SplashActivity::class.java.name, restart.component?.className)
        } finally {
            // Reset so this handler does not leak into other tests.
            Thread.setDefaultUncaughtExceptionHandler(null)
        }
    }
}
