/*
 * Hosts three search result tabs in a ViewPager, with a CommonNavigator tab bar above it. The
 * three child fragments are created along with this fragment and kept in fields. setKeyword and
 * reload therefore reach the same instances that the pager shows. Tab order in fragmentList and
 * tabList must match, because one index picks both the title and the page. The first tab's "more"
 * callbacks jump straight to the anchor and trend pages by index.
 */
package com.valvarex.pro.like.ui.fragment

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ImageUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseLazyFragmentX
import com.valvarex.pro.like.other.OtherUtil
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.ui.widget.BoldColorTransitionPagerTitleView
import com.valvarex.pro.like.ui.widget.ImageIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class SearchResultFragment : BaseLazyFragmentX() {
    private var mKeyword = ""
    /**
     * Created along with the parent fragment and shared between the pager and the forwarding
     * methods below.
     */
    private val mSearchResultAllFragment = SearchResultAllFragment()
    private val mSearchResultAnchorFragment = SearchResultAnchorFragment()
    private val mSearchResultTrendFragment = SearchResultTrendFragment()

    override fun getFragmentLayoutID() = R.layout.fragment_search_result


    override fun initView() {
        initFragments()
    }

    private fun initFragments() {
        // Page indexes 1 and 2 follow the insertion order below, where the anchor fragment is
        // second and the trend fragment third.
        mSearchResultAllFragment.setOnMoreAnchorListener {
            requireView().findViewById<ViewPager>(R.id.vp).currentItem = 1
        }
        mSearchResultAllFragment.setOnMoreTrendListener {
            requireView().findViewById<ViewPager>(R.id.vp).currentItem = 2
        }
        val fragmentList = arrayListOf<Fragment>()
        fragmentList.add(mSearchResultAllFragment)
        fragmentList.add(mSearchResultAnchorFragment)
        fragmentList.add(mSearchResultTrendFragment)
        // Titles are listed in the same order as fragmentList, since the navigator adapter uses
        // one index for both the title and the page switch.
        val tabList = arrayListOf(getString(R.string.zonghe),
            getString(R.string.anchor),
            getString(R.string.trend))
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // Each title gets normal and selected colors from resources, and clicking it moves the
            // pager to the same index.
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val pagerTitleView = BoldColorTransitionPagerTitleView(context)
                pagerTitleView.normalColor = getResColor(R.color.five)
                pagerTitleView.selectedColor = getResColor(R.color.colorPrimary)
                pagerTitleView.text = tabList[index]
                pagerTitleView.setTextSize(13f, 14f)
                pagerTitleView.setOnClickListener {
                    requireView().findViewById<ViewPager>(R.id.vp).currentItem = index
                }
                return pagerTitleView
            }

            // The indicator draws a bitmap loaded from the ic_indicator mipmap.
            override fun getIndicator(context: Context?): IPagerIndicator {
                val bitmap = ImageUtils.getBitmap(R.mipmap.ic_indicator)
                val imageIndicator = ImageIndicator(context!!, bitmap)
                return imageIndicator
            }

            override fun getCount(): Int {
                return tabList.size
            }
        }
        // Adjust mode spreads the tabs across the navigator's width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        // Uses childFragmentManager because the pages are nested inside this fragment, then links
        // the indicator and the pager.
        OtherUtil.setVpAndIndicator(childFragmentManager,
            fragmentList,
            tabList,
            requireView().findViewById(R.id.mi),
            requireView().findViewById(R.id.vp),
            commonNavigator)
    }

    override fun initData() {

    }

    override fun lazyLoadData() {

    }


    /**
     * Passes the keyword to each tab. The anchor tab gets the default reload of false, so it only
     * stores the keyword and waits for reload or a user refresh to fetch.
     */
    fun setKeyword(keyword: String) {
        mKeyword = keyword
        mSearchResultAllFragment.setKeyword(keyword)
        mSearchResultAnchorFragment.setKeyword(keyword)
        mSearchResultTrendFragment.setKeyword(keyword)
    }

    /**
     * Asks each tab to refresh. The anchor tab ignores this until it has received at least one
     * response.
     */
    fun reload(){
        mSearchResultAllFragment.reload()
        mSearchResultAnchorFragment.reload()
        mSearchResultTrendFragment.reload()
    }
}
