/*
 * Builds a two-page ranking screen. A ViewPager holds two RankFragment pages, created with
 * arguments 1 and 2. A MagicIndicator above it shows one image tab per page. initFragments fills
 * three lists that line up by index: fragments, titles and tab images. It also builds a
 * CommonNavigator adapter that reads those lists, then passes everything to
 * OtherUtil.setVpAndIndicator to connect the pager with the indicator. As the pager scrolls, the
 * tab icons fade between full and half opacity. Tapping a tab moves the pager to that page, and
 * the back icon finishes the activity.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.other.OtherUtil
import com.valvarex.pro.like.ui.fragment.RankFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class RankActivity : BaseActivity() {

    /**
     * setContentView has to run before initView, because initView and initFragments look up
     * iv_back, vp and mi by id in this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        initFragments()
    }

    private fun initFragments() {
        // The list order sets the page order, and position i here must match position i in
        // normalTitles and normalImgs.
        val fragments = ArrayList<Fragment>()
        fragments.add(RankFragment.newInstance(1))
        fragments.add(RankFragment.newInstance(2))
        findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object :
            ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {

            }
        })

        val normalTitles = ArrayList<String>()

        // Adding at the current size just appends, so the title at index 0 goes with the first
        // fragment and the title at index 1 with the second.
        normalTitles.add(normalTitles.size, getString(R.string.mengniang_rank))
        normalTitles.add(normalTitles.size, getString(R.string.yuzhai_rank))

        // This list runs parallel to normalTitles: getCount comes from the titles, while
        // getTitleView indexes this list, so both lists must stay the same length.
        val normalImgs = ArrayList<Int>()
        normalImgs.add(normalImgs.size, R.mipmap.ic_meng)
        normalImgs.add(normalImgs.size, R.mipmap.ic_yu)

        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return normalTitles.size
            }

            // Called once per tab index below getCount; every tab gets its own inflated item view,
            // and the listeners below capture that view's ImageView.
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                val itemView = layoutInflater.inflate(R.layout.item_indicator_title, null)
                val iv = itemView.findViewById<ImageView>(R.id.iv)
                iv.setImageResource(normalImgs[index])
                commonPagerTitleView.setContentView(itemView)
                commonPagerTitleView.setOnPagerTitleChangeListener(object :
                    CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onSelected(index: Int, totalCount: Int) {

                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        // Sets the icon back to this tab's own image from normalImgs when another
                        // tab becomes selected.
                        iv.setImageResource(normalImgs[index])
                    }

                    override fun onLeave(
                        index: Int,
                        totalCount: Int,
                        leavePercent: Float,
                        leftToRight: Boolean
                    ) {
                        // Opacity falls from 1 to 0.5 as the tab is left: at leavePercent 0.4 the
                        // alpha is 1 - 0.2 = 0.8.
                        iv.alpha = 1 - leavePercent * 0.5f
                    }

                    override fun onEnter(
                        index: Int,
                        totalCount: Int,
                        enterPercent: Float,
                        leftToRight: Boolean
                    ) {
                        // Opacity rises from 0.5 to 1 as the tab is entered, so halfway through a
                        // swipe (0.5) both tabs sit at 0.75.
                        iv.alpha = 0.5f + enterPercent * 0.5f
                    }

                })
                commonPagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Uses the index captured when this tab was built, so each tab jumps to
                        // the page at the same list position.
                        findViewById<ViewPager>(R.id.vp).currentItem = index
                    }
                })

                return commonPagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // With MODE_EXACTLY the line is a fixed 15dp wide rather than the title's width,
                // and a 2dp radius on a 4dp-high line gives fully rounded ends.
                indicator.lineWidth = SizeUtils.dp2px(15f).toFloat()
                indicator.lineHeight = SizeUtils.dp2px(4f).toFloat()
                indicator.roundRadius = SizeUtils.dp2px(2f).toFloat()
                indicator.setColors(Color.WHITE)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                return indicator
            }

        }
        // In adjust mode the navigator spreads the two tabs across its full width instead of
        // scrolling them.
        commonNavigator.adjustMode = true

        val magicIndicator = findViewById<MagicIndicator>(R.id.mi)
        val viewPager = findViewById<ViewPager>(R.id.vp)
        // The fragments, titles, indicator, pager and navigator built above are all handed over
        // here in one call.
        OtherUtil.setVpAndIndicator(
            supportFragmentManager,
            fragments,
            normalTitles,
            magicIndicator,
            viewPager,
            commonNavigator
        )
    }

    /**
     * Returns false to the BaseActivity hook; this goes with the transparent status bar set in
     * onCreate.
     */
    override fun statusBarTextBlack(): Boolean {
        return false
    }
}
