/*
 * Empty defaults for the refresh and load-more callbacks, so a listener overrides only the ones it
 * needs.
 */
package com.vellatra.mj.majia3.widget.tkrefreshlayout;

/** Callbacks of TwinklingRefreshLayout; override only what you need. */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {}

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {}
}
