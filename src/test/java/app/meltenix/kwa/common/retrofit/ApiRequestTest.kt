/*
 * Robolectric tests that send requests through ApiRequest to a loopback HttpServer started on a
 * free port before each test. The server records each request's headers in a queue and answers
 * with whatever JSON the test put in responseBody. Tests check the token and channel headers, that
 * a body with files goes out as one multipart request, and that a 403 answer to a request made
 * through a view model opens the route registered for login instead of reaching the callback.
 * After each test the shared token and failed listener are reset.
 */
package app.meltenix.kwa.common.retrofit

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper

import app.meltenix.kwa.common.LoginActivity
import app.meltenix.kwa.common.base.MBaseViewModel

import com.sun.net.httpserver.Headers
import com.valvarex.pro.like.Start
import com.sun.net.httpserver.HttpServer

import java.net.InetAddress
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

import my.meltenix.grouter.api.Router

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiRequestTest {

    /** Stands for the login screen the route points at. */
    class LoginScreen : Activity()

    private lateinit var server: HttpServer
    /**
     * Headers pass from the server thread to the test thread through a blocking queue, so poll can
     * wait for the request.
     */
    private val received = LinkedBlockingQueue<Headers>()
    /**
     * Volatile because the server thread reads it while the test thread sets it.
     */
    @Volatile
    private var responseBody = ""

    @Before
    fun startServer() {
        CacheUtil.init(RuntimeEnvironment.getApplication())
        // Port 0 lets the system pick a free port; url() reads it back from server.address.
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            received.add(exchange.requestHeaders)
            val bytes = responseBody.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            // use closes the body stream, which completes the exchange.
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stopServer() {
        server.stop(0)
        // userToken and the failed listener are shared statics, so they are cleared for the next
        // test.
        ApiRequest.userToken = null
        setFailedListener(null)
    }

    private fun url(path: String) = "http://${server.address.hostString}:${server.address.port}/$path"

    /** A callback that puts the answer, or "fail <code>", into [results]. */
    private fun into(results: LinkedBlockingQueue<String>) = object : ApiRequest.ApiCallback<String>() {
        override fun success(result: String?) {
            // The template turns a null result into the text null.
            results.add("$result")
        }

        override fun fail(code: Int?, msg: String?) {
            results.add("fail $code")
        }
    }

    @Test
    fun requestIsSentWithTheUserTokenAndChannelHeaders() {
        responseBody = """{"status":true,"code":200,"data":"ok"}"""
        ApiRequest.userToken = "t0ken"
        val results = LinkedBlockingQueue<String>()

        ApiRequest.getRequest(url("v1/basic/dictInfos"), callback = into(results))

        // poll waits up to 10 s, and the !! fails the test when no request arrived.
        val headers = received.poll(10, TimeUnit.SECONDS)!!
        assertEquals("t0ken", headers.getFirst("token"))
        // the UMENG_CHANNEL meta-data of the manifest
        assertEquals("official", headers.getFirst("channelName"))
        // the answer comes on the main thread
        Start.until("answer") { results.isNotEmpty() }
        assertEquals("ok", results.poll())
    }

    @Test
    fun bodyWithFilesGoesOutAsOneMultipartRequest() {
        responseBody = """{"status":true,"code":200,"data":"ok"}"""
        val results = LinkedBlockingQueue<String>()

        ApiRequest.postRequest(url("v1/upload"), requestBody = """{"a":1}""".toRequestBody("application/json".toMediaType()),
                files = listOf(MultipartBody.Part.createFormData("file", "a.txt", "x".toRequestBody())), callback = into(results))

        // A multipart/form-data content type shows the JSON body and the file travelled as parts
        // of one request.
        assertTrue(received.poll(10, TimeUnit.SECONDS)!!.getFirst("Content-Type").startsWith("multipart/form-data"))
        Start.until("answer") { results.isNotEmpty() }
        assertEquals("ok", results.poll())
    }

    @Test
    fun expiredTokenOfAViewModelRequestOpensTheLoginRoute() {
        // A false status with code 403 is the expired-token answer.
        responseBody = """{"status":false,"code":403,"message":"token expired"}"""
        val app = RuntimeEnvironment.getApplication()
        // The route table is loaded first, so this registration is the one in force.
        Router.instance.init(app)
        Router.instance.registerRoute(LoginActivity, LoginScreen::class.java)
        val failures = LinkedBlockingQueue<Int>()

        // The request goes through the view model's request helper, whose failure path is expected
        // to open the route.
        MBaseViewModel(app).requestModel.getRequest(url("v1/u/info"), callback = object : ApiRequest.ApiCallback<String>() {
            override fun success(result: String?) {
            }

            override fun fail(code: Int?, msg: String?) {
                failures.add(code ?: 0)
            }
        })

        val started = waitForStartedActivity(app)
        assertNotNull("no screen was opened", started)
        assertEquals(LoginScreen::class.java.name, started!!.component?.className)
        // the listener takes the failure instead of the request's own callback
        assertEquals(null, failures.poll(200, TimeUnit.MILLISECONDS))
    }

    /**
     * Runs the main looper up to 500 times, 20 ms apart, about 10 s in all, returning the first
     * intent the application started or null.
     */
    private fun waitForStartedActivity(app: Application): Intent? {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }
}
