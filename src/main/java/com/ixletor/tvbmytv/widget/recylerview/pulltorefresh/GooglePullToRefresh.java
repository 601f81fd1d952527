package com.ixletor.tvbmytv.widget.recylerview.pulltorefresh;

import android.support.v4.widget.SwipeRefreshLayout;

public class GooglePullToRefresh {

    private final SwipeRefreshLayout swipeRefreshLayout;

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(true);
        }
    };

    public  GooglePullToRefresh(final SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Posted to the view's message queue, so the indicator turns on after pending work. A hide
     * called right after a show cancels the pending posted show.
     */
    public void showPullToRefresh() {
        swipeRefreshLayout.post(showRunnable);
    }

    public void hidePullToRefresh() {
        swipeRefreshLayout.removeCallbacks(showRunnable);
        swipeRefreshLayout.setRefreshing(false);
    }
}
