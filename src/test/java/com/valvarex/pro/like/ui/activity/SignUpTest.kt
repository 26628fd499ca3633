/*
 * Walks a new account from sign-in through gender, nickname, avatar and birthday to the review
 * screen and home. nicknameScreen picks and confirms the gender. signUpWoman then waits for the
 * upload token, answers the photo picker with a temporary file, sets the birthday year through the
 * picker dialog's views, and submits. notice delivers the avatar review result as an IM text
 * message through Start.arrive. The tests check the saved profile, the review screen's re-upload
 * and its response to reject and pass, and the refusal of empty and sensitive nicknames and of an
 * underage birthday.
 */
package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView

import backend.Backend
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.helper.QiniuOssManager
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.utils.SensitiveWordUtil


import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** A new account's gender, nickname, avatar and birthday; the avatar review screen. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    private fun toast() = Start.toast()

    private fun next(from: Activity) = Start.open(shadowOf(from).nextStartedActivity)

    /**
     * peekNextStartedActivity leaves the intent queued, so next() can still open the same screen
     * afterwards.
     */
    private fun started(from: Activity, type: Class<*>) = shadowOf(from).peekNextStartedActivity()?.component?.className == type.name

    /** Signs a new account in and answers its nickname screen, gender [sex] confirmed. */
    private fun nicknameScreen(phone: String, sex: Int): InputNikeNameActivity {
        Backend.reset()
        // A phone number with no account lands on gender selection; the cast fails otherwise.
        val gender = Start.signIn(phone) as SelectGenderActivity
        // sex 1 picks the women row, and any other value picks the men row.
        gender.v<View>(if (sex == 1) R.id.tv_sex_women else R.id.tv_sex_man).performClick()
        gender.v<View>(R.id.tv_next).performClick()
        // The confirmation dialog repeats the chosen gender before OK is tapped.
        assertEquals(if (sex == 1) "女性" else "男性", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_sex)!!.text)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_doubledialog_ok)!!.performClick()
        return next(gender) as InputNikeNameActivity
    }

    /** Taps [button] of [screen] and answers the picker it opens with a new photo. */
    private fun pickPhoto(screen: Activity, button: Int) {
        // PictureSelector opens nothing within 800 ms of its last opening, on a clock each test starts again
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        screen.v<View>(button).performClick()
        // The picker request is taken off the queue and answered with RESULT_OK and a one-item
        // selection list.
        val pick = shadowOf(screen).nextStartedActivityForResult
        // 1000 zero bytes serve as the picked image.
        val photo = File.createTempFile("avatar", ".jpg").apply { writeBytes(ByteArray(1000)) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(
            PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(LocalMedia().apply { path = photo.path })))
    }

    /** Picks the birthday the picker offers after setting its year wheel to [year]. */
    private fun pickBirthday(avatar: UpdateAvatarActivity, year: Int) {
        avatar.v<View>(R.id.layout_birthday).performClick()
        val root = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!
        // The dialog is walked by position. Child 1 of the content holds the year NumberPicker,
        // and child 2 of content child 0 is the button that takes the choice.
        val content = (root.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        ((content.getChildAt(1) as ViewGroup).getChildAt(0) as NumberPicker).value = year
        (content.getChildAt(0) as ViewGroup).getChildAt(2).performClick()
    }

    /** A new woman fills in her profile up to submitting it; answers the avatar screen that started the review screen. */
    private fun signUpWoman(phone: String): UpdateAvatarActivity {
        val nickname = nicknameScreen(phone, 1)
        nickname.v<EditText>(R.id.tv_nike_name).setText(" 小雨 ")
        nickname.v<View>(R.id.tv_next).performClick()
        // The time is taken before the avatar screen opens, so a token time at or after it proves
        // a fresh token request.
        val opened = System.currentTimeMillis()
        val avatar = next(nickname) as UpdateAvatarActivity
        // Submit stays disabled until the avatar is uploaded and the birthday is set.
        assertFalse(avatar.v<View>(R.id.tv_submit).isEnabled)
        // the screen asks for an upload token as it opens (the last test's is gone with its backend); a user picks after it is in
        val tokenTime = QiniuOssManager::class.java.getDeclaredField("mLastUpdateTokenTime").apply { isAccessible = true }
        // mLastUpdateTokenTime is a static field read by reflection on every poll.
        Start.until("upload token") { tokenTime.getLong(null) >= opened }
        pickPhoto(avatar, R.id.layout_sel_avatar)
        pickBirthday(avatar, 2000)
        Start.until("avatar uploaded") { avatar.v<View>(R.id.tv_submit).isEnabled }
        avatar.v<View>(R.id.tv_submit).performClick()
        // Uses peek, so the caller can still open the review screen from the returned avatar
        // screen.
        Start.until("review") { started(avatar, ReviewActivity::class.java) }
        return avatar
    }

    /** The server's review result [status] for my avatar, as the IM delivers it: a text message whose extra names it. */
    private fun notice(status: Int) {
        // The result sits in data: msgType 1, the status under test, and a content text. It is
        // wrapped with customMsgType TxtExamineMsg inside the message's extra.
        val data = JSONObject().put("msgType", 1).put("status", status).put("content", "头像审核结果")
        val message = Start.serverText("审核结果", JSONObject().put("customMsgType", "TxtExamineMsg").put("data", data).toString())
        val me = NetClient.api.getUserInfo().blockingFirst().data!!.id
        // The message is delivered under the signed-in user's own id.
        Start.arrive("$me", message)
        // Waits with a condition that is always true before the caller reads the screen.
        Start.until("notice") { true }
    }

    @Test
    fun womanCompletesProfileAndItGoesToReview() {
        signUpWoman("13900000021")

        val me = NetClient.api.getUserInfo().blockingFirst().data!!
        // avatarStatus "0" follows submission, and the birthday's year 2000 comes from the picker.
        assertEquals(listOf("小雨", 1, "0", "2000"), listOf(me.nickName, me.sex, me.avatarStatus, me.birthday.take(4)))
    }

    @Test
    fun reviewScreenTakesNewAvatarAndMovesOnWhenPassed() {
        // Any media source gets an empty MediaInfo, so ShadowMediaPlayer accepts the sound the
        // review screen plays.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() } // the device plays the screen's sound
        // The avatar screen's queued intent opens the review screen.
        val review = next(signUpWoman("13900000023")) as ReviewActivity
        assertEquals(review.getString(R.string.reviewing), review.v<TextView>(R.id.tv_avatar_status).text)
        val first = NetClient.api.getUserInfo().blockingFirst().data!!.avatar

        // Clears earlier toasts, so the wait sees only the upload's toast.
        ShadowToast.reset()
        pickPhoto(review, R.id.tv_update_load)
        Start.until("new avatar sent") { toast() == "已上传审核中" }
        // Re-uploading on the review screen replaces the avatar at the backend.
        assertFalse(first == NetClient.api.getUserInfo().blockingFirst().data!!.avatar)

        notice(2)
        assertEquals(review.getString(R.string.review_reject), review.v<TextView>(R.id.tv_avatar_status).text)
        notice(1)
        Start.until("main") { started(review, MainActivity::class.java) }
    }

    @Test
    fun nicknameMistakesAndUnderageBirthdayAreRefused() {
        val nickname = nicknameScreen("13900000022", 0)
        val name = nickname.v<EditText>(R.id.tv_nike_name)
        // A blank name keeps next disabled, and tapping it anyway shows the field's hint as a
        // toast.
        name.setText("   ")
        assertFalse(nickname.v<View>(R.id.tv_next).isEnabled)
        nickname.v<View>(R.id.tv_next).performClick()
        assertEquals(name.hint, toast())
        // The sensitive check needs the word list, so the test waits until it holds the word.
        Start.until("word list") { SensitiveWordUtil.contains("违禁词") }

        name.setText("我是违禁词")
        // Lets 700 ms of real time pass between taps on the same next button.
        Thread.sleep(700)
        nickname.v<View>(R.id.tv_next).performClick()
        assertEquals("昵称中包含敏感词", toast())
        // A refused nickname starts no screen.
        assertNull(shadowOf(nickname).nextStartedActivity)

        name.setText("阿明")
        Thread.sleep(700)
        nickname.v<View>(R.id.tv_next).performClick()
        val avatar = next(nickname) as UpdateAvatarActivity
        // A birthday in the current year is replaced by today minus 18 years, stored as
        // yyyy-MM-dd.
        pickBirthday(avatar, Calendar.getInstance().get(Calendar.YEAR))
        val adult = Calendar.getInstance().apply { add(Calendar.YEAR, -18) }.time
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(adult), avatar.mLoginParams.birthday)
        avatar.v<View>(R.id.tv_submit).performClick()
        // A man's account goes straight to home after submit, with no review screen.
        Start.until("main") { started(avatar, MainActivity::class.java) }
        assertEquals("阿明", NetClient.api.getUserInfo().blockingFirst().data!!.nickName)
    }
}
