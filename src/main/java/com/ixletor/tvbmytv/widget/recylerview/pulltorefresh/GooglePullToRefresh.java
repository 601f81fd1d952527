package com.ixletor.tvbmytv.widget.recylerview.pulltorefresh;

import android.support.v4.widget.SwipeRefreshLayout;

public class GooglePullToRefresh {

    private final SwipeRefreshLayout swipeRefreshLayout;

    public  GooglePullToRefresh(final SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Posted to the view's message queue, so the indicator turns on after pending work. A hide
     * called right after a show runs first and is then overridden by the posted show.
     */
    public void showPullToRefresh() {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    public void hidePullToRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }
}
