package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.app.Application

import com.valvarex.pro.like.R
import com.valvarex.pro.like.ui.fragment.LoginPhoneFragment

import my.meltenix.grouter.api.Router

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import route.RouteTable

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginOldActivityTest {

    @Test
    fun loginRouteOpensTheOldRegistrationForm() {
        RouteTable().register()
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()

        Router.instance.with(from).target("LoginActivity").go()

        val started = shadowOf(from).nextStartedActivity
        assertEquals(LoginOldActivity::class.java.name, started.component?.className)
        val old = Robolectric.buildActivity(LoginOldActivity::class.java, started).setup().get()
        assertTrue(old.supportFragmentManager.findFragmentById(R.id.fl_container) is LoginPhoneFragment)
    }
}
