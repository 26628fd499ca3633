/*
 * Covers the registration form behind the "LoginActivity" route. The first test routes from a bare
 * activity and checks that the route resolves to LoginOldActivity holding LoginPhoneFragment. The
 * second opens that activity directly after a sign-in and walks its form, where each btn_login tap
 * either advances a step or shows a refusal toast. form() opens a new instance, so the steps start
 * over, and v always looks inside the current form.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity

import android.view.View
import android.widget.EditText

import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.fragment.LoginPhoneFragment

import my.meltenix.grouter.api.Router

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

import route.RouteTable

@RunWith(RobolectricTestRunner::class)
class LoginOldActivityTest {

    @Test
    fun loginRouteOpensTheOldRegistrationForm() {
        // Registered first so the target name below can resolve to an activity.
        RouteTable().register()
        // A plain activity run through its lifecycle serves only as the router's starting context;
        // its started intents are read back below.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()

        Router.instance.with(from).target("LoginActivity").go()

        val started = shadowOf(from).nextStartedActivity
        assertEquals(LoginOldActivity::class.java.name, started.component?.className)
        // Built from the routed intent itself, so whatever the route put in it reaches the screen.
        val old = Robolectric.buildActivity(LoginOldActivity::class.java, started).setup().get()
        assertTrue(old.supportFragmentManager.findFragmentById(R.id.fl_container) is LoginPhoneFragment)
    }

    /** A new account fills in the old form step by step (gender, nickname, avatar and birthday) and enters Main. */
    @Test
    fun oldFormRegistersTheProfileStepByStep() {
        Backend.reset()
        val from = Start.signIn("13900000031")
        // Opens a new LoginOldActivity over the signed-in account and returns it with the root
        // view of the fragment in its container.
        fun form(): Pair<Activity, View> {
            val old = Start.open(android.content.Intent(from, LoginOldActivity::class.java)) as LoginOldActivity // what the route above opens
            return old to old.supportFragmentManager.findFragmentById(R.id.fl_container)!!.requireView()
        }
        var (old, form) = form()
        // Reads form at each call, so after form is reassigned below the lookups go to the new
        // screen.
        fun <T : View> v(id: Int): T = form.findViewById<T>(id)!!
        assertTrue(v<View>(R.id.rg_gender).isShown)

        v<View>(R.id.rb_female).performClick()
        v<View>(R.id.btn_login).performClick()
        assertTrue(v<View>(R.id.et_nickname).isShown)
        v<View>(R.id.btn_login).performClick()
        assertEquals("请输入昵称", Start.toast())
        v<EditText>(R.id.et_nickname).setText("违禁词")
        v<View>(R.id.btn_login).performClick()
        assertEquals("昵称中包含敏感词", Start.toast())
        v<EditText>(R.id.et_nickname).setText("小月")
        v<View>(R.id.btn_login).performClick()
        // The first tap after a good nickname moves on and the second finds no avatar, which draws
        // the refusal below.
        v<View>(R.id.btn_login).performClick()
        assertEquals("请上传头像", Start.toast())

        // Both old and form are replaced, since v reads form and the final wait reads old.
        form().let { old = it.first; form = it.second } // a man needs no avatar nor birthday
        v<View>(R.id.rb_male).performClick()
        v<View>(R.id.btn_login).performClick()
        v<EditText>(R.id.et_nickname).setText("小月")
        v<View>(R.id.btn_login).performClick()
        v<View>(R.id.btn_login).performClick()
        Start.until("main") { shadowOf(old).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        // Reading the nickname from the server shows the form was submitted and not only
        // navigated.
        assertEquals("小月", NetClient.api.getUserInfo().blockingFirst().data!!.nickName)
    }
}
