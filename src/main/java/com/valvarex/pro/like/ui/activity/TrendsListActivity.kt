/*
 * Shows a list fragment for the type and id passed in the intent, under a title built from the
 * passed name. The extras are read in onCreate before the base class's onCreate runs, and initView
 * then adds a TrendListFragment built from them. The title-bar publish action and the key events
 * are both forwarded to that fragment.
 */
package com.valvarex.pro.like.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View

import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.other.setOnClickDelay
import com.valvarex.pro.like.ui.fragment.TrendListFragment
import com.valvarex.pro.like.utils.SVGUtil
import com.valvarex.pro.like.utils.ViewUtils

import kotlinx.android.synthetic.main.activity_trends_list.*

import org.jetbrains.anko.startActivity

/**
 *    Desc: 动态列表
 */
class TrendsListActivity : BaseTitleActivity() {

    override fun getContentId(): Int = R.layout.activity_trends_list

    companion object {
        /**
         * Starts this screen with its three extras; id and name default to empty strings, so
         * callers can pass only a type.
         */
        fun startActivity(context: Context?, type: Int, id: String = "", name: String = "") {
            context?.startActivity<TrendsListActivity>("type" to type, "id" to id, "name" to name)
        }
    }

    private var mTrendListFragment: TrendListFragment? = null

    private var mType = 0
    private var mId = ""
    private var mName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        if (intent != null) {
            // With no "type" extra the screen falls back to type 5, which hides the publish
            // button.
            mType = intent.getIntExtra("type", 5)
            mId = intent.getStringExtra("id")
            mName = intent.getStringExtra("name")
        }
        // Comes after reading the extras so mType, mId and mName are set before anything the base
        // onCreate runs.
        super.onCreate(savedInstanceState)
    }

    override fun initTitleBar() {
        super.initTitleBar()
        // the publish button is only shown for type 6
        tv_title_right.visibility = if (mType == 6) View.VISIBLE else View.GONE
        tv_title_right.text = getString(R.string.publish_dynamic)
        setTitle(getString(R.string.format_dynamic_list_title, mName))
        abl.elevation = 10f
        // Tints the publish icon purple before it is set as the left drawable of the right-hand
        // title text.
        SVGUtil.changeColor(this, R.drawable.ic_dynamic_publish, R.color.purple)
        ViewUtils.setTextViewDrawableLeft(this, tv_title_right, R.drawable.ic_dynamic_publish)
    }

    override fun initView() {
        initFragment()
    }

    private fun initFragment() {
        if (intent != null) {
            // Keeps a reference to the fragment so the publish click and onKeyDown can reach it
            // later.
            mTrendListFragment = TrendListFragment.newInstance(mType, mId)
            supportFragmentManager.beginTransaction()
                .add(com.zalvavik.pro.like.R.id.fl_container, mTrendListFragment!!, "TrendListFragment")
                .commitAllowingStateLoss()
        }
    }


    override fun initData() {
        // The click handler is set on the title view whether or not it is visible, and does
        // nothing if the fragment is absent.
        tv_title_right.setOnClickDelay {
            mTrendListFragment?.publishTrend()
        }
    }

    /**
     * Lets the fragment consume key events first; only unhandled ones reach the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (mTrendListFragment != null) {
            if (mTrendListFragment!!.onKeyDown(keyCode, event)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
