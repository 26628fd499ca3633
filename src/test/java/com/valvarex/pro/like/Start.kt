package com.valvarex.pro.like

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.meltenix.kwa.common.retrofit.ApiRequest
import backend.Backend
import com.blankj.utilcode.util.Utils
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.NetClient
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.TextMessage

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The host's part of starting the app, done by Robolectric: `mvn -B test -Dtest=Start` boots the application and
 * its launcher and prints the screen reached and its texts. As a Robolectric plugin (see
 * META-INF/services) it points the app at the backend stand-in before any test's application is created, and has
 * Retrofit answer on the main thread as Android does.
 */
@RunWith(RobolectricTestRunner::class)
class Start : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        ApiRequest.BASE_URL = Backend.start()
        // Retrofit takes its Android platform (callbacks on the main thread) where the VM is Dalvik, as on a phone.
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform")
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    @Test
    fun start() {
        val screen = launch()
        println("Screen: " + screen.javaClass.name)
        texts(screen.window.decorView).forEach { println("  $it") }
    }

    companion object {

        /** Opens the launcher activity as Android does and answers the screen it hands over to. */
        fun launch(): Activity {
            val app = RuntimeEnvironment.getApplication()
            Utils.init(app) // utilcode keeps the first application it saw in a static
            shadowOf(app).clearNextStartedActivities()
            val launcher = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                shadowOf(launcher).nextStartedActivity?.let { return open(it) }
                Thread.sleep(50)
            }
            throw AssertionError("the launcher opened no screen")
        }

        /** Signs [phone] in at the backend stand-in, keeps its token as the app does, and starts the app (the home screen). */
        fun signIn(phone: String = "13800000004"): Activity {
            val token = NetClient.api.login(hashMapOf("phone" to phone, "code" to "123456")).blockingFirst().data!!
            UserHelper.setUserToken(token.token)
            return launch()
        }

        /** A text message with an extra, as the IM brings it from the server (the app never sets one). */
        fun serverText(text: String, extra: String): TextMessage = TextMessage::class.java.getDeclaredConstructor(ByteArray::class.java)
            .apply { isAccessible = true }.newInstance(org.json.JSONObject().put("content", text).put("extra", extra).toString().toByteArray())

        /** A message from the server reaching user [to] over the IM. */
        fun arrive(to: String, content: MessageContent, type: Conversation.ConversationType = Conversation.ConversationType.PRIVATE) {
            RongIM.getInstance().sendMessage(Message.obtain(to, type, content), null, null, null)
        }

        /** Silences the ringer where RingUtil reads it, on [screen]'s AudioManager: the host plays no sound. */
        fun silence(screen: Activity) {
            (screen.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager).ringerMode =
                android.media.AudioManager.RINGER_MODE_SILENT
        }

        /** Runs the main looper, its clock keeping pace, until [done] holds (network answers arrive on other threads), at most 20 s. */
        fun until(what: String, done: () -> Boolean) {
            repeat(400) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                if (done()) return
                Thread.sleep(50)
            }
            throw AssertionError("no $what")
        }

        /** The latest toast's text: utilcode's toasts carry it in a view of their own. */
        fun toast(): String? = ShadowToast.getTextOfLatestToast()
            ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

        /** The showing dialog that holds view [id]: home opens dialogs of its own, in no fixed order. */
        fun dialog(id: Int): android.app.Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }

        /** Opens the screen [intent] names, as Android would. */
        fun open(intent: android.content.Intent): Activity {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            return Robolectric.buildActivity(type, intent).setup().get()
        }

        private fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            else -> emptyList()
        }
    }
}
