/*
 * Hosts a ranking screen with four pages (day, week, month and all) that are RankUserFragment
 * instances built for the same rank type. newInstance stores the type in the arguments Bundle, and
 * initView reads it back before building the pages. initFragment then creates the pages and builds
 * a CommonNavigator with clip-coloured titles and a line indicator. It passes pages, titles,
 * MagicIndicator, ViewPager and navigator together to OtherUtil.setVpAndIndicator, so anchor and
 * user rankings share one layout.
 */
package com.valvarex.pro.like.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.other.OtherUtil
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.ui.widget.MyClipPagerTitleView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 排行榜
 */
class RankFragment : BaseLazyFragmentX() {

    /**
     * Rank type shared by all four pages; it stays TYPE_ANCHOR until initView reads the argument,
     * and is then passed on unchanged to each RankUserFragment.
     */
    private var mType = TYPE_ANCHOR

    companion object {
        //tab Type
        const val TYPE_ANCHOR = 1
        const val TYPE_USER = 2

        /**
         * Writes the type under the "type" key that initView reads back, so the value lives in the
         * fragment's arguments rather than in a constructor parameter.
         */
        @JvmStatic
        fun newInstance(type: Int): RankFragment {
            val fragment = RankFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getFragmentLayoutID(): Int = R.layout.fragment_rank


    override fun initView() {

        // getInt returns 0 when the bundle exists but lacks the key, so the TYPE_ANCHOR fallback
        // applies only when arguments is null.
        mType = arguments?.getInt("type") ?: TYPE_ANCHOR

        // initFragment looks up the ViewPager and MagicIndicator through requireView, so it must
        // run after the layout has been inflated.
        initFragment()
        initClicks()
    }

    private fun initFragment() {

        // Every page gets the same rank type and differs only in the period string, which
        // RankUserFragment sends to the API.
        val dayFragment = RankUserFragment.newInstance(mType, RankUserFragment.TYPE_DAY)
        val weekFragment = RankUserFragment.newInstance(mType, RankUserFragment.TYPE_WEEK)
        val monthFragment = RankUserFragment.newInstance(mType, RankUserFragment.TYPE_MONTH)
        val allFragment = RankUserFragment.newInstance(mType, RankUserFragment.TYPE_ALL)

        // This order must match tabList, because pager position i is labelled with tabList[i].
        val tabFragments = arrayListOf<Fragment>(
                dayFragment,
                weekFragment,
                monthFragment,
                allFragment
        )

        val mPageListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {

            }
        }
        requireView().findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(mPageListener)

        val tabList = arrayListOf(
                "日榜",
                "周榜",
                "月榜",
                "总榜"
        )

        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {

                // Each title is white with the primary colour as its clip colour, and tapping it
                // moves the ViewPager to that title's own index, captured in the click lambda.
                val view = MyClipPagerTitleView(context)
                view.setText(tabList[index])
                view.setTextColor(Color.WHITE)
                view.setTextSize(SizeUtils.sp2px(12f).toFloat())
                view.setClipColor(getResColor(R.color.colorPrimary))
                view.setTextBold(true)
                view.setOnClickListener { requireView().findViewById<ViewPager>(R.id.vp).currentItem = index }
                return view
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // At density 2, lineWidth is 52px and lineHeight is 3px, so the indicator's
                // lineHeight becomes 52 − 6 = 46 and roundRadius becomes 23. Both offsets are the
                // 3px value.
                val lineWidth: Float = SizeUtils.dp2px(26f).toFloat()
                val lineHeight: Float = UIUtil.dip2px(context, 1.5).toFloat()
                val roundRadius: Float = (lineWidth - 2 * lineHeight) / 2
                indicator.lineHeight = lineWidth - 2 * lineHeight
                indicator.roundRadius = roundRadius
                indicator.yOffset = lineHeight
                indicator.xOffset = lineHeight
                indicator.setColors(Color.WHITE)
                return indicator
            }

            // The title count comes from tabList, so titles and fragments must be added or removed
            // together to keep indexes aligned.
            override fun getCount(): Int {
                return tabList.size
            }
        }

        // Adjust mode spreads the four titles evenly across the navigator width instead of letting
        // them scroll.
        commonNavigator.isAdjustMode = true
        // childFragmentManager is passed so the four rank pages are nested under this fragment and
        // share its lifecycle.
        OtherUtil.setVpAndIndicator(childFragmentManager, tabFragments, tabList, requireView().findViewById<MagicIndicator>(R.id.mi), requireView().findViewById<ViewPager>(R.id.vp), commonNavigator)
    }

    override fun initData() {

    }

    override fun lazyLoadData() {

    }

    private fun initClicks() {

    }

}
