/*
 * Shows one ranking list for a rank type (anchor or user) and a period string (day, week, month or
 * all), both read from arguments in initView. initAdapter picks a row adapter by type and binds it
 * to the RecyclerView over mList. When the lazy hook fires, loadData fetches the ranking from the
 * matching endpoint. It puts the first three entries into fixed header views through initTop3User
 * and initUserInfo, and the rest into mList. mAdapter is lateinit, so initView has to run before
 * any load.
 */
package com.valvarex.pro.like.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.valvarex.pro.like.R
import com.valvarex.pro.like.adapter.RankAnchorAdapter
import com.valvarex.pro.like.adapter.RankUserAdapter
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.helper.UiHelper
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.RankUserModel
import com.valvarex.pro.like.other.ActivityBuilder
import com.valvarex.pro.like.other.loadAvatar
import com.valvarex.pro.like.other.setInvisiable
import com.valvarex.pro.like.other.showBigNum
import com.valvarex.pro.like.other.toast
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable

class RankUserFragment : BaseLazyFragmentX() {

    /**
     * Period strings passed verbatim to the ranking API as its parameter.
     */
    companion object {
        const val TYPE_DAY = "day"
        const val TYPE_WEEK = "week"
        const val TYPE_MONTH = "month"
        const val TYPE_ALL = "all"

        /**
         * The defaults produce an anchor day ranking; type goes under "type" and period under
         * "params", the keys that initView reads.
         */
        @JvmStatic
        fun newInstance(type: Int = RankFragment.TYPE_ANCHOR, param: String = TYPE_DAY): RankUserFragment {
            val fragment = RankUserFragment()
            val args = Bundle()
            args.putInt("type", type)
            args.putString("params", param)
            fragment.arguments = args
            return fragment
        }
    }

    private var mType = RankFragment.TYPE_ANCHOR
    private var mParam = TYPE_DAY
    /**
     * Assigned only in initAdapter; touching it earlier, as loadData does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: BaseQuickAdapter<RankUserModel, BaseViewHolder>

    /**
     * Backing list shared with the adapter that holds only entries from the fourth onward, because
     * the top three go to the header views.
     */
    private val mList: ArrayList<RankUserModel> = ArrayList()

    override fun getFragmentLayoutID(): Int = R.layout.fragment_rank_user

    override fun initView() {
        // A missing "type" key with non-null arguments yields 0 rather than the fallback, and 0
        // selects the user branch everywhere, since only TYPE_ANCHOR is tested.
        mType = arguments?.getInt("type") ?: RankFragment.TYPE_ANCHOR
        mParam = arguments?.getString("params") ?: TYPE_DAY

        initAdapter()
        initClicks()
    }

