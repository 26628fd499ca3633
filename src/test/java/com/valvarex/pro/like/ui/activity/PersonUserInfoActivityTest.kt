/*
 * Edits the profile from the Mine header's modify entry and checks the saves on the server and on
 * a reopened edit screen. Marital status and income are picked from dialogs through ProfileSteps.
 * The confirm button is then tapped once for each row of a table of nickname, declaration and
 * expected toast. Every refusal is therefore seen before the valid pair is submitted.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.fragment.mineTab
import com.valvarex.pro.like.ui.fragment.shownToast

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PersonUserInfoActivityTest {

    /** From the Mine header, an empty or sensitive nickname and a sensitive declaration are refused; good ones are saved
     *  (the declaration to review) and read back, with the marital status and income picked, which the screen shows again. */
    @Test
    fun editedNicknameAndDeclarationAreSaved() {
        Backend.reset()
        val (main, mine) = mineTab("13800000004")
        mine.findViewById<View>(R.id.layout_modify_info)!!.performClick()
        val edit = Start.open(shadowOf(main).nextStartedActivity)
        // Waits for the loaded profile to fill the married field, so the loaded values cannot
        // overwrite the picks made below.
        Start.until("my profile") { edit.findViewById<TextView>(R.id.tv_married)!!.text.isNotEmpty() }
        edit.findViewById<View>(R.id.ll_married)!!.performClick()
        ProfileSteps.tapDialogRow(1) // 已婚
        edit.findViewById<View>(R.id.ll_revenue)!!.performClick()
        ProfileSteps.tapDialogRow(2) // 10000
        // The album is awaited until it shows its one add tile before the form is edited.
        Start.until("the album's add tile") { edit.findViewById<RecyclerView>(R.id.rv)!!.childCount == 1 }

        val name = edit.findViewById<EditText>(R.id.et_username)!!
        val declaration = edit.findViewById<EditText>(R.id.et_manifesto)!!
        // Cases run in order: a blank nickname, a sensitive nickname, a good nickname with a
        // sensitive declaration, and both good. Only the last one saves and closes the screen.
        for ((nick, decl, answer) in listOf(Triple(" ", "", "请输入昵称"), Triple("敏感词阿杰", "", "昵称中包含敏感词"),
                Triple("跑者阿杰", "我有违禁词", "宣言中包含敏感词"), Triple("跑者阿杰", "一起去跑步", "提交成功，请等待审核，通过后生效"))) {
            name.setText(nick)
            declaration.setText(decl)
            Thread.sleep(700) // past the click throttle
            edit.findViewById<View>(R.id.btn_confirm)!!.performClick()
            Start.until(answer) { shownToast() == answer }
        }
        Start.until("saved") { edit.isFinishing }

        assertEquals("跑者阿杰", NetClient.api.getUserInfo().blockingFirst().data!!.nickName)
        val ext = NetClient.api.getUserExtInfo().blockingFirst().data!!
        // The declaration is stored with status "0", the state this test expects while it awaits
        // review.
        assertEquals(listOf("一起去跑步", "0"), listOf(ext.declaration, ext.declarationStatus))

        Thread.sleep(700) // past the click throttle
        mine.findViewById<View>(R.id.layout_modify_info)!!.performClick()
        val again = Start.open(shadowOf(main).nextStartedActivity)
        // A lambda, so every poll reads the views afresh.
        val shown = { listOf(R.id.tv_married, R.id.tv_revenue).map { again.findViewById<TextView>(it)!!.text.toString() } }
        // The reopened screen loads these values from the server, so matching them shows the picks
        // were saved.
        Start.until("married and income read back") { shown() == listOf("已婚", "10000") }
    }
}
