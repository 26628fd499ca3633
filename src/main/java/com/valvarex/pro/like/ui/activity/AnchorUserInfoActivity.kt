/*
 * Builds a four-tab screen that pairs a ViewPager of fragments with a MagicIndicator tab strip for
 * profile editing, videos, album and trends. initFragment creates the fragments and their titles
 * in matching order. It sets up a CommonNavigator whose title views switch pages when clicked and
 * whose indicator is an image. It then passes the lists, pager, indicator and navigator to
 * OtherUtil.setVpAndIndicator to connect them.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ImageUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.other.OtherUtil
import com.valvarex.pro.like.other.getResColor
import com.valvarex.pro.like.ui.fragment.AnchorInfoModifyFragment
import com.valvarex.pro.like.ui.fragment.AnchorPicListFragment
import com.valvarex.pro.like.ui.fragment.AnchorVideoListFragment
import com.valvarex.pro.like.ui.fragment.TrendListFragment
import com.valvarex.pro.like.ui.widget.BoldColorTransitionPagerTitleView
import com.valvarex.pro.like.ui.widget.ImageIndicator
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 主播修改资料
 */
class AnchorUserInfoActivity : BaseTitleActivity() {
    override fun getContentId() = R.layout.simple_mi_vp

    override fun initData() {}

    override fun initView() {
        initFragment()
    }

    private fun initFragment() {
        // This list's order must match titleList, because tab index i is shown with page i.
        val list = arrayListOf<Fragment>()
        list += AnchorInfoModifyFragment()
        list += AnchorVideoListFragment.newInstance(2)
        list += AnchorPicListFragment.newInstance(2)
        list += TrendListFragment.newInstance(6)

        val vp = findViewById<ViewPager>(R.id.vp)
        // onPageSelected is empty, so this listener currently reacts to no page change.
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {}
        })

        val titleList = arrayListOf(getString(R.string.profile),
                getString(R.string.video), getString(R.string.album), getString(R.string.trend))
        val cn = CommonNavigator(this)
        cn.adapter = object : CommonNavigatorAdapter() {
            // The tab count comes from titleList, so it must stay equal to the number of
            // fragments.
            override fun getCount() = titleList.size

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val view = BoldColorTransitionPagerTitleView(context)
                view.setNormalColor(getResColor(R.color.five))
                view.setSelectedColor(getResColor(R.color.colorPrimary))
                view.text = titleList[index]
                view.setTextSize(13f, 15f)
                // Clicking a title moves the pager to the same index, which keeps tab and page in
                // step.
                view.setOnClickListener { vp.currentItem = index }
                return view
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val bitmap = ImageUtils.getBitmap(R.mipmap.ic_indicator)
                // The indicator draws the ic_indicator bitmap. A null context throws
                // NullPointerException instead of reaching ImageIndicator.
                return ImageIndicator(context ?: throw NullPointerException(), bitmap)
            }
        }
        // In adjust mode the navigator spreads its titles across the available width instead of
        // scrolling them.
        cn.isAdjustMode = true
        OtherUtil.setVpAndIndicator(supportFragmentManager, list, titleList,
                findViewById<MagicIndicator>(R.id.mi), vp, cn)
    }
}
