/*
 * Shows an income page and a settlement page in a ViewPager, with two tab indicators above it that
 * always match the visible page. initView has to build the fragments, then the adapter, then the
 * pager, in that order, because each step reads the field set by the one before. A tab click and a
 * page swipe both end in updateTabStyle, which recolours the two tabs. INCOME stands for page 0
 * and SETTLEMENT for page 1.
 */
package com.valvarex.pro.like.ui.activity

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.ui.fragment.IncomeFragment
import com.valvarex.pro.like.ui.fragment.SettlementFragment
import kotlinx.android.synthetic.main.activity_income_list.*
import org.jetbrains.anko.textColor

/**
 * 描述：收益列表
 */
class IncomeListActivity : BaseTitleActivity() {

    /**
     * Holds the pages in pager order: index 0 is the income page and index 1 the settlement page.
     * getItem and getCount read this list, so it must be filled before the adapter is queried.
     */
    private var mFragments: List<Fragment> = mutableListOf()

    /**
     * Stays null until initAdapter runs. initViewPager hands it to the pager, so initAdapter must
     * come first.
     */
    private var mAdapter: FragmentPagerAdapter? = null
    //收益类型 0：收益  1：结算
    enum class IncomeType {
        INCOME,
        SETTLEMENT
    }

    /**
     * The order matters: the adapter reads mFragments, and the pager takes mAdapter.
     */
    override fun initView() {
        initFragments()
        initAdapter()
        initViewPager()
        initClick()
    }

    private fun initClick() {
        // Restyles the tab at once, then switches the page. If the page really changes,
        // onPageSelected applies the same style again.
        layout_incomeIndicator.setOnClickListener {
            updateTabStyle(IncomeType.INCOME)
            viewPager.currentItem = 0
        }
        layout_settlementIndicator.setOnClickListener {
            updateTabStyle(IncomeType.SETTLEMENT)
            viewPager.currentItem = 1
        }
    }

    private fun initFragments() {
        val incomeFragment = IncomeFragment()
        val settlementFragment = SettlementFragment()
        mFragments = arrayListOf(incomeFragment, settlementFragment)
    }


    private fun initAdapter() {
        //使用FragmentPagerAdapter时，Fragment不会被销毁，而FragmentStatePagerAdapter在每一个对应的Fragment使用完成后，
        //都会将其进行摧毁。
        //FragmentPagerAdapter 适用于少量的，固定的也就是长度不会发生太大变化的界面。
        //在这里我们使用 FragmentPagerAdapter。
        mAdapter = object : FragmentPagerAdapter(supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // position runs from 0 to getCount() - 1. The same two fragment instances are returned
            // on every call.
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }
        }
    }

    private fun initViewPager() {
        // With only two pages, a limit of 2 keeps both fragments attached. The adapter behaviour
        // still resumes only the visible one.
        viewPager.offscreenPageLimit = 2
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only positions 0 and 1 restyle the tabs; any other position leaves them as they are.
            override fun onPageSelected(position: Int) {
                viewPager.currentItem = position
                if (position == 0) {
                    updateTabStyle(IncomeType.INCOME)
                } else if (position == 1) {
                    updateTabStyle(IncomeType.SETTLEMENT)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        viewPager.adapter = mAdapter
    }

    /**
     * The selected tab gets a purple background and purple text, and the other gets a white
     * background and #999999 text. For example, SETTLEMENT makes settlementIndicator purple and
     * incomeIndicator white.
     */
    private fun updateTabStyle(bottomIndex: IncomeType) {
        when (bottomIndex) {
            IncomeType.INCOME -> {
                // getDrawable on a colour resource gives a solid colour drawable for the
                // background.
                incomeIndicator.background = getDrawable(R.color.purple)
                settlementIndicator.background = getDrawable(R.color.white)
                tv_incomeIndicator.textColor = ContextCompat.getColor(this, R.color.purple)
                tv_settlementIndicator.textColor = ContextCompat.getColor(this, R.color.color_999999)
            }

            IncomeType.SETTLEMENT -> {
                incomeIndicator.background = getDrawable(R.color.white)
                settlementIndicator.background = getDrawable(R.color.purple)
                tv_incomeIndicator.textColor = ContextCompat.getColor(this, R.color.color_999999)
                tv_settlementIndicator.textColor = ContextCompat.getColor(this, R.color.purple)
            }

        }
    }

    override fun getContentId(): Int {
       return R.layout.activity_income_list
    }

    override fun initData() {

    }
}
