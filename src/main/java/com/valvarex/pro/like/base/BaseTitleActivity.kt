/*
 * Gives subclasses a shared screen with a title bar. onCreate sets the base layout, then
 * initTitleBar wires the back button, copies the activity title and inflates the subclass's
 * content layout into fl_container, and only then run initView and initData.
 */
package com.valvarex.pro.like.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.valvarex.pro.like.R
import com.valvarex.pro.like.other.setGone
import kotlinx.android.synthetic.main.activity_base_title.*

@SuppressLint("Registered")
abstract class BaseTitleActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_title)
        // This must run before initView, because the subclass's views exist only once the layout
        // from getContentId has been inflated.
        initTitleBar()
        initView()
        initData()
    }

    protected abstract fun getContentId(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    open fun initTitleBar() {
        iv_back?.setOnClickListener { onBackPressed() }
        tv_title?.text = title
        View.inflate(this, getContentId(), fl_container)
    }

    open fun hideBackFunction(hide: Boolean) {
        iv_back.setGone(!hide)
    }

    fun showLine(show: Boolean) {
        if (line != null) line.setGone(show)
    }

    fun setTitle(title: String) {
        tv_title.text = title
        // A marquee scrolls only while the TextView is focused and selected, so the next lines
        // request both; a repeat limit of -1 makes it scroll without end.
        tv_title?.ellipsize = TextUtils.TruncateAt.MARQUEE
        tv_title?.marqueeRepeatLimit = -1
        tv_title?.requestFocus()
        tv_title?.isSelected = true
    }

}
