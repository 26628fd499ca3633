// Stand-in for Banner's OnBannerListener (com.youth.banner.listener).
package com.youth.banner.listener;

public interface OnBannerListener<T> {
    void OnBannerClick(T data, int position);
}
