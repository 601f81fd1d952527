/*
 * Base for screens that show a server-fed list in pages and fill it through subclass hooks.
 * onCreateView builds the adapter over the shared rows list, and its scroll listener calls
 * checkNextPage near the end of the list. reload and checkNextPage both set isLoading and call
 * loadFromServer, which posts the request; the reply lands in onSTMSuccess or onSTMError, and
 * those clear isLoading again. The cursor from the last reply drives the next page. Lifecycle
 * callbacks pause, resume and destroy any AdRow entries, and pull-to-refresh is enabled only while
 * the list sits at its top.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixletor.tvbmytv.activity.TVBFragmentActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EmptyListRow;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.ScrollUtil;
import com.garmerel.androidbase.util.Common;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.garmerel.androidbase.widget.list.ListRowAdapter;
import com.cydara.vod.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class TVBListFragment extends TVBFragment  {

	public String TAG = TVBListFragment.class.getSimpleName();
	
	public boolean needLoadMore = true;
	public boolean needLoadingbar = true;
	public int hits = 5;
	boolean needPullToRefresh = true;

	/**
	 * The layout must contain list_container and list_view; swipe_container is optional and is
	 * looked up by initPTR.
	 */
	public int layoutRes = R.layout.page_list_base;
	
	ViewGroup listContainer;
	ListView listView;
	
	String apiPath;
	boolean isLoading = false;
	/**
	 * Set once a reply carries neither numReturned nor numResults; checkNextPage then stops paging
	 * until reload clears it.
	 */
	boolean isLoadAll = false;
	boolean isLoadMore = false;
	
	String emptyLabel;
	
	public SwipeRefreshLayout swipeLayout;
	
	boolean isListReuse = true;
	
	/**
	 * The cursor already used for a next-page request, so repeated scroll events at the bottom
	 * cannot ask for the same page twice.
	 */
	public String previewCursor;
	
	/**
	 * Reflective handle on the support Fragment's private mChildFragmentManager. It stays null if
	 * the lookup fails, and onDetach then skips the reset.
	 */
	private static final Field sChildFragmentManagerField;
	
	static {
		Field f = null;
		try {
		    f = Fragment.class.getDeclaredField("mChildFragmentManager");
		    f.setAccessible(true);
		} catch (NoSuchFieldException e) {
		    Common.e("Error getting mChildFragmentManager field" + e);
		}
		sChildFragmentManagerField = f;
	}
	
	/**
	 * Ad rows are destroyed first, then the adapter is invalidated and detached from the ListView
	 * before the superclass tears down.
	 */
	@Override
	public void onDestroy() {
		for(ListRow row:rows){
			if(row instanceof AdRow){
				((AdRow) row).destroy();
			}
		}
		if(listAdapter!=null){
			listAdapter.notifyDataSetInvalidated();
		}
		listAdapter = null;
		if(listView!=null){
			listView.setAdapter(null);
		}
		super.onDestroy();
	}
	
	/**
	 * Subclasses add the row type names their rows use. The caller always appends EmptyListRow
	 * afterwards, so it is always the last type.
	 */
	public abstract void onInitRowType(ArrayList<String> rowTypeList);

	ListRowAdapter listAdapter;

	/**
	 * Backing list for the adapter; after any change, notifyDataSetChanged must be called.
	 */
	ArrayList<ListRow> rows = new ArrayList<ListRow>();
	
	View headerView;
	
	/**
	 * Double because onSTMSuccess casts the parsed JSON numbers to Double; numReturned == 0 stops
	 * paging.
	 */
	public double numResults;
	public double numReturned;
	public ArrayList<String> rowTypeList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(layoutRes, container, false);

		listContainer = (ViewGroup) rootView.findViewById(R.id.list_container);
		listView = (ListView) rootView.findViewById(R.id.list_view);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		
		// Type list is rebuilt on every view creation so the adapter gets the subclass types plus
		// EmptyListRow.
		rowTypeList = new ArrayList<String>();
		onInitRowType(rowTypeList);
		rowTypeList.add(EmptyListRow.class.getSimpleName());
		listAdapter = new ListRowAdapter(listView, rows,
				event, rowTypeList);
		// isListReuse only takes effect if setIsListReuse was called before this point or before
		// reCreateAdpater.
		if(!isListReuse){
			listAdapter.setIsReuse(false);
		}
		// The header is added before setAdapter so it is part of the list when the adapter is
		// attached.
		if(headerView!=null){
			listView.addHeaderView(headerView);
		}
		listView.setAdapter(listAdapter);

		initPTR();

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Errors from measuring the scroll offset are ignored so they cannot stop paging
				// or the pull-to-refresh logic.
				try {
					scrollUtil.getScrollY((ListView) absView);
				} catch (Exception ex) {

				}

				// Example: first visible 10, visible 5, total 15 gives lastItem 15, which equals
				// total, so the next page is requested. totalItemCount counts the header too.
				int lastItem = firstVisibleItem + visibleItemCount;
				if (lastItem == totalItemCount) {
					if (needLoadMore) {
						checkNextPage();
					}
				}
				
				int rowOneTop = 0;
				if (listView != null && listView.getChildCount() != 0) {
					rowOneTop = absView.getChildAt(0).getTop();
				}
				// pull to refresh is only allowed when the list is scrolled to the very top
				if(swipeLayout!=null && needPullToRefresh){
					// Refresh is allowed only when the first child's top is at or below the list's
					// top edge and position 0 is showing.
					boolean isEnable = (rowOneTop>=0 && firstVisibleItem==0);
					swipeLayout.setEnabled(isEnable);
				}
				_onScroll(absView, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			
		});

		super.onCreateView(inflater, container, savedInstanceState);

		return rootView;
	}
	
	void initPTR(){
		// swipe_container may be absent, in which case pull-to-refresh stays off and swipeLayout
		// is null.
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		if (swipeLayout != null) {
			
			if(needPullToRefresh){
				setPTR();
			}else{
				setNoPTR();
			}

			
			swipeLayout.setColorScheme(R.color.green, R.color.dark_grey,
					R.color.green, R.color.dark_grey);
		}	
	}
	
	public void setPTR(){
		needPullToRefresh = true;
		swipeLayout.setEnabled(true);
		// On a pull, refresh is switched off, and after 3000 ms the list is reloaded and refresh
		// is turned back on. The Handler is bound to the thread that handles the pull.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				setNoPTR();
				Log.e("","onRefresh");
				new Handler().postDelayed(new Runnable(){
				     public void run() {
				    	reload();
				    	setPTR();
				     } 
				}, 3000L);
			}
		});
	}
	
	/**
	 * Also clears needPullToRefresh, so the scroll listener stops re-enabling the layout until
	 * setPTR runs.
	 */
	public void setNoPTR(){
		needPullToRefresh = false;
		swipeLayout.setEnabled(false);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				
			}
		});
	}
	
	/**
	 * Same as the no-argument form, but for a swipe layout that lives outside this fragment's
	 * layout.
	 */
	public void initPTR(SwipeRefreshLayout _swipeLayout) {
		swipeLayout = _swipeLayout;
		if (swipeLayout != null) {
			
			if(needPullToRefresh){
				setPTR();
			}else{
				setNoPTR();
			}

			
			swipeLayout.setColorScheme(R.color.green, R.color.dark_grey,
					R.color.green, R.color.dark_grey);
		}	
	}
	
	/**
	 * Builds a new adapter over the same rows. The header is removed before it is re-added so it
	 * is not attached twice.
	 */
	public void reCreateAdpater(){
		ArrayList<String> rowTypeList = new ArrayList<String>();
		onInitRowType(rowTypeList);
		rowTypeList.add(EmptyListRow.class.getSimpleName());
		listAdapter = new ListRowAdapter(listView, rows,
				event, rowTypeList);
		
		if(!isListReuse){
			listAdapter.setIsReuse(false);
		}
		
		if(headerView!=null){
			listView.removeHeaderView(headerView);
			listView.addHeaderView(headerView);
		}
		
		listView.setAdapter(listAdapter);
	}
	
	
	@Override
	public void onDetach() {
		Log.e("","GC onDetach");
		super.onDetach();
		
		if (sChildFragmentManagerField != null)
        {
            try
            {
                // Clears the child fragment manager reference on this instance after detaching.
                sChildFragmentManagerField.set(this, null);
            } catch (Exception e)
            {
            	Common.e("Error setting mChildFragmentManager field" + e);
            }
        }
		
		for(ListRow row:rows){
			if(row instanceof AdRow){
				((AdRow) row).destroy();
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		Common.i(getClass().getSimpleName()+" notificationHandler ADD");
		
		getDrawerFragmentActivity().initMenu();
		
		// Each ad resumes. Ads whose index in rows lies in the visible range refresh now, and the
		// rest are only flagged to refresh later.
		for(ListRow row:rows){
			if(row instanceof AdRow){
				((AdRow) row).resume();
				int i = rows.indexOf(row);
				if(i<listView.getFirstVisiblePosition() || i> listView.getLastVisiblePosition()){
					((AdRow) row).setNeedRefresh(true);
				}else{
					((AdRow) row).refreshAd(getActivity());
				}
			}
		}
	}
	
	@Override
	public void onPause(){
		Common.i(getClass().getSimpleName()+" notificationHandler REMOVE");

		for(ListRow row:rows){
			if(row instanceof AdRow){
				((AdRow) row).pause();
			}
		}
		// Stops the spinner so it is not left running while the fragment is paused.
		if(swipeLayout!=null){
			swipeLayout.setRefreshing(false);
		}
		super.onPause();
	}
	
	public void onNewIntent(Intent intent){
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.e(TAG,"onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void _onRowBtnClick(View view, ListRow row, Bundle args) {
		
	}
	
	public void _onListRowClick(View view, int position, ListRow row) {
		
	}
	
	/**
	 * Forwards adapter callbacks to the overridable _onListRowClick and _onRowBtnClick hooks.
	 */
	ListEvent event = new ListEvent() {
		@Override
		public void onListRowClick(View view, int position, ListRow row) {
			TVBListFragment.this._onListRowClick(view, position, row);
		}

		@Override
		public void onRowBtnClick(View view, ListRow row, Bundle args) {
			
			TVBListFragment.this._onRowBtnClick(view, row, args);
		}
	};

	/**
	 * Redraws the list. It runs on the main looper through notificationHandler.
	 */
	protected void handleNotification(Message msg) {
		listAdapter.notifyDataSetChanged();
	}

	public void onReload() {
		
	}
	
	public void onPrepareParams(HashMap<String, String> map) {
		
	}
	
	public void onLoadError(String result, String code, String msg) {
		
	}
	
	public void _onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	
	/**
	 * Cancels any request in flight through stm.killAll, empties the list and resets cursor,
	 * previewCursor and isLoadAll. It then calls the onReload hook before the first page is
	 * loaded.
	 */
	public void reload() {
		isLoadMore = false;
		
		if(isLoading){
			stm.killAll();
			isLoading = false;
		}
		
		if (!isLoading) {
			
			rows.clear();
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
			
			isLoading = true;
			cursor = null;
			previewCursor = null;
			isLoadAll = false;
			onReload();
			if(needLoadingbar && swipeLayout!=null){
				swipeLayout.setRefreshing(true);
			}
			Log.i(TAG, "reload");
			loadFromServer();
		}
	}

	/**
	 * Paging token from the last reply; null or empty means there is no next page.
	 */
	public String cursor;

	/**
	 * Example: cursor "a2", previewCursor null, rows not empty and nothing loading, so
	 * previewCursor becomes "a2" and a page is loaded. Later calls return false until a reply
	 * stores a different cursor.
	 */
	public boolean checkNextPage() {
		if (cursor != null && !cursor.equalsIgnoreCase("") && !cursor.equalsIgnoreCase(previewCursor)) {
			if (numReturned == 0) {
				return false;
			}
			
			Log.e(TAG,"isLoading"+isLoading+" isLoadAll"+isLoadAll+" rows.size()"+rows.size());
			if (isLoading || isLoadAll || rows.size()==0) {
				
				return false;
			}
			
			isLoadMore = true;
			previewCursor = cursor;
			isLoading = true;
			if (swipeLayout != null)
				swipeLayout.setRefreshing(true);
			loadFromServer();
			return true;
		}
		return false;
	}

	/**
	 * Subclasses turn the reply into rows here and notify the adapter.
	 */
	public abstract void onLoadSuccess(Map json, Map meta);

	public void onSTMStart() {
		listView.setEmptyView(null);
	}

	public void onSTMSuccess(Map json, Map meta) {
		
		if (swipeLayout != null)
			swipeLayout.setRefreshing(false);

		// A cursor in the reply also clears isLoadAll, so paging can continue.
		if(json.containsKey("cursor")){
			cursor = (String) json.get("cursor");
			Log.e(TAG,"saved cursor"+cursor);
			isLoadAll = false;
		}
		
		if(json.containsKey("numReturned")){
			numReturned = (Double) json.get("numReturned");
			Log.e(TAG,"numReturned"+numReturned);
		}else if(json.containsKey("numResults")){
			numResults = (Double) json.get("numResults");
			Log.e(TAG,"numResults"+numResults);
		}else{
			isLoadAll = true;
		}
		
		if (rows.size() == 0) {
			if(emptyLabel!=null){
			}
		}

		onLoadSuccess(json, meta);

		// isLoading is cleared only after onLoadSuccess, so scroll events fired while rows are
		// added cannot start another page.
		isLoading = false;
	}

	public void onSTMError(Map json, Map meta) {
		
		if (swipeLayout != null)
			swipeLayout.setRefreshing(false);
		
		isLoading = false;

	}

	public void loadFromServer() {

		try{
		
		if (swipeLayout != null)
			swipeLayout.setRefreshing(true);

		if (apiPath != null && !apiPath.equalsIgnoreCase("")) {
			// Common server parameters come from App, and the subclass extends them in
			// onPrepareParams before the request is built as SERVER_PREFIX plus apiPath.
			HashMap<String, String> p = App.me.serverParams();
			onPrepareParams(p);
			stm.startTask(ServerLink.SERVER_PREFIX + apiPath, p, new TVBServerTaskListener(stm) {

				@Override
				public void onStart() {
					onSTMStart();
				}

				@Override
				public void onSuccess(String result) {
					// json and meta are the listener's own fields.
					onSTMSuccess(json, meta);
				}

				@Override
				public void onError(String result, String code, String msg) {
					try {
						// The server message is shown only when no no-network dialog was shown; a
						// failure here must not stop onSTMError.
						if (!com.ixletor.tvbmytv.Common.checkAndShowNoNetworkDialog(getActivity())) {
							if(msg!=null){
								showMsg(msg);
							}
						}
					} catch (Exception e) {
					}
					onSTMError(json, meta);
				}

			});
		} else {
			// With no apiPath, nothing is sent, and onSTMError still clears isLoading and the
			// spinner.
			onSTMError(null, null);
		}
		
		}catch(Exception ex){
			ex.printStackTrace();
		}

	}
	
	public void onSaveInstanceState (Bundle outState){
		
	}

	public TVBFragmentActivity getFragmentActivity() {
		return (TVBFragmentActivity) getActivity();
	}
	
	public void setIsListReuse(boolean isReuse){
		isListReuse = isReuse;
	}


	/**
	 * Bound to the main looper so handleNotification can touch views whichever thread sends the
	 * message. Its exceptions are logged, not thrown.
	 */
	protected final Handler notificationHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				handleNotification(msg);
			} catch (Exception e) {
				Common.e(e);
			}
		}
	};
	
	boolean isSystemScroll = false;
	/**
	 * Scrolls the list to offset scroll by code. While this runs, the paging listener from
	 * onCreateView is replaced by one that, each time scrolling goes idle, retries
	 * smoothScrollToPositionFromTop(y, scroll) until checkIsScrolledToPos passes.
	 * setScrollListener is then called so subclasses can restore their listener.
	 */
	void systemScroll(final int y,final int scroll){
		isSystemScroll = true;
		Log.e(TAG,":::::::systemScroll");
		if(checkIsScrolledToPos(scroll)){
			isSystemScroll = false;
			setScrollListener();
		}else{
			listView.setOnScrollListener(new AbsListView.OnScrollListener(){
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						if(isSystemScroll){
							if(checkIsScrolledToPos(scroll)){
								isSystemScroll = false;
								setScrollListener();
							}else{
								listView.smoothScrollToPositionFromTop(y, scroll, 0);
							}
						}else{
							setScrollListener();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					_onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				
			});
			listView.setSelection(0);
			// With scroll 0, setSelection(0) already reaches the target, so the system scroll ends
			// at once.
			if(scroll==0){
				isSystemScroll = false;
				setScrollListener();
			}else{
				// Posted so the smooth scroll starts after setSelection has been laid out.
				listView.post(new Runnable() {
					@Override
					public void run() {
						listView.smoothScrollToPositionFromTop(0, scroll, 0);
					}
				});
			}
			
		}
		
	}
	
	boolean checkIsScrolledToPos(int pos) {
		// Compares absolute values, so an offset of -120 and a target of 120 count as reached.
		return Math.abs(scrollUtil.getScrollY(listView))==Math.abs(pos);
    }
	
	ScrollUtil scrollUtil = new ScrollUtil();
	public void setScrollListener(){
		
	}
	
	public void checkNextPage(int firstVisibleItem, int visibleItemCount,
			int totalItemCount){
		int lastItem = firstVisibleItem + visibleItemCount;
		if (lastItem == totalItemCount) {
			checkNextPage();
		}
	}
	
	/**
	 * Matching rows are collected first and removed afterwards, so removing inside the index loop
	 * cannot skip the row that follows each removal.
	 */
	public void removeDummyLishRow(boolean isNotify){
		ArrayList<ListRow> removeRows = new ArrayList<ListRow>();
		for(int i=0;i<rows.size();i++){
			if(rows.get(i) instanceof DummyHeightRow){
				removeRows.add(rows.get(i));
			}
		}
		for(ListRow row:removeRows){
			rows.remove(row);
		}
		if(isNotify){
			listAdapter.notifyDataSetChanged();
		}
	}
}
