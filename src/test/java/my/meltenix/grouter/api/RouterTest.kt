/*
 * Registers WXPayEntryActivity under a name on Router.instance. Routing to that name from an
 * activity must then start it.
 */
package my.meltenix.grouter.api

import android.app.Activity
import android.app.Application

import com.zalvavik.pro.like.wxapi.WXPayEntryActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RouterTest {

    @Test
    fun opensTheActivityRegisteredUnderTheName() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Registration must come before with, target and go, because go looks the class up by this
        // name.
        Router.instance.registerRoute("WXPayEntryActivity", WXPayEntryActivity::class.java)

        Router.instance.with(activity).target("WXPayEntryActivity").go()

        // Robolectric records the started intent instead of launching it. Its component must name
        // the registered class.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, started.component?.className)
    }
}
