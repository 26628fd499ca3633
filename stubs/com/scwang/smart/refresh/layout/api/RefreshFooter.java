// Stand-in for SmartRefreshLayout's RefreshFooter (com.scwang.smart.refresh.layout.api).
package com.scwang.smart.refresh.layout.api;

public interface RefreshFooter extends RefreshComponent {
    /** Shows or leaves the "no more data" state; returns whether the footer supports it. */
    boolean setNoMoreData(boolean noMoreData);
}
