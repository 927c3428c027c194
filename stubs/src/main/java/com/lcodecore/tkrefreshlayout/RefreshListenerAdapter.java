/*
 * Replacement for TwinklingRefreshLayout's RefreshListenerAdapter (not served by any registry):
 * what a TwinklingRefreshLayout calls when a refresh or a load-more starts. Both do nothing here;
 * subclasses override them and call super.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
