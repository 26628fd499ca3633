/*
 * Tests of an anchor's own gallery and of the viewers it opens, run on AnchorUserInfoActivity.
 * upload adds a resource for the signed-in user through the API. ownTab opens the screen and
 * selects a page. list waits for that fragment's RecyclerView and a row count, then lays it out so
 * its children exist. mine reads the user's pictures back from the backend. The tests act through
 * the row menus, the viewers and a media picker result.
 */
package com.valvarex.pro.like.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Backend
import com.chad.library.adapter.base.BaseQuickAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.valvarex.pro.like.R
import com.valvarex.pro.like.Start
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.ui.activity.AnchorUserInfoActivity
import com.valvarex.pro.like.ui.activity.VideoDetailActivity
import com.valvarex.pro.like.ui.activity.MultiPicActivity
import com.valvarex.pro.like.ui.activity.ProfileSteps.layOut
import com.valvarex.pro.like.ui.activity.ProfileSteps.next
import com.valvarex.pro.like.ui.activity.ProfileSteps.openProfile
import com.valvarex.pro.like.ui.activity.ProfileSteps.tapDialogRow
import com.valvarex.pro.like.ui.activity.ProfileSteps.toast
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The anchor's own gallery (pictures, videos; AnchorUserInfoActivity, which nothing starts) and the viewers. */
@RunWith(RobolectricTestRunner::class)
class AnchorPicListFragmentTest {

    /**
     * Type 0 is a picture and type 1 a video. The URL is made from both arguments, for example
     * "k1true.jpg".
     */
    private fun upload(type: Int, overt: Boolean) =
        NetClient.api.uploadPicOrVideo(mapOf("resourceType" to type, "overt" to overt, "resourceUrl" to "k$type$overt.jpg")).blockingFirst().data!!

    private fun ownTab(page: Int): RecyclerView {
        val screen = Start.open(Intent(RuntimeEnvironment.getApplication(), AnchorUserInfoActivity::class.java)) as FragmentActivity
        screen.findViewById<ViewPager>(R.id.vp)!!.currentItem = page
        // Each own tab shows two rows: row 0 is the tile that opens the picker, and row 1 is the
        // single uploaded item.
        return list(screen.supportFragmentManager.fragments[page], 2)
    }

    private fun list(fragment: Fragment, rows: Int): RecyclerView {
        Start.until("tab") { fragment.view?.findViewById<RecyclerView>(R.id.rv) != null }
        val rv = fragment.requireView().findViewById<RecyclerView>(R.id.rv)!!
        // Waits on the adapter's data size, not the child count, because the rows are not laid out
        // yet.
        Start.until("gallery") { (rv.adapter as BaseQuickAdapter<*, *>).data.size == rows }
        // layOut measures and lays out the list, so getChildAt returns the rows.
        layOut(rv)
        return rv
    }

    /**
     * The first page of up to 10 of the user's pictures, type 0, as the backend holds them.
     */
    private fun mine() = NetClient.api.getMyPicVideoListUser(mapOf("resourceType" to 0, "current" to 1, "size" to 10))
        .blockingFirst().data!!.records

    @Test
    fun ownPictureIsHiddenThenDeleted() {
        Backend.reset()
        Start.signIn("13800000001")
        upload(0, true)
        val rv = ownTab(2)
        rv.getChildAt(1).findViewById<View>(R.id.layout_operate)!!.performClick()
        // Row 2 of the item's menu hides the picture, so the backend reports it as not overt.
        tapDialogRow(2)
        Start.until("hidden") { !mine()[0].isOvert }
        rv.getChildAt(1).findViewById<View>(R.id.layout_operate)!!.performClick()
        // Row 4 of the same menu deletes it, which empties the user's picture list.
        tapDialogRow(4)
        Start.until("deleted") { mine().isEmpty() }
    }

    @Test
    fun picturesAndVideosOpenInTheirViewers() {
        Backend.reset()
        val profile = openProfile(Start.signIn("13800000001"))
        // The banner's pages are a RecyclerView two levels down in the banner view.
        val pages = (profile.findViewById<ViewGroup>(R.id.banner_view)!!.getChildAt(0) as ViewGroup).getChildAt(0) as RecyclerView
        layOut(pages)
        pages.getChildAt(0).performClick()
        // The picture viewer gets the same image URLs that the profile shows.
        assertEquals(profile.imageUrls, (next(profile) as MultiPicActivity).mPhotos)

        val video = upload(1, true)
        val rv = ownTab(1)
        rv.getChildAt(1).performClick()
        // The video viewer is started from the gallery's own activity and loads the uploaded
        // video's URL.
        val viewer = next(rv.context as Activity) as VideoDetailActivity
        Start.until("video") { viewer.mVideoDetail?.resourceUrl == video.resourceUrl }
    }

    @Test
    fun videoOverTheLimitsIsRefused() {
        Backend.reset()
        Start.signIn("13800000001")
        upload(1, true)
        val rv = ownTab(1)
        rv.getChildAt(0).performClick()
        val screen = rv.context as Activity
        // Tapping the tile in row 0 opens the picker for a result. The test answers with one video
        // of 31000 ms and 1000 bytes.
        val picker = shadowOf(screen).nextStartedActivityForResult
        val media = LocalMedia().apply { path = "/sdcard/v.mp4"; duration = 31000; size = 1000 }
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        // At 31 s the video is longer than the 30 s limit, so the tip naming 30 and 200 is shown.
        assertEquals(screen.getString(R.string.video_max_tip, "30", "200"), toast())
        // The refused video adds nothing, so the tab still has its two rows.
        assertEquals(2, (rv.adapter as BaseQuickAdapter<*, *>).data.size)
    }
}
