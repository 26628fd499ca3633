/*
 * Shows a web page in an AgentWeb view inside the base title bar. initView reads the url, title
 * and request code from the intent extras and starts loading the url. initData asks the view model
 * for entries when a code is present, and the observer in startObserve replaces the page with the
 * first entry's value. The lifecycle overrides pass resume, pause and destroy on to the underlying
 * WebView.
 */
package com.valvarex.pro.like.common.webview

import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.meltenix.kwa.common.base.MBaseVMActivity
import app.meltenix.kwa.common.util.SoftHideKeyBoardUtil
import com.blankj.utilcode.util.StringUtils
import com.just.agentweb.AgentWeb
import com.valvarex.pro.like.R
import com.valvarex.pro.like.common.webview.vm.AgenWebViewModel

class AgenWebViewActivity : MBaseVMActivity<AgenWebViewModel>() {

    var mAgentWeb: AgentWeb? = null
    lateinit var url: String
    lateinit var titleStr: String
    lateinit var code: String

    override fun initVM() = AgenWebViewModel(this)

    override fun getLayoutResId(): Int {
        return R.layout.activity_agenweb_webview
    }

    override fun isUseBaseTitleBar(): Boolean {
        return true
    }

    override fun initListener() {
    }

    override fun initView() {
        SoftHideKeyBoardUtil.assistActivity(this)
        // A missing extra becomes an empty string, so the lateinit fields are always set; an empty
        // code makes initData skip the lookup.
        url = intent.getStringExtra("text") ?: ""
        titleStr = intent.getStringExtra("title") ?: ""
        code = intent.getStringExtra("requstCode") ?: ""
        val mldz_chufanginfo_weblayout: LinearLayout? = this.findViewById(R.id.mldz_chufanginfo_weblayout)
        val mldz_chufanginfo_weblayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mldz_chufanginfo_weblayout, mldz_chufanginfo_weblayoutParams)
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url)

        // Wide viewport together with overview mode makes pages built for wider screens fit the
        // view's width rather than open zoomed in.
        mAgentWeb?.agentWebSettings?.webSettings?.let {
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
        }
        setMyTitle(titleStr)
    }

    override fun initData() {
        if (!StringUtils.isEmpty(code)) {
            mViewModel.getDictInfos(code)
        }
    }

    override fun startObserve() {
        mViewModel.getDictInfos().observe(this, Observer {
            // Replaces the page with the first entry's value. An empty result list leaves the
            // page as it is.
            it.firstOrNull()?.let { info -> mAgentWeb?.webCreator?.webView?.loadUrl(info.value) }
        })
    }

    override fun onResume() {
        super.onResume()
        // In this code mAgentWeb is set only in initView, so the !! throws if that has not
        // happened; the catch prints the error instead of crashing.
        try {
            if (mAgentWeb!!.webCreator.webView != null) {
                mAgentWeb!!.webCreator.webView.onResume()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            if (mAgentWeb!!.webCreator.webView != null) {
                mAgentWeb!!.webCreator.webView.onPause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The WebView is destroyed after super.onDestroy, and any failure here is only
            // printed.
            if (mAgentWeb!!.webCreator.webView != null) {
                mAgentWeb!!.webCreator.webView.destroy()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
