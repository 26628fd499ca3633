/*
 * Checks the guardian ranking reached from a profile's guardian avatar. A gift is sent through the
 * API first, the profile is opened through ProfileSteps, and the list must show the giver in first
 * place with a contribution and a rank number.
 */
package com.valvarex.pro.like.ui.activity

import android.view.View
import android.widget.TextView
import backend.Backend
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.activity.ProfileSteps.next
import com.valvarex.pro.like.ui.activity.ProfileSteps.openProfile
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Her guardian list, opened from the guardian on her profile. */
@RunWith(RobolectricTestRunner::class)
class GuardListActivityTest {

    @Test
    fun guardianListRanksTheGiver() {
        Backend.reset()
        val main = Start.signIn("13800000004")
        // Sent before the profile opens, so the first fetch of the guardian list already contains
        // the giver. The expected contribution below follows from this gift id and count.
        NetClient.api.sendGift(mapOf("giftId" to 2, "targetUserId" to 10001, "giftNum" to 1, "type" to 1)).blockingFirst()
        val profile = openProfile(main)
        profile.findViewById<View>(R.id.iv_guardian_avatar)!!.performClick()
        val list = next(profile)
        // The ?. lets the poll return false while the first-place name view is not yet there.
        Start.until("guardians") { list.findViewById<TextView>(R.id.tv_uesrname1)?.text == "阿杰" }
        assertEquals("52", list.findViewById<TextView>(R.id.tv_contribution1)!!.text.toString())
        assertEquals("1", list.findViewById<TextView>(R.id.tv_number)!!.text.toString())
    }
}
