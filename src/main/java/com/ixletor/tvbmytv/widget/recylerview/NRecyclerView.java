/*
 * A FrameLayout that inflates one layout holding a RecyclerView, a swipe-refresh container, an
 * empty-view frame and a loading-view frame, and sets a single RecyclerAdapter on the list.
 * Callers pick a layout manager through the chainable mode methods, add RecyclerCell rows with
 * addCell and then call update to notify the adapter. The empty frame's visibility is recomputed
 * on each global layout of the list from the item count and the isLoading and isRefreshing flags,
 * which the show and hide methods set. Swipe refresh stays disabled until enableSwipeToRefresh
 * supplies a listener and the indicator helper.
 */
package com.ixletor.tvbmytv.widget.recylerview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixletor.tvbmytv.widget.recylerview.pulltorefresh.GooglePullToRefresh;
import com.ixletor.tvbmytv.widget.recylerview.pulltorefresh.OnPullToRefreshListener;
import com.cydara.vod.R;

public class NRecyclerView extends FrameLayout {

	/**
	 * While either flag is true the empty view stays hidden; the loading and swipe show/hide
	 * methods set them.
	 */
	private boolean isRefreshing;
	private boolean isLoading;
	public RecyclerView recyclerView;
	private FrameLayout emptyView;
	private FrameLayout loadingView;
	/**
	 * The same instance is set on recyclerView, and addCell, clear and update all go through it.
	 */
	public RecyclerAdapter adapter;
	private int visibleThreshold = 10;
	public SwipeRefreshLayout swipeRefreshLayout;
	private GooglePullToRefresh pullToRefresh;

	private OnPullToRefreshListener onPullToRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;
	
	private RecyclerView.LayoutManager layoutManager;
	private int spanCount = 1;
	
	public NRecyclerView(final Context context) {
        this(context, null);
    }

    public NRecyclerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * setupViews must run first, because the layout mode and the adapter both need recyclerView
     * from the inflated layout; vertical linear is the default manager.
     */
    private void init() {
    	setupViews();
    	verticalLinearMode();
    	setupAdapter();
    }
    
    private void setupViews() {
    	// Inflated with attachToRoot true, so the children join this frame and the findViewById
    	// calls below can reach them.
    	LayoutInflater.from(getContext()).inflate(R.layout.nrv_view_nrecyclerview, this, true);
        
        recyclerView = (RecyclerView) findViewById(R.id.nrv_recycler_view);
        // Emptiness is checked on each layout pass, so the empty view follows changes from update
        // or clear once the list lays out again, not at the call itself.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				setupEmptyView();
			}
		});
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        	@Override
        	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        		super.onScrolled(recyclerView, dx, dy);
        	}
        });
        
        emptyView = (FrameLayout) findViewById(R.id.nrv_empty_view);
        loadingView = (FrameLayout) findViewById(R.id.nrv_loading_view);
        
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.nrv_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
            	// Reached only after enableSwipeToRefresh, because swiping is disabled below until
            	// that method enables it and stores the listener.
            	onPullToRefreshListener.onRefresh();
            }
        });
        
        swipeRefreshLayout.setEnabled(false);
    }
    
    private void setupAdapter(){
    	adapter = new RecyclerAdapter();
    	recyclerView.setAdapter(adapter);
    }
    
    public NRecyclerView verticalLinearMode(){
    	layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    	recyclerView.setLayoutManager(layoutManager);
    	return this;
    }
    
    public NRecyclerView horizontalLinearMode(){
    	layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    	recyclerView.setLayoutManager(layoutManager);
    	return this;
    }
    
    /**
     * Replaces the current manager; spanCount goes straight to GridLayoutManager, so 3 lays cells
     * out three per row.
     */
    public NRecyclerView gridMode(int spanCount){
    	layoutManager = new GridLayoutManager(getContext(), spanCount);
    	recyclerView.setLayoutManager(layoutManager);
    	return this;
    }
    
    /**
     * Inflated with attachToRoot false and then added to the empty frame; repeated calls stack
     * views in that frame rather than replacing them.
     */
    public NRecyclerView setEmptyView(@LayoutRes int layoutRes){
    	View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
    	emptyView.addView(view);
    	return this;
    }
    
    public NRecyclerView setEmptyView(View view){
    	emptyView.addView(view);
    	return this;
    }
    
    private void setupEmptyView(){
    	// Shown only when there are zero items and neither flag is set; with 0 items while
    	// showSwipeLoading is active it stays gone, so only the spinner is visible.
    	if(emptyView != null && adapter.getItemCount() <= 0 && !isLoading && !isRefreshing){
    		emptyView.setVisibility(View.VISIBLE);
    	}else{
    		emptyView.setVisibility(View.GONE);
    	}
    }
    
    public NRecyclerView setLoadingView(@LayoutRes int layoutRes){
    	View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
    	loadingView.addView(view);
    	return this;
    }
    
    public NRecyclerView setLoadingView(View view){
    	loadingView.addView(view);
    	return this;
    }
    
    public void showLoadingView(){
    	// The flag is set so that the next layout pass keeps the empty view hidden while loading.
    	isLoading = true;
    	loadingView.setVisibility(View.VISIBLE);
    }
    
    public void hideLoadingView(){
    	isLoading = false;
    	loadingView.setVisibility(View.GONE);
    }
    
    public NRecyclerView enableSwipeToRefresh(OnPullToRefreshListener onPullToRefreshListener){
    	this.pullToRefresh = new GooglePullToRefresh(swipeRefreshLayout);
    	swipeRefreshLayout.setEnabled(true);
    	this.onPullToRefreshListener = onPullToRefreshListener;
    	return this;
    }
    
    /**
     * Throws if enableSwipeToRefresh was never called; the flag changes at once, but the indicator
     * appears only when the posted show runs.
     */
    public void showSwipeLoading(){
    	checkPullToRefresh();
    	isRefreshing = true;
    	pullToRefresh.showPullToRefresh();
    }
    
    public void hideSwipeLoading(){
    	checkPullToRefresh();
    	isRefreshing = false;
    	pullToRefresh.hidePullToRefresh();
    }
    
    private void checkPullToRefresh(){
    	if(pullToRefresh == null) throw new RuntimeException("You haven't set any PullToRefresh module yet.");
    }
    
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
    	this.onLoadMoreListener = onLoadMoreListener;
    }
    
    public void addCell(RecyclerCell cell){
    	adapter.addCell(cell);
    }
    
    /**
     * Empties the adapter's list without notifying it; call update afterwards so the list redraws.
     */
    public void clear(){
    	adapter.clear();
    }
    
    /**
     * Returns whatever adapter recyclerView holds, which is the adapter field unless it was
     * replaced through the public recyclerView.
     */
    public RecyclerView.Adapter getAdapter(){
    	return recyclerView.getAdapter();
    }
    
    public void addItemDecoration(RecyclerView.ItemDecoration decoration){
    	recyclerView.addItemDecoration(decoration);
    }
    
    public void update(){
    	adapter.notifyDataSetChanged();
    }
    
    
}