    private fun initAdapter() {
        // Only anchor rankings use RankAnchorAdapter and open the user detail page on a row tap,
        // passing anchorId as a string; user rows get no click handler.
        if (mType == RankFragment.TYPE_ANCHOR) {
            mAdapter = RankAnchorAdapter(mList)
            mAdapter.setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as RankUserModel
                ActivityBuilder.startUserDetailActivity(context!!, item.anchorId.toString())
            }
        } else {
            mAdapter = RankUserAdapter(mList)
        }
        requireView().findViewById<RecyclerView>(R.id.rv).also { rv -> rv.adapter = mAdapter }
    }

    override fun initData() {

    }

    override fun lazyLoadData() {
        loadData()
    }

    private fun loadData() {
        // The rank type selects the endpoint, and both receive the same period string and return
        // the same RestResult shape.
        val observable: Observable<RestResult<List<RankUserModel>>> = if (mType == RankFragment.TYPE_ANCHOR) {
            //rank anchor
            NetClient.api.getRankMeng(mParam)
        } else {
            //rank user
            NetClient.api.getRankYu(mParam)
        }

        // rxlifecycle ties the subscription to this fragment, disposing it at the matching
        // lifecycle event, so success is not delivered after the view it writes to has gone.
        observable
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<List<RankUserModel>>>(activity) {

                    override fun success(data: RestResult<List<RankUserModel>>) {
                        if (data.isSuccess) {

                            // Clearing first keeps a repeated load from appending to rows from an
                            // earlier response.
                            mList.clear()
                            val dataList = data.data
                            if (dataList != null && dataList.isNotEmpty()) {
                                // With 5 entries, indices 0–2 fill the header and indices 3–4 go
                                // to mList; with 2 entries, only header slots 1 and 2 are set and
                                // mList stays empty.
                                if (dataList.size <= 3) {
                                    //加载top3
                                    initTop3User(dataList)
                                } else if (dataList.size > 3) {
                                    //加载top3，其余交给适配器
                                    initTop3User(dataList)
                                    mList.addAll(dataList.subList(3, dataList.size))
                                }
                            }

                            // Runs even when the response list is null or empty, so the adapter
                            // drops any old rows.
                            mAdapter.notifyDataSetChanged()
                            // Set only on a successful result; an unsuccessful result or a failure
                            // leaves it unchanged.
                            mHasLoaded = true
                        } else {
                            // An unsuccessful result shows the server message and leaves the list
                            // and header as they were.
                            toast(data.message)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }


    /**
     * Fills header slots 1 to n, where n is the smaller of the list size and 3, in list order.
     * Slots past n are not touched, and an empty list changes nothing.
     */
    fun initTop3User(list: List<RankUserModel>) {
        when {
            list.size >= 3 -> {
                var item = list[0]
                initUserInfo(item,
                        requireView().findViewById<CircleImageView>(R.id.iv_avatar1),
                        requireView().findViewById<TextView>(R.id.tv_username1),
                        requireView().findViewById<TextView>(R.id.tv_follow1)
                )
                item = list[1]
                initUserInfo(item,
                        requireView().findViewById<CircleImageView>(R.id.iv_avatar2),
                        requireView().findViewById<TextView>(R.id.tv_username2),
                        requireView().findViewById<TextView>(R.id.tv_follow2)
                )
                item = list[2]
                initUserInfo(item,
                        requireView().findViewById<CircleImageView>(R.id.iv_avatar3),
                        requireView().findViewById<TextView>(R.id.tv_username3),
                        requireView().findViewById<TextView>(R.id.tv_follow3)
                )
            }
            list.size >= 2 -> {
                var item = list[0]
                initUserInfo(item,
                        requireView().findViewById<CircleImageView>(R.id.iv_avatar1),
                        requireView().findViewById<TextView>(R.id.tv_username1),
                        requireView().findViewById<TextView>(R.id.tv_follow1)
                )
                item = list[1]
                initUserInfo(item,
                        requireView().findViewById<CircleImageView>(R.id.iv_avatar2),
                        requireView().findViewById<TextView>(R.id.tv_username2),
                        requireView().findViewById<TextView>(R.id.tv_follow2)
                )
            }
            list.isNotEmpty() -> {
                val item = list[0]
                initUserInfo(item,
                        requireView().findViewById<CircleImageView>(R.id.iv_avatar1),
                        requireView().findViewById<TextView>(R.id.tv_username1),
                        requireView().findViewById<TextView>(R.id.tv_follow1)
                )
            }
        }
    }

    /**
     * Anchor entries get a ticket icon and an avatar tap that opens the user detail page for
     * anchorId. User entries get a diamond icon and no avatar tap. Both show amount formatted by
     * showBigNum.
     */
    private fun initUserInfo(item: RankUserModel, ivAvatar: CircleImageView, tvUsername: TextView, tvFollow: TextView) {
        //判断user，主播
        if (mType == RankFragment.TYPE_ANCHOR) {
            //主播，小票
            UiHelper.setTvDrawable(tvFollow, R.mipmap.ic_ticket_small, Gravity.START)
            tvFollow.text = item.amount.showBigNum()
            ivAvatar.setOnClickListener { ActivityBuilder.startUserDetailActivity(context!!, item.anchorId.toString()) }
        } else {
            //用户，钻石
            UiHelper.setTvDrawable(tvFollow, R.mipmap.ic_diamond, Gravity.START)
            tvFollow.text = item.amount.showBigNum()
        }
        // Avatar and nickname are set the same way for both types after the type-specific amount
        // line.
        ivAvatar.loadAvatar(item.avatar)
        tvUsername.text = item.nickName
        tvFollow.setInvisiable(true)
    }


    private fun initClicks() {

    }


}
