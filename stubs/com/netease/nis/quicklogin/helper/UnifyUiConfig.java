// Stand-in for NetEase one-tap login's UI config (com.netease.nis.quicklogin, not served): one-tap login is not available here, so no page shows it.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.view.View;

import com.netease.nis.quicklogin.listener.ClickEventListener;
import com.netease.nis.quicklogin.utils.LoginUiHelper;

/**
 * Every Builder setter in this stub ignores its value and only returns the builder. The NetEase
 * builder records each value and uses it to lay out its one-tap authorization page.
 */
public class UnifyUiConfig {

    public static class Builder {

        public Builder setStatusBarDarkColor(boolean value) { return this; }
        public Builder setNavTitleBold(boolean value) { return this; }
        public Builder setNavigationTitle(String value) { return this; }
        public Builder setNavigationTitleColor(int value) { return this; }
        public Builder setNavigationBackgroundColor(int value) { return this; }
        public Builder setNavigationIcon(String value) { return this; }
        public Builder setNavigationBackIconWidth(int value) { return this; }
        public Builder setNavigationBackIconHeight(int value) { return this; }
        public Builder setHideNavigation(boolean value) { return this; }
        public Builder setNavTitleDpSize(int value) { return this; }
        public Builder setLogoIconName(String value) { return this; }
        public Builder setLogoWidth(int value) { return this; }
        public Builder setLogoHeight(int value) { return this; }
        public Builder setLogoXOffset(int value) { return this; }
        public Builder setLogoTopYOffset(int value) { return this; }
        public Builder setHideLogo(boolean value) { return this; }
        public Builder setMaskNumberColor(int value) { return this; }
        public Builder setMaskNumberSize(int value) { return this; }
        public Builder setMaskNumberXOffset(int value) { return this; }
        public Builder setMaskNumberTopYOffset(int value) { return this; }
        public Builder setMaskNumberBottomYOffset(int value) { return this; }
        public Builder setSloganSize(int value) { return this; }
        public Builder setSloganDpSize(int value) { return this; }
        public Builder setSloganColor(int value) { return this; }
        public Builder setSloganTopYOffset(int value) { return this; }
        public Builder setSloganXOffset(int value) { return this; }
        public Builder setLoginBtnText(String value) { return this; }
        public Builder setLoginBtnTextColor(int value) { return this; }
        public Builder setLoginBtnBackgroundRes(String value) { return this; }
        public Builder setLoginBtnWidth(int value) { return this; }
        public Builder setLoginBtnHeight(int value) { return this; }
        public Builder setLoginBtnTextSize(int value) { return this; }
        public Builder setLoginBtnXOffset(int value) { return this; }
        public Builder setLoginBtnTopYOffset(int value) { return this; }
        public Builder setPrivacyTextStart(String value) { return this; }
        public Builder setProtocolText(String value) { return this; }
        public Builder setProtocolLink(String value) { return this; }
        public Builder setProtocol2Text(String value) { return this; }
        public Builder setProtocol2Link(String value) { return this; }
        public Builder setPrivacyTextEnd(String value) { return this; }
        public Builder setPrivacyTextColor(int value) { return this; }
        public Builder setPrivacyProtocolColor(int value) { return this; }
        public Builder setHidePrivacyCheckBox(boolean value) { return this; }
        public Builder setPrivacyState(boolean value) { return this; }
        public Builder setPrivacyXOffset(int value) { return this; }
        public Builder setPrivacyMarginRight(int value) { return this; }
        public Builder setPrivacySize(int value) { return this; }
        public Builder setPrivacyBottomYOffset(int value) { return this; }
        public Builder setPrivacyTextGravityCenter(boolean value) { return this; }
        public Builder setCheckedImageName(String value) { return this; }
        public Builder setUnCheckedImageName(String value) { return this; }
        public Builder setCheckBoxGravity(int value) { return this; }
        public Builder setProtocolPageNavBackIcon(String value) { return this; }
        public Builder setProtocolPageNavBackIconHeight(int value) { return this; }
        public Builder setProtocolPageNavBackIconWidth(int value) { return this; }
        public Builder setProtocolPageNavColor(int value) { return this; }
        public Builder setBackgroundImage(String value) { return this; }
        public Builder setClickEventListener(ClickEventListener listener) { return this; }
        public Builder addCustomView(View view, String viewId, int type, LoginUiHelper.CustomViewListener listener) { return this; }
        public Builder setDialogMode(boolean isDialogMode, int width, int height, int x, int y, boolean isBottom) { return this; }

        /**
         * build ignores the context and every value passed to the builder, and returns an empty
         * config, so nothing set above reaches any page.
         */
        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig();
        }
    }
}
