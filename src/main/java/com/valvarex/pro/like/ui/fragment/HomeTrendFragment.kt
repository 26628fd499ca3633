/*
 * Builds the trend screen: a view pager with three child pages and a strip of image tabs above it.
 * initView sizes the indicator strip to 44dp and pushes it below the status bar. It then calls
 * initFragments, which creates the pages and the tab navigator and passes both, with the child
 * fragment manager, to OtherUtil.setVpAndIndicator. Each tab is an image that swaps between a
 * normal and a selected resource as the pager moves, and a tap on a tab jumps the pager to that
 * index.
 */
package com.valvarex.pro.like.ui.fragment

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.SizeUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.other.OtherUtil
import com.valvarex.pro.like.ui.base.BaseFragmentX
import com.valvarex.pro.like.ui.widget.ImageIndicator
import kotlinx.android.synthetic.main.simple_mi_vp.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * 动态fragment
 * */
class HomeTrendFragment : BaseFragmentX() {

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_mi_vp
    }

    override fun initView() {
        // New layout params replace the ones from the layout, fixing the strip at full width and
        // 44dp high; the status-bar margin is added afterwards, on top of these params.
        mi.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            SizeUtils.dp2px(44f)
        )
        BarUtils.addMarginTopEqualStatusBarHeight(mi)
        initFragments()
        initClicks()
    }

    private fun initFragments() {
        // The two list pages differ only by the number passed in: 1 for the newest tab and 2 for
        // the follow tab, matching the title order below.
        val newFragment = TrendListFragment.newInstance(1)
        val likeFragment = TrendListFragment.newInstance(2)
        val topicFragment = TopicListFragment.newInstance()
        val fList = arrayListOf<Fragment>(newFragment, likeFragment, topicFragment)
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
            }
        })
        // titles, imgs and imgsSel are parallel by index, and getCount uses titles.size, so both
        // image lists must be at least as long as titles or getTitleView will index past their
        // end.
        val titles = arrayListOf(getString(R.string.zuixin), getString(R.string.follow), getString(R.string.topic))
        val imgs = arrayListOf(R.mipmap.ic_new, R.mipmap.ic_follow, R.mipmap.ic_topictitle)
        val imgsSel = arrayListOf(R.mipmap.ic_new_sel, R.mipmap.ic_follow_sel, R.mipmap.ic_topictitle_sel)
        val dp8 = SizeUtils.dp2px(8f)
        // With adjust mode off, the tabs keep their own width instead of splitting the strip
        // evenly.
        val commonNavigator = CommonNavigator(context!!)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                // Each call builds a new title view whose only content is the padded image.
                val clipDq = CommonPagerTitleView(context)
                val imageView = ImageView(context)
                imageView.setPadding(dp8, 0, dp8, 0)
                imageView.setImageResource(imgs[index])
                clipDq.contentView = imageView
                clipDq.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onSelected(index: Int, totalCount: Int) {
                        // The index passed here is the tab's own position, so it picks that tab's
                        // selected image; onDeselected restores the normal one.
                        imageView.setImageResource(imgsSel[index])
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        imageView.setImageResource(imgs[index])
                    }

                    // Swiping between tabs has no partial effect on the images; only selection and
                    // deselection change them.
                    override fun onLeave(
                        index: Int,
                        totalCount: Int,
                        leavePercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                    override fun onEnter(
                        index: Int,
                        totalCount: Int,
                        enterPercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                }
                clipDq.setOnClickListener {
                    // A tap sets the pager page to this tab's index.
                    vp.currentItem = index
                }
                return clipDq
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                // The indicator is an ImageIndicator that draws the bitmap loaded from ic_catclaw.
                val bitmap = ImageUtils.getBitmap(R.mipmap.ic_catclaw)
                return ImageIndicator(context!!, bitmap)
            }
        }
        commonNavigator.isAdjustMode = false
        // The order of fList must match titles, because the same index links a tab to its page.
        OtherUtil.setVpAndIndicator(childFragmentManager, fList, titles, mi, vp, commonNavigator)
    }

    private fun initClicks() {
    }


    /**
     * The pages and tabs are all built in initView, so nothing is loaded here.
     */
    override fun initData() {

    }




}
