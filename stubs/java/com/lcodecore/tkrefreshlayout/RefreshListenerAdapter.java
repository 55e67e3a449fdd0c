/*
 * Stand-in for the TwinklingRefreshLayout library's RefreshListenerAdapter: the listener a
 * TwinklingRefreshLayout calls when the user pulls to refresh or to load more.
 */
package com.lcodecore.tkrefreshlayout;

/**
 * Both callbacks do nothing by default; override the ones needed.
 */
public abstract class RefreshListenerAdapter {

    /**
     * The content was pulled down past the trigger distance at its top.
     */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /**
     * The content was pulled up past the trigger distance at its bottom. Call
     * refreshLayout.finishLoadmore() when done.
     */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
