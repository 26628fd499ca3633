/*
 * Defers a fragment's first data load until onResume and skips it while a load runs or after one
 * finishes. mPage starts paging at 1.
 */
package com.valvarex.pro.like.base

import com.valvarex.pro.like.ui.base.BaseFragmentX

abstract class BaseLazyFragmentX : BaseFragmentX() {

    var mHasLoaded = false
    var mIsLoading = false

    var mPage = 1

    abstract fun lazyLoadData()

    override fun onResume() {
        super.onResume()
        // Subclasses must set mIsLoading and mHasLoaded themselves. If they don't, every resume
        // calls lazyLoadData again.
        if (!mIsLoading && !mHasLoaded) {
            lazyLoadData()
        }
    }
}
