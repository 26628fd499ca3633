/*
 * Shows a bottom dialog for choosing a gift for an anchor. Once the view exists it fills in the
 * balances and fetches the gift list, splits it into pages of eight, and shows each page as a
 * GiftListFragment in a ViewPager with a dot indicator. The anchor id must be set through the
 * three-argument show before the pages are built, because bindData passes it to every page.
 * Between onCreate and onDestroy the dialog is registered with EventBus, and "send_gift" and
 * "refresh_userinfo" events re-read the balances.
 */
package com.valvarex.pro.like.ui.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import app.meltenix.kwa.common.util.MessageEvent

import com.blankj.utilcode.util.ActivityUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.RxDialogFragmentX
import com.valvarex.pro.like.base.SampleApplicationLike
import com.valvarex.pro.like.helper.UserHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.BasePageModel
import com.valvarex.pro.like.model.GiftModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.other.setOnLoginClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.fragment.GiftListFragment
import com.valvarex.pro.like.utils.DialogUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import java.util.ArrayList
import java.util.HashMap

import me.relex.circleindicator.CircleIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SendGiftDialog : RxDialogFragmentX() {

    /**
     * Stays empty unless show(manager, anchorId, tag) sets it; it is only read when the gift pages
     * are created.
     */
    private var mAnchorId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_send_gift, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog is built on the current top activity, not on the fragment's host, and the !!
        // throws if there is no top activity.
        val dialog = Dialog(ActivityUtils.getTopActivity()!!, R.style.BottomDialog)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        DialogUtil.setDialogBottom(dialog!!)
        // Runs on every start, so the recharge click handler is set again each time the dialog
        // becomes visible.
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated follows onCreateView, so the view!! calls in refreshBalance and the
        // loading callbacks find the inflated layout.
        initData()
    }

    private fun initView() {
        view!!.findViewById<TextView>(R.id.layout_recharge).setOnLoginClickDelay {
            ActivityBuilder.startRechargeActivity(ActivityUtils.getTopActivity()!!)
        }
    }

    /**
     * The anchor id is stored before showing, so pages built later get it; an
     * IllegalStateException from show is printed and swallowed.
     */
    fun show(manager: FragmentManager, anchorId: String, tag: String?) {
        mAnchorId = anchorId
        try {
            show(manager, tag)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    override fun show(manager: FragmentManager, tag: String?) {
        // A manager that is already destroyed cannot take the transaction, so showing is skipped.
        if (Build.VERSION.SDK_INT > 16) {
            if (manager.isDestroyed) {
                return
            }
        }

        try {
            // drop a previously added instance before showing again
            val ft = manager.beginTransaction()
            // Any exception from this commit or from super.show is only printed, so a failed show
            // gives no sign to the caller.
            ft.remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initData() {
        refreshBalance()
        loadGift()
    }

    private fun loadGift() {
        val map = HashMap<String, Any>()
        // Requests the first page with a size of 999, so one request is meant to return the whole
        // gift list.
        map["rank"] = ""
        map["current"] = 1
        map["size"] = 999

        NetClient.api.getGiftList(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<BasePageModel<GiftModel>>>() {
                    override fun success(data: RestResult<BasePageModel<GiftModel>>) {
                        if (data.isSuccess) {
                            // If data or records is null, bindData gets null and no pages are
                            // created.
                            bindData(data.data?.records)
                        } else {
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                    override fun start() {
                        this@SendGiftDialog.view!!.findViewById<ProgressBar>(R.id.pb).setGone(true)
                    }

                    override fun end() {
                        this@SendGiftDialog.view!!.findViewById<ProgressBar>(R.id.pb).setGone(false)
                    }
                })
    }

    private fun bindData(list: List<GiftModel>?) {
        val fragments = ArrayList<GiftListFragment>()
        if (list != null && list.isNotEmpty()) {
            // one page per 8 gifts
            (0 until list.size step 8).forEach {
                val tempList = ArrayList<GiftModel>()
                // For 19 gifts the start indexes are 0, 8 and 16, and the last slice is capped at
                // 19, giving pages of 8, 8 and 3; each page gets its own copied list.
                tempList.addAll(list.subList(it, if ((it + 8) > list.size) list.size else (it + 8)))
                fragments.add(GiftListFragment.newInstance(tempList, mAnchorId))
            }
        }

        // With an empty or null list the pager gets no adapter and stays blank.
        if (fragments.isNotEmpty()) {
            setVp(fragments)
        }
    }

    private fun setVp(fragments: ArrayList<GiftListFragment>) {
        // The adapter returns the same fragment instances held in the list, so the page listener
        // below works on the fragments actually shown.
        val adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }

        view!!.findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // When the page changes, clearSel is called on every page, the newly selected one
                // included.
                fragments.forEach {
                    it.clearSel()
                }
            }
        })

        // Setting the offscreen limit to the page count keeps every page created while the user
        // swipes.
        view!!.findViewById<ViewPager>(R.id.vp).offscreenPageLimit = fragments.size
        view!!.findViewById<ViewPager>(R.id.vp).adapter = adapter
        view!!.findViewById<ViewPager>(R.id.vp).currentItem = 0
        view!!.findViewById<CircleIndicator>(R.id.ci).setViewPager(view!!.findViewById<ViewPager>(R.id.vp))
        // Lets the indicator follow later changes to the adapter's data.
        adapter.registerDataSetObserver(view!!.findViewById<CircleIndicator>(R.id.ci).dataSetObserver)
    }

    @Subscribe
    fun onEvent(event: MessageEvent) {
        when (event.type) {
            "send_gift" -> {
                refreshBalance()
            }
            "refresh_userinfo" -> {
                refreshBalance()
            }
        }
    }

    private fun refreshBalance() {
        // A global balance of 0L is treated as unset and the value comes from the stored user
        // info; if that info is null, the text shows "null".
        view!!.findViewById<TextView>(R.id.tv_balance).text = if (SampleApplicationLike.mBalanceCurrency == 0L) {
            UserHelper.getUserInfo()?.balanceCurrency.toString()
        } else {
            SampleApplicationLike.mBalanceCurrency.toString()
        }
        view!!.findViewById<TextView>(R.id.tv_free_balance).text = UserHelper.getUserInfo()?.freeCurrency.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so no events reach the destroyed dialog.
        EventBus.getDefault().unregister(this)
    }
}
