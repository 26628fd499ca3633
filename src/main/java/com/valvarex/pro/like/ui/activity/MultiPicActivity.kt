/*
 * Shows a full-screen, swipeable set of pictures. The picture strings come from the "params" extra
 * and the starting page from the "position" extra. Each entry becomes one BigPicFragment, and all
 * fragments are built before the adapter exists. A ViewPager shows them, and the ci indicator is
 * bound to it.
 */
package com.valvarex.pro.like.ui.activity

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.blankj.utilcode.util.BarUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.ui.fragment.BigPicFragment
import kotlinx.android.synthetic.main.activity_multi_pic.*

class MultiPicActivity : BaseActivity() {
    val mPhotos = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_pic)
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        initView()
    }


    private fun initView() {
        iv_back.setOnClickListener {
            finish()
        }

        // If the extra is not an ArrayList, the cast throws, and the exception is caught, so
        // mPhotos stays empty.
        intent.getSerializableExtra("params")?.let {
            try {
                mPhotos.addAll(it as ArrayList<String>)
            }catch (ex: Exception){
                // extra is not a photo list; fall back to the empty placeholder below
            }
        }
        val position = intent.getIntExtra("position", 0)
        // The placeholder keeps the pager at one page or more, so a missing or wrong extra still
        // gives a single page.
        if (mPhotos.isEmpty()) mPhotos.add("")
        val fragments = mutableListOf<Fragment>()
        mPhotos.forEach {
            fragments.add(BigPicFragment.newInstance(it))
        }
        val mAdapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // getItem hands back the prebuilt fragment for that index instead of creating a new
            // one.
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size
        }

        // The limit equals the page count, so every page stays alive while swiping; with 5 photos
        // the limit is 5.
        vp.offscreenPageLimit = fragments.size
        vp.adapter = mAdapter
        vp.currentItem = position
        ci.setViewPager(vp)
        // This registers ci's observer with the adapter, so ci is told when the adapter's data set
        // changes.
        mAdapter.registerDataSetObserver(ci.dataSetObserver)
    }


}
