/*
 * Callback that NRecyclerView invokes on a swipe-down once enableSwipeToRefresh has registered it.
 */
package com.ixletor.tvbmytv.widget.recylerview.pulltorefresh;

public interface OnPullToRefreshListener {
	void onRefresh();
}
