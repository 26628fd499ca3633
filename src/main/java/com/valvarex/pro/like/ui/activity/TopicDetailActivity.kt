/*
 * Shows one topic, looked up by the name passed in the "params" extra. initData reads that name,
 * and loadData fetches the topic detail. On success, bindData fills the header views and only then
 * calls initFragments, because both lazy list fragments read mTopicDetail's id the first time they
 * are touched. Separately, the collapsing app bar's offset drives the title fade, the back icon
 * and the status bar mode. Tapping the discussion area opens the publish screen with the topic
 * name.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.appbar.AppBarLayout
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.http.ErrorModel
import com.valvarex.pro.like.http.NetClient
import com.valvarex.pro.like.http.NetResponse
import com.valvarex.pro.like.http.NetworkScheduler
import com.valvarex.pro.like.http.RestResult
import com.valvarex.pro.like.model.TopicDetailModel
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.other.loadUrl
import com.valvarex.pro.like.other.setOnLoginClickDelay
import com.valvarex.pro.like.other.toast
import com.valvarex.pro.like.ui.fragment.TrendListFragment
import com.valvarex.pro.like.utils.GlideUtils
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_topic_detail.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class TopicDetailActivity : BaseActivity() {

    /**
     * Stays null until a successful load, and the lazy fragments below need it set before their
     * first access.
     */
    private var mTopicDetail: TopicDetailModel? = null
    /**
     * Holds the raw name from the intent, which is both the request key and the name handed to the
     * publish screen.
     */
    private var mTopicName = ""


    override fun statusBarTextBlack(): Boolean = false

    /**
     * Type 3 with the topic id. Being lazy, the id is read when initFragments first touches it,
     * after bindData stored mTopicDetail. Touched earlier, it would keep "" as its id.
     */
    private val mNewListFragment by lazy {
        TrendListFragment.newInstance(
            3,
            mTopicDetail?.id ?: ""
        )
    }
    /**
     * Same as the list above, but with type 4 for the second tab.
     */
    private val mHotListFragment by lazy {
        TrendListFragment.newInstance(
            4,
            mTopicDetail?.id ?: ""
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_detail)
        // Listeners are attached before initData starts the request, so the header reacts to
        // scrolling from the start.
        initView()
        initData()
    }

    fun initView() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)

        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<Toolbar>(R.id.toolbar))
        // Captured by the listener so the icon and status bar calls run only when progress
        // actually changes.
        var lastProgress = 0F
        abl.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Gives 0 when fully expanded and 1 when collapsed. For example, an offset of -150
                // with a range of 200 gives 0.75, which is above 0.7, so the black back icon and
                // light mode are applied.
                val progress = Math.abs(verticalOffset * 1F) / abl.totalScrollRange
                // Alpha is set before the early return, so the title follows every offset.
                tv_title.alpha = progress
                if (lastProgress == progress) return
                // Past 70% collapsed, the header switches to the black icon and the light status
                // bar mode; below that it reverts.
                if (progress > 0.7) {
                    iv_back.setImageResource(R.mipmap.ic_back_black)
                    BarUtils.setStatusBarLightMode(this@TopicDetailActivity, true)
                    BarUtils.setStatusBarColor(this@TopicDetailActivity, Color.TRANSPARENT)
                } else {
                    iv_back.setImageResource(R.mipmap.ic_back_white)
                    BarUtils.setStatusBarLightMode(this@TopicDetailActivity, false)
                }
                lastProgress = progress
            }

        })
        iv_back.setOnClickListener {
            onBackPressed()
        }
        layout_discusting.setOnLoginClickDelay {
            val intent = Intent(this, PublishTrendActivity::class.java)
            // Strips every '#' from the name before passing it on, so "#Cats#" becomes "Cats".
            intent.putExtra("topic_name", mTopicName.replace("#", ""))
            startActivity(intent)
        }
    }

    fun initData() {
        // A missing extra leaves an empty name, which is still sent as the request.
        mTopicName = intent.getStringExtra("params") ?: ""
        loadData()
    }

    private fun loadData() {
        NetClient.api
            .getTopicDetail(mTopicName)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<TopicDetailModel>>(this) {
                override fun success(data: RestResult<TopicDetailModel>) {
                    // Needs both the success flag and a non-null payload; otherwise the server's
                    // message is shown as a toast.
                    if (data.isSuccess && data.data != null) {
                        bindData(data.data!!)
                    } else {
                        data.message.toast()
                    }
                }

                // Transport or HTTP failures land here and only show a toast; the header and tabs
                // stay empty.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
            })
    }

    private fun bindData(data: TopicDetailModel) {
        mTopicDetail = data
        // The background gets a blurred copy of the cover, while iv_img shows the sharp copy or a
        // placeholder.
        val requestOptions = GlideUtils.getDefaultOption(isBlur = true)
        GlideUtils.loadImg(
            iv_bg_cover,
            data.coverImg,
            options = requestOptions
        )
        // For a null or empty cover, the placeholder shows the first character of the name with
        // '#' removed, so "#Cats#" shows "C".
        if (data.coverImg.isNullOrEmpty()) {
            tv_default_word.visibility = View.VISIBLE
            iv_img.setImageResource(R.mipmap.ic_topic_default_grey)
            tv_default_word.text = data.topicName.replace("#", "")[0].toString()
        } else {
            tv_default_word.visibility = View.GONE
            iv_img.loadUrl(data.coverImg, R.mipmap.ic_topic_default)
        }
        tv_title.text = data.topicName
        tv_topic_name.text = data.topicName
        tv_read_count.text = data.readNum.toString()
        tv_discussion_count.text = data.discussNum.toString()
        // Runs only after mTopicDetail is set, which gives the lazy fragments the real id.
        initFragments()
    }

    private fun initFragments() {
        val fragments = arrayListOf<Fragment>(
            mNewListFragment, mHotListFragment
        )
        val adapter = object : FragmentPagerAdapter(
            supportFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        // With two pages the limit is 2, so both fragments stay attached.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT still resumes only the visible one.
        vp.offscreenPageLimit = fragments.size
        vp.adapter = adapter
        // The title order must match the fragments list: index 0 is the type 3 list and index 1 is
        // the type 4 list.
        val titles = arrayListOf(
            getString(R.string.shishi_trend),
            getString(R.string.hot_trend)
        )
        val commonNavigator = CommonNavigator(this)
        val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val v = ColorTransitionPagerTitleView(context)
                v.normalColor = R.color.nine.getResColor()
                v.selectedColor = R.color.three.getResColor()
                v.text = titles[index]
                v.textSize = 14f
                v.setOnClickListener {
                    // Passing false jumps straight to the tapped page without a scroll animation.
                    vp.setCurrentItem(index, false)
                }
                return v
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.roundRadius = SizeUtils.dp2px(2F).toFloat()
                indicator.lineWidth = SizeUtils.dp2px(18F).toFloat()
                indicator.lineHeight = SizeUtils.dp2px(4F).toFloat()
                indicator.colors = R.color.topic_color.getResColor()
                // MODE_EXACTLY draws the fixed 18dp lineWidth instead of matching the title's
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                return indicator
            }

            override fun getCount(): Int {
                return titles.size
            }
        }
        commonNavigator.adapter = commonNavigatorAdapter
        // Without adjust mode, titles keep their own widths instead of splitting the bar evenly.
        commonNavigator.isAdjustMode = false
        mi.navigator = commonNavigator
        // Links page scroll events to the indicator so the line and title colors follow swipes.
        ViewPagerHelper.bind(mi, vp)
    }

}
