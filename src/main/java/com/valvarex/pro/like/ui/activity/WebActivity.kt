/*
 * Hosts a WebView that shows either an HTML string or a URL taken from the intent, with the
 * "title" extra as its header. initView reads the extras and configures the WebView, so it must
 * run before initData, which loads mContent based on mType. Page scripts can call a "blbl" bridge
 * to post a "go_page" event or to open RankActivity. A progress bar follows the loading progress.
 * Back presses step through the web history before the activity closes.
 */
package com.valvarex.pro.like.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.util.DisplayMetrics
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import app.meltenix.kwa.common.util.MessageEvent

import com.valvarex.pro.like.R
import com.valvarex.pro.like.base.BaseTitleActivity

import kotlinx.android.synthetic.main.activity_web.*

import org.greenrobot.eventbus.EventBus

class WebActivity: BaseTitleActivity() {

    companion object {
        const val TYPE_HTML = 1 // html内容
        const val TYPE_WEB = 2 // 网址
    }

    private var mTitle = ""
    /**
     * Defaults to TYPE_WEB; initData treats every value other than TYPE_HTML as a URL.
     */
    private var mType:Int? = TYPE_WEB
    private var mContent = ""


    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        mTitle = intent.getStringExtra("title")?:""
        // A missing "type" extra falls back to TYPE_WEB.
        mType = intent.getIntExtra("type", TYPE_WEB)
        mContent = intent.getStringExtra("params")?:""
        // 标题
        tv_title.text = mTitle

        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {

        webview.settings.run {
            javaScriptEnabled = true
        }
        // Page JavaScript calls blbl.goPage(...). Android runs these calls on a WebView background
        // thread, not on the main thread.
        webview.addJavascriptInterface(BlblInterface(), "blbl")
        webview.setInitialScale(220)
        val dm = DisplayMetrics()
        // If the metrics can't be read, dm keeps its unset density and falls through to the else
        // branch, which gives MEDIUM.
        windowManager?.defaultDisplay?.getMetrics(dm)
        // Example: a 320 dpi (xhdpi) screen gets FAR, while a 480 dpi (xxhdpi) screen is not
        // listed and gets MEDIUM.
        when (dm.densityDpi) {
            DisplayMetrics.DENSITY_LOW -> {
                //ldpi
                webview.settings.defaultZoom = WebSettings.ZoomDensity.CLOSE
            }

            DisplayMetrics.DENSITY_MEDIUM -> {
                //mdpi
                webview.settings.defaultZoom = WebSettings.ZoomDensity.MEDIUM
            }

            DisplayMetrics.DENSITY_TV, DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH -> {
                //hdpi / xhdpi / tvdpi
                webview.settings.defaultZoom = WebSettings.ZoomDensity.FAR
            }

            else -> webview.settings.defaultZoom = WebSettings.ZoomDensity.MEDIUM
        }
    }

    inner class BlblInterface {
        @JavascriptInterface
        fun goPage(param: String) {

            // "trend" only posts an event for another subscriber to handle. "rank" opens a screen
            // directly. Any other value does nothing.
            when(param){
                "trend"->{
                    EventBus.getDefault().post(MessageEvent("go_page", "trend"))
                }
                "rank"->{
                    startActivity(Intent(this@WebActivity,RankActivity::class.java))
                }
            }

        }
    }

    @SuppressLint("AddJavascriptInterface")
    override fun initData() {
        when (mType) {
            TYPE_HTML -> {
                // The base URL and history URL are null, and mContent is treated as UTF-8 HTML.
                webview.loadDataWithBaseURL(null, mContent, "text/html", "UTF-8", null)
            }
            TYPE_WEB -> {
                webview.loadUrl(mContent)
            }
            else -> {
                webview.loadUrl(mContent)
            }
        }

        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(web: WebView, url: String) {
                super.onPageFinished(web, url)
                webview.title
            }
        }

        webview.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)

            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                pb.progress = newProgress
                // Example: a progress of 99 or 100 hides the bar. A later load that reports 10
                // makes it visible again.
                if (newProgress >= 99) {
                    pb.visibility = View.GONE
                } else {
                    if (pb.visibility == View.GONE) {
                        pb.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_web
    }


    override fun onBackPressed() {
        // Back first walks the page history. Only when no history is left does the activity close.
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy() so that its resources are released
        // while the activity still exists.
        webview.destroy()
        super.onDestroy()
    }

}
