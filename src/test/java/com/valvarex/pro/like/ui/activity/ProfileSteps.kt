package com.valvarex.pro.like.ui.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Steps the profile and social job tests share. */
object ProfileSteps {

    fun layOut(view: View, height: Int = 1600) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, height)
    }

    /** Taps the first person of the home list of [main] and answers the loaded profile. */
    fun openProfile(main: Activity): AnchorDetailActivity {
        val rv = main.findViewById<RecyclerView>(R.id.rv)!!
        Start.until("home list") { (rv.adapter?.itemCount ?: 0) > 0 }
        layOut(rv, 1)
        rv.getChildAt(0).performClick()
        val profile = next(main) as AnchorDetailActivity
        Start.until("profile") { profile.mUserDetailBean != null }
        return profile
    }

    /** The text of the toast shown last (the app's own toasts and those of ToastUtils). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()

    /** Opens the screen [from] started last. */
    fun next(from: Activity): Activity = Start.open(shadowOf(from).nextStartedActivity)

    /** Taps row [position] of the list in the dialog shown last. */
    fun tapDialogRow(position: Int) {
        val rv = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv)!!
        layOut(rv)
        rv.getChildAt(position).performClick()
    }
}
