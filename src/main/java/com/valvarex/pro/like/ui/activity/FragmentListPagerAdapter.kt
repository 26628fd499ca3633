/*
 * Backs a view pager with a fixed list of fragments. Each page position maps directly to a list
 * index, and the page count is the list size.
 */
package com.valvarex.pro.like.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

internal class FragmentListPagerAdapter(
    @Suppress("UNUSED") private val activity: MainActivity,
    private val fragmentList: ArrayList<Fragment>,
    fm: FragmentManager, behavior: Int
) : FragmentPagerAdapter(fm, behavior) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
