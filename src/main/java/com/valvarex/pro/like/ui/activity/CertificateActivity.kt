/*
 * Walks the user through three fragment steps in one container: real-name check, then info, then
 * result. Each step's success callback swaps in the next fragment, and the first callback passes
 * its data on. Back finishes the whole flow rather than stepping back.
 */
package com.valvarex.pro.like.ui.activity

import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity
import com.valvarex.pro.like.ui.fragment.CerInfoFragment
import com.valvarex.pro.like.ui.fragment.CerRealFragment
import com.valvarex.pro.like.ui.fragment.CerResultFragment

class CertificateActivity : BaseTitleActivity() {
    override fun initView() {
        val realFrag = CerRealFragment()
        val infoFrag = CerInfoFragment()
        val resultFrag = CerResultFragment()
        // The first callback argument is ignored. The data is pushed into infoFrag before the
        // swap, so it is already there when that fragment is shown.
        realFrag.setRealSuccess { _, certifyId, realName, identityNumber ->
            infoFrag.setInfo(certifyId, realName, identityNumber)
            supportFragmentManager.beginTransaction()
                .replace(com.zalvavik.pro.like.R.id.fl_container, infoFrag).commit()
        }
        infoFrag.setCommitSuccess {
            supportFragmentManager.beginTransaction()
                .replace(com.zalvavik.pro.like.R.id.fl_container, resultFrag).commit()
        }

        // The first step uses add because the container starts empty. No transaction is put on the
        // back stack, so later replaces cannot be undone with back.
        supportFragmentManager.beginTransaction()
            .add(com.zalvavik.pro.like.R.id.fl_container, realFrag).commit()
    }

    override fun getContentId(): Int {
        return R.layout.activity_certificate
    }

    override fun initData() {
    }

    /**
     * Back closes the activity from any step instead of returning to the previous fragment.
     */
    override fun onBackPressed() {
        finish()
    }

    //签约完成
    fun completeSign() {
        finish()
    }
}
