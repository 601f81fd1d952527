/*
 * Callback with one no-argument method, stored by NRecyclerView through setOnLoadMoreListener.
 */
package com.ixletor.tvbmytv.widget.recylerview;

public interface OnLoadMoreListener {
	void onLoadMore();
}
