/*
 * Shows a four-column grid of gifts passed in through the arguments, preloads their animation
 * files, and sends a gift on a second tap. newInstance packs the list and anchor id into the
 * arguments, and initData reads them back, builds the adapter and starts preloading. The first tap
 * on a gift makes it the only checked entry. A tap on a gift that is already checked calls
 * GiftHelper.sendGift, and when the callback reports both flags true, a five-second countdown runs
 * on that cell's progress bar.
 */
package com.valvarex.pro.like.ui.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.GiftAdapter
import com.valvarex.pro.like.helper.GiftHelper
import com.valvarex.pro.like.model.GiftModel
import com.valvarex.pro.like.other.setGone
import com.valvarex.pro.like.ui.activity.RongCloudCallActivity
import com.valvarex.pro.like.ui.base.BaseFragmentX
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import kotlinx.android.synthetic.main.simple_rv.*

/**
 * 礼物列表fragment
 * */
class GiftListFragment : BaseFragmentX() {

    companion object {
        @JvmStatic
        fun newInstance(list: ArrayList<GiftModel>, anchorId: String): GiftListFragment {
            val giftListFragment = GiftListFragment()
            val bundle = Bundle()
            // The list is stored as Serializable under "params", so initData must read the same
            // key and cast it back to ArrayList<GiftModel>.
            bundle.putSerializable("params", list)
            bundle.putString("anchor_id", anchorId)
            giftListFragment.arguments = bundle
            return giftListFragment
        }
    }

    // This is the same list object the adapter renders, so selection is shown by changing checked
    // on its items and then notifying the adapter.
    private var mList: ArrayList<GiftModel>? = null
    private var mAdapter: GiftAdapter? = null
    // Only one countdown exists at a time; it is cancelled when another gift is selected or a new
    // countdown starts.
    private var mCountDownTimer: CountDownTimer? = null
    private var mAnchorId = ""

    override fun initView() {
        rv.layoutManager = GridLayoutManager(context!!, 4)
    }

    override fun initData() {
        val gifts = arguments?.getSerializable("params")
        mAnchorId = arguments?.getString("anchor_id") ?: ""
        // With no list in the arguments, the grid gets no adapter and nothing is preloaded.
        if (gifts != null) {
            mList = gifts as ArrayList<GiftModel>
            initAdapter()
            preLoadGif()
        }
    }

    /**
     * 预加载礼物动效
     * */
    private fun preLoadGif() {
        mList?.forEach {
            // Entries with a null or empty gifEffect are skipped; the rest are stored in Glide's
            // disk cache of decoded resources before they are first shown.
            if (!it.gifEffect.isNullOrEmpty()) {
                Glide.with(context!!)
                    .load(it.gifEffect)
                    .apply(
                        RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    ).preload()
            }
        }

    }

    private fun initAdapter() {
        mAdapter = GiftAdapter(mList!!)
        mAdapter!!.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as GiftModel
            // A tap on the already checked gift sends it; a tap on any other gift moves the
            // selection there.
            if (item.checked) {
                sendGift(item)
            } else {
                mCountDownTimer?.cancel()
                // Clearing every flag before setting the tapped one keeps exactly one item
                // checked.
                mList?.forEach {
                    it.checked = false
                }
                item.checked = true
                mAdapter?.notifyDataSetChanged()
            }
        }
        rv.adapter = mAdapter
        mAdapter!!.bindToRecyclerView(rv)
    }

    // Unchecks every gift and redraws the grid; it can be called from outside the fragment.
    fun clearSel() {
        mList?.forEach {
            it.checked = false
        }
        mAdapter?.notifyDataSetChanged()
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_rv
    }

    private fun sendGift(item: GiftModel) {
        val isRongCloudCall = ActivityUtils.getTopActivity() is RongCloudCallActivity
        // The count sent is 1, and the last argument is 0 while the top activity is a
        // RongCloudCallActivity and 1 otherwise.
        GiftHelper.sendGift(
            activity as RxAppCompatActivity,
            mAnchorId,
            item,
            1,
            if (isRongCloudCall) 0 else 1
        ) { isOk, isTip ->
            if (isOk && isTip) {
                startCountDown(item)
            }
        }
    }

    /**设置倒计时*/
    private fun startCountDown(item: GiftModel) {
        // Finds the progress bar inside the cell at the item's list position; the cast assumes
        // that cell is currently bound.
        val progressBar = mAdapter!!.getViewByPosition(
            mList!!.indexOf(item),
            com.zalvavik.pro.like.R.id.pb
        ) as ProgressBar
        progressBar.max = 5000
        setGone(progressBar, true)
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        // Counts down 5000 ms with a tick every 10 ms and sets progress to the remaining time
        // against a max of 5000, so after 2000 ms the bar stands at 3000 and shrinks toward 0.
        mCountDownTimer = object : CountDownTimer(5000, 10) {
            override fun onFinish() {
                setGone(progressBar, false)
            }

            override fun onTick(millisUntilFinished: Long) {
                progressBar.progress = millisUntilFinished.toInt()
            }
        }
        mCountDownTimer?.start()
    }

}
