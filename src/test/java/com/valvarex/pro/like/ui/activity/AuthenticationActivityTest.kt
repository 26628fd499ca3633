package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.other.ViewClickDelay
import com.valvarex.pro.like.ui.fragment.MineFragment
import com.valvarex.pro.like.utils.HttpSniffIdCardActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The verification centre, binding a phone, real-name face verification, anchor certification. */
@RunWith(RobolectricTestRunner::class)
class AuthenticationActivityTest {

    companion object {
        /** Opens the Mine tab of [main] and taps the function entry named [label]; answers the intent it starts. */
        fun mineEntry(main: Activity, label: Int): Intent {
            main.findViewById<View>(R.id.layout_tab_mine)!!.performClick()
            val mine = (main as FragmentActivity).supportFragmentManager.fragments.first { it is MineFragment }.requireView()
            val grid = mine.findViewById<RecyclerView>(R.id.rv_function)!!
            var item: View? = null
            Start.until("entry ${main.getString(label)}") {
                item = (0 until grid.childCount).map { grid.getChildAt(it) }
                    .firstOrNull { it.findViewById<TextView>(R.id.tv_label)!!.text == main.getString(label) }
                item != null
            }
            item!!.findViewById<View>(R.id.item_layout)!!.performClick()
            return shadowOf(main).nextStartedActivity
        }

        fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

        /** Taps [id] as a user would after a pause (the app drops a second tap on one view within 600 ms). */
        fun Activity.tap(id: Int) {
            ViewClickDelay.hash = 0
            findViewById<View>(id)!!.performClick()
        }

        fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

        /** The latest toast's text (the app shows ToastUtils' own toast view), after the main looper has run. */
        fun toast(): String? {
            shadowOf(Looper.getMainLooper()).idle()
            return ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        }
    }

    private fun centre(main: Activity) = Start.open(mineEntry(main, R.string.i_want_to_authenticate)) as AuthenticationActivity

    /** The verification centre shows the bound phone and that the real name is not verified. */
    @Test
    fun centreShowsPhoneAndRealNameStatus() {
        Backend.reset()
        val centre = centre(Start.signIn("13800000004"))
        assertEquals("已绑定", centre.text(R.id.tv_authentication_phone_result))
        assertEquals("已绑定138****0004", centre.text(R.id.tv_bind_phone_desc))
        assertEquals("未实名认证", centre.text(R.id.tv_is_authentication))
    }

    /** An account without a phone (WeChat sign-in) binds one from the centre; the backend stores it. */
    @Test
    fun bindPhoneFromCentre() {
        Backend.reset()
        val token = NetClient.api.loginByThird(mapOf("weChatId" to "wx-h21", "nickName" to "阿明", "sex" to "0")).blockingFirst().data!!
        UserHelper.setUserToken(token.token)
        NetClient.api.updateUserInfoGender(hashMapOf<String, Any>("sex" to 0, "nickName" to "阿明", "birthday" to "1995-01-01")).blockingFirst()
        val centre = centre(Start.launch())
        assertEquals("", centre.text(R.id.tv_authentication_phone_result))

        centre.tap(R.id.layout_authentication_phone)
        val request = shadowOf(centre).nextStartedActivityForResult
        val bind = Start.open(request.intent) as BindPhoneActivity
        bind.type(R.id.et_phone, "13900000021")
        bind.tap(R.id.tv_get_vcode)
        Start.until("code sent") { bind.text(R.id.tv_get_vcode) != "获取验证码" }
        bind.type(R.id.et_vcode, "123456")
        bind.tap(R.id.btn_bind)
        Start.until("bound") { bind.isFinishing }
        assertEquals(bind.getString(R.string.bind_phone_suc), toast())

        val result = shadowOf(bind)
        shadowOf(centre).receiveResult(request.intent, result.resultCode, result.resultIntent)
        assertEquals("已绑定", centre.text(R.id.tv_authentication_phone_result))
        assertEquals("13900000021", NetClient.api.getUserInfo().blockingFirst().data!!.phone)
    }

    /** Good name and ID pass the app's checks and the backend's; the face step is not available here and the app says so,
     *  and its return link only brings the backend's refusal: the real name stays unverified. */
    @Test
    fun faceVerificationFromCentreEndsNotAvailable() {
        Backend.reset()
        val centre = centre(Start.signIn("13800000004"))
        centre.tap(R.id.layout_authentication_face)
        val screen = Robolectric.buildActivity(AliFaceAuthenticationActivity::class.java, shadowOf(centre).nextStartedActivity).setup()
        val face = screen.get()
        face.type(R.id.et_name, "李杰")
        face.type(R.id.et_idcard, "110101199001010011")
        face.tap(R.id.btn_certificate)

        Start.until("face result") { face.findViewById<View>(R.id.tv_authentication_fail_tip)!!.visibility == View.VISIBLE }
        assertEquals("认证失败", toast())
        assertEquals("", NetClient.api.getUserInfo().blockingFirst().data!!.realName ?: "")

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("xll://face/certify?queryResult=true"))
        assertEquals(AliFaceAuthenticationActivity::class.java.name, face.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        screen.newIntent(link)
        Start.until("refusal") { toast() == "人脸认证服务不可用" }
        assertEquals(listOf(false, false), listOf(face.isFinishing, UserHelper.isAuthentication()))
    }

    /** The ID checks refuse with their messages before anything reaches the backend. */
    @Test
    fun idCardChecksRefuseWithTheirMessages() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        val face = Start.open(Intent(main, HttpSniffIdCardActivity::class.java))
        fun refuse(name: String, id: String): String {
            face.type(R.id.et_name, name)
            face.type(R.id.et_idcard, id)
            face.tap(R.id.btn_certificate)
            return toast()!!
        }
        assertEquals("请输入真实姓名", refuse("", "110101199001010011"))
        assertEquals("请输入身份证号", refuse("李杰", ""))
        assertEquals("请填写正确的身份证号码!", refuse("李杰", "11010119900101001"))
        assertEquals("请填写正确的身份证号码!!", refuse("李杰", "1101011990O1010011")) // a letter O in the birth date
        assertEquals("实名认证性别与注册账号性别不匹配!!", refuse("李杰", "110101199001010021"))
        assertEquals("身份证信息未满18周岁，不可进行实名认证!!", refuse("李杰", "110101201501010011"))
        assertEquals(View.GONE, face.findViewById<View>(R.id.tv_authentication_fail_tip)!!.visibility)
    }

    /** The anchor certification's ID check refuses a wrong number; a right one reaches the real-name check, which refuses here. */
    @Test
    fun anchorCertificationStopsAtRealNameCheck() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        val cer = Start.open(Intent(main, CertificateActivity::class.java))
        cer.type(R.id.et_name, "李杰")
        cer.type(R.id.et_idcard, "1101011990")
        cer.tap(R.id.btn_certificate)
        Start.until("ID refused") { toast() == "请填写正确的身份证号码!" }

        cer.type(R.id.et_idcard, "110101199001010011")
        cer.tap(R.id.btn_certificate)
        Start.until("real name refused") { toast() == "实名核验服务不可用" }
        assertTrue(!cer.isFinishing)
    }
}
