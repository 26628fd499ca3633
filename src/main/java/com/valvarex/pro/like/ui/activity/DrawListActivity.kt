/*
 * Shows a three-page screen in which each page hosts a DrawFragment for one DrawType, and keeps
 * the row of tab indicators styled to match the visible page. initView builds the fragment list
 * first, because the adapter reads it and the pager then installs that adapter. Tab taps move the
 * pager and pass the type to the chosen fragment. Swipes reach the same styling through the
 * page-change listener.
 */
package com.valvarex.pro.like.ui.activity

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.ui.fragment.DrawFragment
import kotlinx.android.synthetic.main.activity_draw_list.*
import org.jetbrains.anko.textColor

class DrawListActivity : BaseTitleActivity() {

    private var mAdapter: FragmentPagerAdapter? = null
    /**
     * The index is the page position: 0 is SUCCESS, 1 is REVIEWING and 2 is FAIL. The click
     * handlers and onPageSelected hard-code this order.
     */
    private var mFragments: MutableList<DrawFragment> = mutableListOf()

    override fun initView() {
        // These steps must run in this order: getItem and getCount read mFragments, and
        // initViewPager attaches mAdapter, so both must be filled first.
        initFragments()
        initAdapter()
        initViewPager()
        initClick()
    }

    private fun initClick() {
        // Setting currentItem to a different page also fires onPageSelected, so the tabs are
        // restyled a second time with the same type.
        layout_successIndicator.setOnClickListener {
            //更新tab的颜色 设置viewPager的position
            updateTabStyle(DrawType.SUCCESS)
            viewPager.currentItem = 0
            // The index is read back from the pager, so after tapping the first tab it is 0 and
            // the SUCCESS fragment is told its type.
            mFragments[viewPager.currentItem].setDrawType(DrawType.SUCCESS)
        }
        layout_reviewingIndicator.setOnClickListener {
            updateTabStyle(DrawType.REVIEWING)
            viewPager.currentItem = 1
            mFragments[viewPager.currentItem].setDrawType(DrawType.REVIEWING)
        }
        layout_failIndicator.setOnClickListener {
            updateTabStyle(DrawType.FAIL)
            viewPager.currentItem = 2
            mFragments[viewPager.currentItem].setDrawType(DrawType.FAIL)
        }
    }


    override fun initData() {
    }


    override fun getContentId(): Int = R.layout.activity_draw_list


    private fun initFragments() {
        val mSuccessFragment = DrawFragment().apply {
            // Each type travels in the fragment's arguments under "KEY_DRAW_TYPE", and the Bundle
            // is kept if the fragment is recreated.
            arguments = Bundle().apply { putSerializable("KEY_DRAW_TYPE", DrawType.SUCCESS) }
        }
        val mReviewingFragment = DrawFragment().apply {
            arguments = Bundle().apply { putSerializable("KEY_DRAW_TYPE", DrawType.REVIEWING) }
        }
        val mFailFragment = DrawFragment().apply {
            arguments = Bundle().apply { putSerializable("KEY_DRAW_TYPE", DrawType.FAIL) }
        }

        mFragments = arrayListOf(mSuccessFragment, mReviewingFragment, mFailFragment)
    }


    private fun initAdapter() {
        // With this behaviour, only the visible page is resumed; the other pages stop at STARTED.
        mAdapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            //result一定不能为null
            override fun getItem(position: Int): Fragment = mFragments[position]

            override fun getCount(): Int = mFragments.size

        }
    }


    private fun initViewPager() {
        // A limit of 3 with only 3 pages keeps every fragment attached, so none of them is torn
        // down while swiping.
        viewPager.offscreenPageLimit = 3

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Runs for swipes and for programmatic currentItem changes. With three pages, the else
            // branch never matches.
            override fun onPageSelected(position: Int) {
                viewPager.currentItem = position
                when (position) {
                    0 -> updateTabStyle(DrawType.SUCCESS)
                    1 -> updateTabStyle(DrawType.REVIEWING)
                    2 -> updateTabStyle(DrawType.FAIL)
                    else -> {
                    }
                }
            }
        })
        viewPager.adapter = mAdapter
    }


    /**
     * Exactly one tab gets the purple background and text. The other two get a white background
     * and 999999 text.
     */
    private fun updateTabStyle(drawType: DrawType) {
        when (drawType) {
            DrawType.SUCCESS -> {
                successIndicator.background = getDrawable(R.color.purple)
                reviewingIndicator.background = getDrawable(R.color.white)
                failIndicator.background = getDrawable(R.color.white)

                tv_successIndicator.textColor = ContextCompat.getColor(this, R.color.purple)
                tv_reviewingIndicator.textColor = ContextCompat.getColor(this, R.color.color_999999)
                tv_failIndicator.textColor = ContextCompat.getColor(this, R.color.color_999999)
            }
            DrawType.REVIEWING -> {
                successIndicator.background = getDrawable(R.color.white)
                reviewingIndicator.background = getDrawable(R.color.purple)
                failIndicator.background = getDrawable(R.color.white)

                tv_successIndicator.textColor = ContextCompat.getColor(this, R.color.color_999999)
                tv_reviewingIndicator.textColor = ContextCompat.getColor(this, R.color.purple)
                tv_failIndicator.textColor = ContextCompat.getColor(this, R.color.color_999999)
            }
            DrawType.FAIL -> {
                successIndicator.background = getDrawable(R.color.white)
                reviewingIndicator.background = getDrawable(R.color.white)
                failIndicator.background = getDrawable(R.color.purple)

                tv_successIndicator.textColor = ContextCompat.getColor(this, R.color.color_999999)
                tv_reviewingIndicator.textColor = ContextCompat.getColor(this, R.color.color_999999)
                tv_failIndicator.textColor = ContextCompat.getColor(this, R.color.purple)
            }
        }
    }

    /**
     * Declaration order matches the page positions 0, 1 and 2 used above.
     */
    enum class DrawType { SUCCESS, REVIEWING, FAIL }

}
