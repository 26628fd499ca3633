// Stand-in for AgentWeb (com.just.agentweb.AgentWeb).
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView put into the given parent, with a thin progress bar on top while a page loads.
 * Built with AgentWeb.with(activity).setAgentWebParent(..).useDefaultIndicator().createAgentWeb()
 * .ready().go(url).
 */
public class AgentWeb {
    private final WebCreator mWebCreator;
    private final IAgentWebSettings mAgentWebSettings;

    private AgentWeb(final WebView webView) {
        mWebCreator = () -> webView;
        mAgentWebSettings = webView::getSettings;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return mWebCreator;
    }

    public IAgentWebSettings getAgentWebSettings() {
        return mAgentWebSettings;
    }

    /** Gives the WebView it holds. */
    public interface WebCreator {
        WebView getWebView();
    }

    /** Gives the settings of the WebView. */
    public interface IAgentWebSettings {
        WebSettings getWebSettings();
    }

    public static final class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicator;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            mParent = parent;
            mLayoutParams = lp;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            mIndicator = true;
            return this;
        }

        @SuppressLint("SetJavaScriptEnabled")
        public PreAgentWeb createAgentWeb() {
            if (mParent == null) throw new NullPointerException("ViewGroup is null, please check your parameters.");
            FrameLayout frame = new FrameLayout(mActivity);
            WebView webView = new WebView(mActivity);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mIndicator) {
                final ProgressBar bar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
                bar.setMax(100);
                int height = (int) (3 * mActivity.getResources().getDisplayMetrics().density);
                frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        bar.setProgress(newProgress);
                        bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                    }
                });
            }
            if (mLayoutParams != null) {
                mParent.addView(frame, mLayoutParams);
            } else {
                mParent.addView(frame);
            }
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        /**
         * ready() does nothing in this stub, because createAgentWeb has already built and set up
         * the WebView. In AgentWeb, ready() is the step that applies the web settings and clients,
         * and go() calls it first when it was skipped.
         */
        public PreAgentWeb ready() {
            return this;
        }

        /** Loads the URL (nothing for an empty one) and gives the AgentWeb. */
        public AgentWeb go(String url) {
            if (url != null && !url.isEmpty()) {
                mAgentWeb.getWebCreator().getWebView().loadUrl(url);
            }
            return mAgentWeb;
        }
    }
}
