/*
 * Runs the search screen: a text field above one container that shows either a home fragment or a
 * result fragment. A keyword tapped in the home fragment or sent with the keyboard's search key
 * goes to search(). search() saves it to history, passes it to the result fragment and swaps the
 * container. Back, whether from the back icon, the right title text or the system key, goes from
 * results to home, or closes the screen when home is showing.
 */
package com.valvarex.pro.like.ui.activity

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.FragmentTransaction
import app.meltenix.kwa.common.retrofit.CacheUtil
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseActivity
import com.valvarex.pro.like.other.selEnd
import com.valvarex.pro.like.ui.fragment.SearchHomeFragment
import com.valvarex.pro.like.ui.fragment.SearchResultFragment
import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索界面
 */
@Suppress("PrivatePropertyName")
class SearchActivity : BaseActivity() {

    // Key under which CacheUtil keeps the search history as one comma-separated string, read and
    // rewritten only by saveHistory.
    private val SP_FIELD = "sp_field_search"

    // Each fragment is created once and reused, so goBack adds back the same home instance and
    // every search reloads the same result instance.
    private val mSearchHomeFragment: SearchHomeFragment by lazy { SearchHomeFragment() }
    private val mSearchResultFragment: SearchResultFragment by lazy { SearchResultFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initView()
        initData()
    }

    private fun initView() {
        BarUtils.setStatusBarLightMode(this, true)
        initFragments()
        et_content.requestFocus()
        initClicks()
        initListener()
        supportFragmentManager.beginTransaction().add(R.id.fl_container, mSearchHomeFragment).commit()
    }

    private fun initFragments() {
        // A tapped keyword fills the field with the cursor at the end and then runs the same
        // search as the keyboard key.
        mSearchHomeFragment.setOnKeywordClickListener {
            et_content.setText(it)
            et_content.selEnd()
            search(it)
        }
    }

    private fun initClicks() {
        iv_back.setOnClickListener { goBack() }
        tv_title_right.setOnClickListener { goBack() }
    }

    private fun initListener() {
        et_content.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val key = et_content.text.toString()
                if (key.isNotEmpty()) {
                    search(key)
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun search(keyword: String) {
        saveHistory(keyword)
        mSearchResultFragment.setKeyword(keyword)
        // replace removes the home fragment from the container, which is why goBack adds it again
        // instead of only showing it.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, mSearchResultFragment)
                .show(mSearchResultFragment).hide(mSearchHomeFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit()
        mSearchResultFragment.reload()
        KeyboardUtils.hideSoftInputByToggle(this)
    }

    //保存历史记录
    private fun saveHistory(keyword: String) {
        val cache = CacheUtil.get(SP_FIELD, "")
        val sb = StringBuilder()
        if (cache.isEmpty()) {
            sb.append("," + keyword)
        } else {
            // A HashSet drops duplicates but keeps no order: cache "a,b" with keyword "b" is
            // written back as "a,b" or "b,a".
            val mKeywords = cache.split(",")
            val set = HashSet<String>()
            set.addAll(mKeywords)
            set.add(keyword)
            for (oldKeyword in set) {
                sb.append("," + oldKeyword)
            }
        }
        // Each entry is added with a leading comma, so the first one is cut off; an empty cache
        // with keyword "x" stores just "x".
        val newHistory = if (sb.startsWith(",")) sb.substring(1, sb.length) else sb.toString()
        CacheUtil.put(SP_FIELD, newHistory)
    }

    override fun onBackPressed() {
        goBack()
    }

    private fun goBack() {
        if (mSearchResultFragment.isVisible) {
            // Clearing the field here fires no search, because this screen listens to the editor
            // action and not to text changes.
            et_content.setText("")
            supportFragmentManager.beginTransaction().add(R.id.fl_container, mSearchHomeFragment)
                    .hide(mSearchResultFragment).show(mSearchHomeFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit()
        } else {
            finish()
        }
    }

    private fun initData() {}
}
