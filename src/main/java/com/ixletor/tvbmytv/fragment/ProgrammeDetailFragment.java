/*
 * Shows one programme's detail screen as a list of rows: a header, a banner ad, a tab strip, a tab
 * indicator, and then the rows of the selected tab (catch-up, VOD or short clips). reload triggers
 * the base list load with the programme id. onLoadSuccess parses the first programme on a worker
 * thread, then on the UI thread builds the header and tabs and requests each tab's first page
 * through getProgrammeTab. Tab content collects in shared lists that updateList regroups into rows
 * after the first four, which removeTabItem keeps. A separate pooled-status request feeds the VOD
 * purchase header and the purchase sheet, and reaching the list end pages in more VOD or catch-up
 * items.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailMoreActivity;
import com.ixletor.tvbmytv.activity.ShopSubscriptionActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.ProgrammeClipMore;
import com.ixletor.tvbmytv.listrow.ProgrammeClipRow;
import com.ixletor.tvbmytv.listrow.ProgrammeEpisodeRow;
import com.ixletor.tvbmytv.listrow.ProgrammeHeaderRow;
import com.ixletor.tvbmytv.listrow.ProgrammePlayRow;
import com.ixletor.tvbmytv.listrow.ProgrammeRelatedRow;
import com.ixletor.tvbmytv.listrow.ProgrammeVodHeaderRow;
import com.ixletor.tvbmytv.listrow.TabRow;
import com.ixletor.tvbmytv.listrow.TextRow;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.FlattenedEditorialGroupItem;
import com.ixletor.tvbmytv.model.PooledStatus;
import com.ixletor.tvbmytv.model.ProgrammeHuman;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.model.ProgrammePhoto;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.model.ProgrammeVideoGroup;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.DummyRow;
import com.ixletor.tvbmytv.widget.PurchaseLayoutManager;
import com.ixletor.tvbmytv.widget.PurchaseManager;
import com.ixletor.tvbmytv.widget.TabManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ProgrammeDetailFragment extends TVBListFragment {
	
	/**
	 * Created once in onCreateView and handed to the purchase sheet's coin and subscription flows.
	 */
	public PurchaseManager purchaseManager;
	/**
	 * Programme id from the launching intent; used as the detail request id, the pooled-status and
	 * favourite parameter, and the history key.
	 */
	String targetId;
	String channelName;
	String channelId;
	String catName;
	String catId;
	String editorialName;
	String editorialId;
	PurchaseLayoutManager purchaseLayoutManager;
	/**
	 * Purchase and ownership state from the latest getPooledStatus response; null until one
	 * arrives, and while null setVodTabItem adds no rows.
	 */
	PooledStatus pooledStatus;
	/**
	 * First element of the detail response content; most row builders and click handlers read it
	 * without a null check, so they must run only after onLoadSuccess set it.
	 */
	ProgrammeItem programmeItem;
	/**
	 * Tab strip row kept at list position 2; tabCallBack casts rows.get(2) to TabRow and relies on
	 * that position.
	 */
	TabRow tabRow;
	/**
	 * Animated indicator row placed after the tab strip at position 3; it is created once and then
	 * only updated with new labels.
	 */
	DummyRow listAnimatedTabIndicator;
	/**
	 * Origin flags from the intent; _onRowBtnClick checks them in the order cat, channel,
	 * editorial to pick which context extras go to the episode screen.
	 */
	boolean isEditorial;boolean isCat;boolean isChannel;boolean isFilter;
	/**
	 * Floating tab strip that appears once the list scrolls past the header; _onScroll does
	 * nothing until addTab has created it.
	 */
	TabManager tabManager;
	View layout_programme_vod_footer;
	/**
	 * Page size of every tab request and the step added to the paging offsets, so offsets run 0,
	 * 15, 30 and so on.
	 */
	int PAGE_OFFSET=15;
	/**
	 * Index of the selected tab into item_type and item_id.
	 */
	int curtab=0;
	ArrayList<ProgrammeHuman> humanArrayList=new ArrayList<>();
	ArrayList<ProgrammePhoto> programmePhotoArrayList=new ArrayList<>();
	ArrayList<ProgrammeItem> programmeRelatedArrayList=new ArrayList<>();
	ArrayList<ProgrammeVideoGroup> programmeVideoGroupArrayList=new ArrayList<>();
	/**
	 * One inner list per episode entry of a tab response; worker threads append under this list's
	 * lock while the UI thread reads it under the same lock in setVodTabItem.
	 */
	ArrayList<ArrayList<ProgrammeVideo>> programmeVideoVOD=new ArrayList<>();
	ArrayList<ArrayList<ProgrammeVideo>> programmeVideoCatchup=new ArrayList<>();
	/**
	 * item_type and item_id run in step with the tab labels built in addTab, so the same index
	 * picks a tab's type, its id and its label.
	 */
	ArrayList<String> item_type=new ArrayList<>();
	ArrayList<String> item_id=new ArrayList<>();

	boolean isFooterShowing=false;
	/**
	 * Offsets of the last VOD and catch-up pages requested; reload sets both back to 0.
	 */
	int vodPage=0;
	int catchUpPage=0;
	/**
	 * Set when a paging request starts and cleared when it succeeds or fails, so that scroll
	 * events arriving meanwhile do not send the same page again.
	 */
	boolean isLoadingMore=false;
	/**
	 * Cleared only when a VOD or catch-up request fails or its response cannot be parsed; reload
	 * sets both back to true.
	 */
	boolean vodHasMore=true;
	boolean catchupHasMore=true;
	/**
	 * Whether the catch-up resume banner is already bound, so it is bound at most once until
	 * onPause clears the flag.
	 */
	boolean isCatchUpResumeShow=false;
	/**
	 * Episodes per list row: screens over 15 inches get 5, other tablets get 2 in portrait and 3
	 * in landscape, and phones get 1. The size test runs first, so a large tablet gets 5.
	 */
	public int getNumOfVideoRow() {
		int _num_of_row=1;
		if(App.me.getDeviceInches(getActivity())>15.0) {
			_num_of_row = 5;
		}else if(App.isTablet){
			if(App.me.isPortrait())
				_num_of_row=2;
			else
				_num_of_row=3;
		}
		return _num_of_row;
		
	}
	/**
	 * Clips per list row, picked the same way as getNumOfVideoRow except that phones get 2 instead
	 * of 1.
	 */
	public int getNumOfClipRow() {
		int _num_of_row=2;
		if(App.me.getDeviceInches(getActivity())>15.0) {
			_num_of_row = 5;
		}else if(App.isTablet){
			if(App.me.isPortrait())
				_num_of_row=2;
			else
				_num_of_row=3;
		}
		return _num_of_row;
		
	}
	/**
	 * Reads the navigation context from the intent, sets layoutRes and apiPath, then calls
	 * super.onCreateView. initView runs after that call because it looks up views in rootView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		targetId = getFragmentActivity().getIntent().getStringExtra("targetId");	
		catName = getFragmentActivity().getIntent().getStringExtra("catName");	
		catId = getFragmentActivity().getIntent().getStringExtra("catId");
		channelName = getFragmentActivity().getIntent().getStringExtra("channelName");	
		channelId = getFragmentActivity().getIntent().getStringExtra("channelId");	
				
		editorialName = getFragmentActivity().getIntent().getStringExtra("editorialName");	
		editorialId = getFragmentActivity().getIntent().getStringExtra("editorialId");	
		
		isEditorial =getFragmentActivity().getIntent().getBooleanExtra("isEditorial", false);		
		isCat =getFragmentActivity().getIntent().getBooleanExtra("isCat", false);
		isChannel =getFragmentActivity().getIntent().getBooleanExtra("isChannel", false);
		isFilter =getFragmentActivity().getIntent().getBooleanExtra("isFilter", false);
		
		layoutRes = R.layout.fragment_programme_detail;
		apiPath = ServerLink.GET_PROGRAMME_DETAIL;
		super.onCreateView(inflater, container, savedInstanceState);
		initView();
		setTitle("");
		setMenuTheme(0);
		setBack(true,R.drawable.as_btn_header_back_grn);
		setRight2(R.drawable.state_btn_title_bookmark,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A bookmark tap does nothing unless the user is logged in and the programme has
				// loaded.
				if(App.me.checkHasLogin(getFragmentActivity())  && programmeItem!=null) {
					
				
				
					// Keeps only the part before the first dot, so an id rendered as "12345.0" is
					// sent as "12345".
					final String programme_id = String.valueOf(programmeItem.getProgrammeId());
					String _id = String.valueOf(programme_id);
					if(_id.contains(".")){
						String new_id[]=_id.split("\\.");
						_id=new_id[0];
					}
					String URL = ServerLink.ADD_FAVORITE+"?programme_id="+_id;					
					// Type 4 means add and 5 means remove. Both use the same favourite URL; the
					// type goes to startTask and also picks the confirmation message after
					// success.
					int type=4;
					if(!App.me.isFav(""+targetId)){			
						
			    		// The limit of 30 favourites is checked only when adding; removing always
			    		// goes ahead.
			    		if(App.favs.size() >= 30){
			    			Common.showMessageDialog(getActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Favorites_Limit", getString(R.string.TXT_MSG_Favorites_Limit)), new Handler() {});
			    			return;
			    		}
			    		TrackingManager.startTrackButtonOther(getFragmentActivity(),"funcCall","addFav","prog",
			    		programmeItem.programme_path, targetId);
			    		
					}else{
						
						if(_id.contains(".")){
							String new_id[]=_id.split("\\.");
							_id=new_id[0];
						}
						URL =ServerLink.ADD_FAVORITE+"?programme_id="+_id;  	
						type=5;	
						TrackingManager.startTrackButtonOther(getFragmentActivity(),"funcCall","removeFav","prog",
					    programmeItem.programme_path, targetId);
					}	
					final int finalType =type;
					final View thisv = v;
					HashMap<String, String> params =  App.me.serverParams();				
					params.put("programme_id",""+targetId);	
					HashMap<String, String> header =  new HashMap<String, String>();
					header.put("token", TvbMembershipAuthApi.getToken());
					
					// The request carries the login token header; the loading indicator shows on
					// start and hides on success or error.
					stm.startTask(URL,params,header, new TVBServerTaskListener() {
						
						
						@Override
						public void onStart() {
							showLoading();
							
						}
						
						@Override
						public void onSuccess(String result) {
							// Builds the favourite summary that App.me.updateFav stores, copying
							// the pay, GoTV, coin and possession flags as "1" only when they are
							// set on the programme.
							FlattenedEditorialGroupItem fav = new FlattenedEditorialGroupItem();
							fav.programme_id = ""+programmeItem.getProgrammeId();
							fav.title = programmeItem.getTitle();
							fav.poster_ori = programmeItem.getImageUrl("ori");
							if(programmeItem.isGoTV(true)){
								fav.gotv_channel = "1";
								fav.sys_gotv_channel = "1";
							}
							if(programmeItem.isPay()){
								fav.sys_is_pay = "1";
								fav.is_pay = "1";
							}
							if(programmeItem.isGoCoin()){
								fav.sys_gocoin = "1";
								fav.gocoin = "1";
							}
							if(programmeItem.isPossess()){
								fav.possess_video = "1";
							}
							App.me.updateFav(fav);
							
							// Flips the button's selected state instead of reading isFav again, so
							// the state stays right only if it matched before the tap; onResume
							// and onLoadSuccess set it from isFav.
							thisv.setSelected(!thisv.isSelected());
							if(finalType == 5){
								Common.showMessageDialog(getActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_FAV_Favorite_Del", getString(R.string.TXT_FAV_Favorite_Del)), null);
							}else{
								Common.showMessageDialog(getActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_FAV_Favorite_Add", getString(R.string.TXT_FAV_Favorite_Add)), null);
							}
							hideLoading();
						}
						
						@Override
						public void onError(String result, String code, String msg) {
							hideLoading();
						}
					}, type);
					
				}
			}
		});
		// Pooled status is fetched here only when none is held yet; reload fetches it again.
		if(pooledStatus==null)
		getPooledStatus();
		if(purchaseManager==null)
		purchaseManager = new PurchaseManager(getFragmentActivity());
		// The purchase sheet is built once. Choice 0 confirms a coin purchase, 1 marks the
		// subscription plan using the ids in pooledStatus, and 2 opens the subscription shop.
		if(purchaseLayoutManager==null) {
			purchaseLayoutManager=new PurchaseLayoutManager(rootView.findViewById(R.id.layout_buy_method_background), new PurchaseLayoutManager.OnPurchaseListener() {
				@Override
				public void OnPurchase(Bundle bundle) {
					int pos = bundle.getInt("pos");
					if(pos==0){
						purchaseLayoutManager.hide();
						purchaseLayoutManager.confirmPurchaseWithCoin(purchaseManager, getFragmentActivity(), pooledStatus);
					}
					if(pos==1){						
						purchaseManager.markSubscriptionPlan(getFragmentActivity(), purchaseLayoutManager, "pass", pooledStatus.subscription_item_id+"", pooledStatus.android_phone_purchase_id);                        
	                }
					if(pos==2){
						Intent intent = new Intent(getActivity(), ShopSubscriptionActivity.class);
						startActivity(intent);
					}
				}
				
				@Override
				public void onPurchaseMarked(String subscription_id, String subscription_type,
						String reference_number, String googleProductId, int status) {
				}
				
				@Override
				public void onPurchaseConfirmed(String subscription_id, String subscription_type,
						String googleProductId, int status) {
					// A confirmed purchase with status 200, or a successful purchase, reloads
					// everything so that ownership and the VOD rows are refreshed.
					if(status == 200){
						reload();
					}
				}

				@Override
				public void OnPurchaseSuccess() {
					reload();
				}
			});
			
		}
		
		// Loads only when the list is empty, so recreating the view over rows that are still held
		// does not fetch again.
		if(rows.size()==0)
		reload();	
		
		return rootView;
	}
	/**
	 * Rebuilds the rows after a rotation because the items per row depend on orientation. The
	 * rebuild is posted to a Handler so it runs after the current call returns, and addTab(false)
	 * reuses the loaded data without new requests.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(rows.size()>0) {
			Handler _handler = new Handler();
			_handler.post(new Runnable(){
				@Override
				public void run() {
					
						rows.clear();
						addProgramme();
						addTab(false);
						removeTabItem();
						addTabItem();
					
				}			
			});		
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Appends the current time in milliseconds to the given prefix, or returns just the time when
	 * the prefix is null.
	 */
	private String buildTransaction(String _str){
		if(_str==null)
			return String.valueOf(System.currentTimeMillis());
		else
			return _str+System.currentTimeMillis();
	}	
	
	@Override
	public void onPrepareParams(HashMap<String, String> params) {
		params.put("id",targetId);
		super.onPrepareParams(params);
	}

	@Override
	public void _onRowBtnClick(View v, ListRow row, Bundle bundle) {
		super._onRowBtnClick(v, row, bundle);
		if(row instanceof TabRow) {			 
			// Selecting a tab drops every row after the first four and rebuilds them for the new
			// tab, keeping the floating strip and the list strip on the same index.
			curtab=bundle.getInt("curTab");						
			tabManager.update(curtab);
			removeTabItem();			
			addTabItem();
			listAdapter.notifyDataSetChanged();
			if(tabRow!=null)
			tabRow.animateTo(curtab);			
		}
		if(row instanceof ProgrammeHeaderRow){
			if(bundle.getString("action").equalsIgnoreCase("goDetail")){
				Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailMoreActivity.class);			
				intent.putExtra("targetId",targetId);
				intent.putExtra("catName",catName);
				intent.putExtra("channelName",channelName);
				intent.putExtra("editorialName",editorialName);
				intent.putExtra("editorialId",editorialId);
				intent.putExtra("isEditorial",isEditorial);
				intent.putExtra("isCat",isCat);
				intent.putExtra("isChannel",isChannel);
				intent.putExtra("isFilter",isFilter);
				intent.putExtra("catId",catId);
				intent.putExtra("channelId",channelId);
				
				startActivity(intent);
			}
		}		
		String action = bundle.getString("action");
		if(action!=null && action.equalsIgnoreCase("goEpisodeItem")){
			

			TrackingManager.startTrackButton(getFragmentActivity(),"epi","prog","",(String) bundle.get("targetId"));
			// The primary category path is sent as catName by default; an isCat origin replaces it
			// with the category name from this screen.
			Intent intent = new Intent(getFragmentActivity(), ProgrammeDetailEpisodeActivity.class);		
			intent.putExtra("targetId", (String) bundle.get("targetId"));
			intent.putExtra("catName", programmeItem.primary_cat_path);
			if(bundle.containsKey("episodeId")){
				intent.putExtra("episodeId", (String) bundle.get("episodeId"));
			}
			if(isCat){
				intent.putExtra("isCat", true);
				intent.putExtra("editorialName",editorialName );
				intent.putExtra("editorialId", editorialId);
				intent.putExtra("catName", catName);
				intent.putExtra("progName", programmeItem.title);
			}else if(isChannel){
				intent.putExtra("isChannel", true);
				intent.putExtra("editorialName",editorialName );
				intent.putExtra("editorialId", editorialId);
				intent.putExtra("channelName", channelName);
				intent.putExtra("progName", programmeItem.title);
			}else if(isEditorial){
				intent.putExtra("isEditorial", true);
				intent.putExtra("editorialName",editorialName );
				intent.putExtra("editorialId", editorialId);
				intent.putExtra("progName", programmeItem.title);
			}
			
			intent.putExtra("isFilter",isFilter);
			intent.putExtra("catId",catId);
			intent.putExtra("channelId",channelId);			
			Log.e("","input intent"+intent.getExtras());
			getFragmentActivity().startActivity(intent);
		}
		
		if(action!=null && action.equalsIgnoreCase("loadAll")){
			// Expanding marks the group so setClipTabItem no longer cuts it short. updateList is
			// called directly, so no tab-open tracking event is sent.
			if(bundle.containsKey("target") && bundle.get("target") instanceof ProgrammeVideoGroup){
				ProgrammeVideoGroup videoGroup = (ProgrammeVideoGroup) bundle.get("target");
				videoGroup.isExpand = true;
				removeTabItem();
				updateList();
			}
		}
		
		if(action!=null && action.equalsIgnoreCase("buyVOD")){
    		if(purchaseLayoutManager!=null)
    		purchaseLayoutManager.show();	
    	}	
	}

	@Override
	public void onInitRowType(ArrayList<String> row_types) {	
		row_types.add(ProgrammeHeaderRow.class.getSimpleName());
		row_types.add(AdRow.class.getSimpleName());			
		row_types.add(AdRow.class.getSimpleName()+"1");			
		row_types.add(AdRow.class.getSimpleName()+"2");			
		row_types.add(AdRow.class.getSimpleName()+"3");			
						
		row_types.add(TabRow.class.getSimpleName());			
		row_types.add(ProgrammeClipRow.class.getSimpleName());			
		row_types.add(ProgrammeRelatedRow.class.getSimpleName());			
		row_types.add(ProgrammeEpisodeRow.class.getSimpleName());
		row_types.add(ProgrammePlayRow.class.getSimpleName());
		row_types.add(TextRow.class.getSimpleName());	
		row_types.add(ProgrammeVodHeaderRow.class.getSimpleName());
		row_types.add(DummyHeightRow.class.getSimpleName());			
		row_types.add(DummyRow.class.getSimpleName());			
		row_types.add(ProgrammeClipMore.class.getSimpleName());
	}

	@Override
	public void reload() {
		getPooledStatus();
		vodPage=0;
		catchUpPage=0;
		catchupHasMore=true;
		vodHasMore=true;
		programmeVideoCatchup.clear();
		programmeVideoVOD.clear();
		programmeVideoGroupArrayList.clear();
		super.reload();
	}

	@Override
	public void _onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(tabManager!=null) {
			if(firstVisibleItem>=2){
				tabManager.show();
				this.setTitle(programmeItem.getTitle());
			}	
			else{
				tabManager.hide();
				this.setTitle("");
			}
			if(rows.size()>=2) {
				// The end is reached when the first visible index plus the visible count equals
				// the total. For example 10 + 5 == 15 asks for the next page, so the VOD offset
				// goes from 0 to 15.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if (lastInScreen == totalItemCount) {
					// The next page is requested only for the selected tab, only after its first
					// page has loaded, only when no load is running, and only while that type
					// still has more. Clip tabs never page.
					if (item_type.get(curtab).equalsIgnoreCase(Common.VOD) && programmeVideoVOD.size()>0 && !isLoadingMore  && vodHasMore) {
						isLoadingMore = true;
						vodPage= vodPage+PAGE_OFFSET;
						getProgrammeTab(Common.VOD,item_id.get(curtab), vodPage);
					}
					if (item_type.get(curtab).equalsIgnoreCase(Common.CLIP)) {
					}

					if (item_type.get(curtab).equalsIgnoreCase(Common.CATCHUP)&& programmeVideoCatchup.size()>0 && !isLoadingMore && catchupHasMore) {
						isLoadingMore=true;
						catchUpPage= catchUpPage+PAGE_OFFSET;
						getProgrammeTab(Common.CATCHUP,item_id.get(curtab),catchUpPage);
					}

					if(!isFooterShowing){
						isFooterShowing=true;
					}
	
				} else {
					if(isFooterShowing){
						isFooterShowing=false;
					}
				}
			}
		}
	}
	/**
	 * Hides the VOD footer by moving it 80dp down at once, with a zero animation duration.
	 */
	public void initView(){
		layout_programme_vod_footer=rootView.findViewById(R.id.layout_programme_vod_footer);
		ViewPropertyAnimator.animate(layout_programme_vod_footer).setDuration(0).translationY(App.dpToPx(80)).start();
	}
	@Override
	public void onResume() {
		if(programmeItem!=null) {
            if (App.me.isProgrammePathInSpecialList(programmeItem.programme_path)) {
                StateManager.setPath("sprog", programmeItem.programme_path);
            } else {
                StateManager.setPath("prog", programmeItem.programme_path);
            }
            TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName());
        }
		if(App.forceReload){
			reload();
			
		}
		try {
			if (programmeItem != null && !isCatchUpResumeShow && !getFragmentActivity().isBackPressed) {
				isCatchUpResumeShow = Common.bindCatupResume(getActivity(), rootView.findViewById(R.id.layout_prog_header), programmeItem);
			}
		}catch (Exception e){

		}
		if(programmeItem!=null) {
			if (App.me.isFav("" + programmeItem.getProgrammeId())) {
				try {
					getRight2().setSelected(true);
				} catch (Exception e) {

				}
			}else {
				getRight2().setSelected(false);
			}
		}
		super.onResume();
	}
	/**
	 * Set when onLoadSuccess adds the splash ad, so one load adds it at most once; onPause clears
	 * it.
	 */
	boolean isSplashShown=false;
	@Override
	public void onPause() {
		try {

			if (App.isSplashAdShown == false) {

				Common.hideWatchResume(getActivity(),rootView.findViewById(R.id.layout_prog_header));
				isCatchUpResumeShow=false;
			}
			isSplashShown = false;
		}catch (Exception e){

		}
		super.onPause();

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLoadSuccess(final Map json, Map meta) {	
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					if(getFragmentActivity()!=null) {
						getFragmentActivity().runOnUiThread(new Runnable() {
							public void run() {
								try {
									swipeLayout.setRefreshing(true);
								}catch (Exception ex){

								}

							}
						});
					}
					Gson gson = new Gson();
					String objsJson = gson.toJson(json.get("content"));
					Log.e(TAG, "objsJson"+json.toString());
					ArrayList<ProgrammeItem> programmeItemArrayList = new Gson().fromJson(objsJson, new TypeToken<ArrayList<ProgrammeItem>>() {
					}.getType());
					if (programmeItemArrayList == null || programmeItemArrayList.size()==0) {
						return;
					}
					programmeItem = programmeItemArrayList.get(0);

					if(programmeItem!=null) {
						if(getFragmentActivity()!=null) {
							getFragmentActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
                                    if (App.me.isProgrammePathInSpecialList(programmeItem.programme_path)) {
                                        StateManager.setPath("sprog", programmeItem.programme_path);
                                    } else {
                                        StateManager.setPath("prog", programmeItem.programme_path);
                                    }
									TrackingManager.startTrackPV(getActivity(),StateManager.getScreenName());
									if (App.me.isFav("" +programmeItem.getProgrammeId())) {
										try {
											getRight2().setSelected(true);
										} catch (Exception ex) {

										}
									}
									if (rows.size() == 0) {
										addProgramme();
									}
									addTab(true);
								}
							});
						}

						if(getFragmentActivity()!=null) {

							getFragmentActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// The splash ad is skipped if it was already added or if
										// this load came from a forced reload; App.forceReload is
										// cleared afterwards either way.
										if(isSplashShown==true || App.forceReload==true){

										}else{
											isSplashShown=true;
											getFragmentActivity().addSplashAd(getAdUnit("splash"),getAdBundle("splash"));
										}
									}catch (Exception ex){

									}

									App.forceReload=false;
								}
							});
						}
					}

				} catch (Exception ex) {
					// Any failure while parsing or posting stops the refresh indicator, and the
					// list stays as it was.
					if(getFragmentActivity()!=null) {
						getFragmentActivity().runOnUiThread(new Runnable() {
							public void run() {
								try {
									swipeLayout.setRefreshing(false);
								}catch (Exception ex){

								}

							}
						});
					}
					ex.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Puts the header at position 0 and a banner AdRow at position 1. Every origin branch inserts
	 * the same ad, so the list always begins with these two rows.
	 */
	void addProgramme() {
		boolean isNewToUser = App.me.checkIsProgrammeInHistory(targetId);
		ProgrammeHeaderRow phr = new ProgrammeHeaderRow(App.me, programmeItem, editorialName,isNewToUser,event);
		phr.setForceRefresh(true);
		rows.add(phr);
		if(isEditorial){						
			rows.add(1,new AdRow(App.me,getAdUnit("bn"),getAdBundle("bn"),"1",event));
		}else if(isCat){
			if(editorialName!=null){
				rows.add(1,new AdRow(App.me,getAdUnit("bn"),getAdBundle("bn"),"1",event));
			}else{
				rows.add(1,new AdRow(App.me,getAdUnit("bn"),getAdBundle("bn"),"1",event));
			}
			
		}else if(isChannel){
			if(editorialName!=null){
				rows.add(1,new AdRow(App.me,getAdUnit("bn"),getAdBundle("bn"),"1",event));
			}else{
				rows.add(1,new AdRow(App.me,getAdUnit("bn"),getAdBundle("bn"),"1",event));
			}
			
		}else{
			rows.add(1,new AdRow(App.me,getAdUnit("bn"),getAdBundle("bn"),"1",event));
		}		
	}
	
	/**
	 * Builds tab labels only for the catch-up, VOD and clip entries of programmeItem.tabs, in the
	 * server's order, and fills item_type and item_id at the same indexes. Other tab types are
	 * skipped. With isServerCall true, each kept tab's first page is requested through a posted UI
	 * task.
	 */
	void addTab(boolean isServerCall){
		 final ArrayList<String> tabList=new ArrayList<>();
		 tabList.clear();
		 item_type.clear();
		 item_id.clear();
		 for(Map map:programmeItem.tabs){			 
			 final String _item_type = map.get("item_type").toString();
			 final String _item_id = map.get("item_id").toString();
			 if(_item_type.equalsIgnoreCase(Common.CATCHUP) || _item_type.equalsIgnoreCase(Common.CLIP) || _item_type.equalsIgnoreCase(Common.VOD)) {
				 if(_item_type.equalsIgnoreCase(Common.CATCHUP)) {
					 tabList.add(getString(R.string.TXT_Free_Catch_up));
				 }
				 if(_item_type.equalsIgnoreCase(Common.VOD)) {
					 tabList.add(getString(R.string.TXT_Vod));
				 }
				 if(_item_type.equalsIgnoreCase(Common.CLIP)) {
					 tabList.add(getString(R.string.TXT_Short_Clip));
				 }
				 item_type.add(_item_type);
				 item_id.add(_item_id);			 
				 if(isServerCall) {
					 if (getFragmentActivity() != null) {
						 getFragmentActivity().runOnUiThread(new Runnable() {
							 @Override
							 public void run() {
								 try {
									 getProgrammeTab(_item_type, _item_id, 0);
								 } catch (Exception ex) {
									 ex.printStackTrace();
								 }
							 }
						 });	 
					 }					 
				 }
			 }
		 }
		 	 // The tab strip goes at position 2: it replaces a TabRow already there, or is
		 	 // appended when the list holds two rows or fewer; otherwise the list is left as it
		 	 // is.
		 	 if(tabList.size()>0){
				 if(rows.size()>2 && rows.get(2) instanceof TabRow) {						 
					tabRow=new TabRow(getFragmentActivity(),tabList,event,curtab);
					rows.set(2, tabRow);						 
				 }else if(rows.size()<=2){					 
					tabRow=new TabRow(getFragmentActivity(),tabList,event,curtab);
					rows.add(tabRow);
				 }
			}
		 // On the UI thread this creates or re-inits the floating tab strip, sets up the indicator
		 // row, moves both strips to curtab, then notifies the adapter, marks the menu for
		 // refresh, records the programme in history and stops the refresh indicator, even when
		 // there are no tabs.
		 if(getFragmentActivity()!=null){	 
				getFragmentActivity().runOnUiThread(new Runnable() {			
				@Override
				public void run() {							
					try {
						if (tabList.size() > 0) {
							if (tabManager == null) {
								tabManager = new TabManager(getFragmentActivity(), ((LinearLayout) rootView.findViewById(R.id.tab_manager)), tabCallBack, tabList);
							} else {
								tabManager.init(getFragmentActivity(), ((LinearLayout) rootView.findViewById(R.id.tab_manager)), tabCallBack, tabList);
							}
							if(listAnimatedTabIndicator==null) {
								listAnimatedTabIndicator = new DummyRow(getActivity(), null, tabList, 1, 16);
							}else{
								listAnimatedTabIndicator.update(tabManager.getTabString());
							}
							listAnimatedTabIndicator.animateTo(curtab);
							if (tabRow != null)
								tabRow.animateTo(curtab);
							rows.add(listAnimatedTabIndicator);
							if (rows.size() > 3 && rows.get(3) instanceof TabRow) {
								rows.set(3, listAnimatedTabIndicator);
							} else if (rows.size() <= 3) {
								rows.add(listAnimatedTabIndicator);
							}
							tabManager.update(curtab);
							}
							listAdapter.notifyDataSetChanged();
							App.isNeedRefreshMenu=true;
							App.me.addProgrammeHistory(programmeItem);
							swipeLayout.setRefreshing(false);
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Click handler of the floating tab strip: it syncs the list's TabRow at position 2 and
	 * rebuilds the tab rows the same way a TabRow click does.
	 */
	TabManager.Callback tabCallBack = new TabManager.Callback() {		
		@Override
		public void onClick(Bundle b) {
			curtab=b.getInt("curTab");						
			((TabRow) rows.get(2)).curtab=curtab;			
			removeTabItem();
			addTabItem();				
			listAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public Bundle getAdBundle(String adSize) {
        Bundle _bundle = new Bundle();
        HashMap<String, String> params = StateManager.getParams();
        for (String key : params.keySet()) {
            _bundle.putString(key, params.get(key));
        }
        if (programmeItem != null){
            AdRow.addDefaultBundle(_bundle, adSize);
            String tmp="Bundle{";
            for (String key : _bundle.keySet()) {
                tmp+=" "+key+" => "+_bundle.get(key)+";";
            }
            tmp+=" }Bundle";
            Log.e("TAG","catalog ADROW adBundle : "+tmp);
        }
        return _bundle;
    }
    @Override
    public String getAdUnit(String size) {
        if (programmeItem == null) {
            return "";
        }
        return StateManager.getADUnit(size);
    }

	/**
	 * Sends one tab-open tracking event for the selected tab's type and then rebuilds its rows.
	 * item_type must hold at least curtab + 1 entries, since entries 0 and curtab are both read.
	 */
	public void addTabItem(){
		tabManager.update(curtab);
		Log.e(TAG,"addTabItem"+curtab+" item_type.get(0). "+item_type.get(0));
		if(item_type.get(curtab).equalsIgnoreCase(Common.VOD)){
		   
			TrackingManager.startTrackButtonOther(getFragmentActivity(),"tabOpen","tab","prog","vod","");
			
		}
		if(item_type.get(curtab).equalsIgnoreCase(Common.CATCHUP)){
			 	  
			  TrackingManager.startTrackButtonOther(getFragmentActivity(),"tabOpen","tab","prog","catchup","");
			  
		}
		if(item_type.get(curtab).equalsIgnoreCase(Common.CLIP)){
		  
			TrackingManager.startTrackButtonOther(getFragmentActivity(),"tabOpen","tab","prog","shortclip","");
		  
		}
		if(tabRow!=null)
		tabRow.animateTo(curtab);
		updateList();
	}
	public void updateList(){
		// Removes the 60dp spacer rows first, so the tab builders can each add a fresh spacer at
		// the end.
		ArrayList<Integer> nullRows=new ArrayList<>();
		for(ListRow listRow:rows){		    	
	    	if(listRow instanceof DummyHeightRow)
	    	   nullRows.add(rows.indexOf(listRow));		    	
	   }	   
	   // remove by position, last index first
	   for(int i=nullRows.size()-1;i>=0;i--){
	    	rows.remove((int) nullRows.get(i));
	   }
		// Each case is the same as checking item_type.get(curtab). Only tabs 0 to 2 produce rows;
		// for any higher index the list is only notified.
		switch(curtab) {
			case 0:
				if(item_type.get(0).equalsIgnoreCase(Common.VOD))
					setVodTabItem();
				if(item_type.get(0).equalsIgnoreCase(Common.CLIP))
					setClipTabItem();
				if(item_type.get(0).equalsIgnoreCase(Common.CATCHUP))
					setCatchUpTabItem();
				break;
			case 1:
				if(item_type.get(1).equalsIgnoreCase(Common.VOD))
					setVodTabItem();
				if(item_type.get(1).equalsIgnoreCase(Common.CLIP))
					setClipTabItem();
				if(item_type.get(1).equalsIgnoreCase(Common.CATCHUP))
					setCatchUpTabItem();
				break;
			case 2:
				if(item_type.get(2).equalsIgnoreCase(Common.VOD))
					setVodTabItem();
				if(item_type.get(2).equalsIgnoreCase(Common.CLIP))
					setClipTabItem();
				if(item_type.get(2).equalsIgnoreCase(Common.CATCHUP))
					setCatchUpTabItem();
				break;
		}
		listAdapter.notifyDataSetChanged();
	}
	/**
	 * Keeps the header, ad, tab strip and indicator rows and drops everything after them.
	 */
	public void removeTabItem(){
		while(rows.size()>4){
			rows.remove(4);
		}
	}
	public void setCatchUpTabItem() {
		// On phones the episode list at index 0 becomes a single play row. The others are packed
		// into rows of getNumOfVideoRow episodes. For example, 7 episodes on a landscape tablet
		// give rows of 3, 3 and 1, and only that last partial row gets setProgramme. A 60dp spacer
		// ends the tab.
		ArrayList<ArrayList<ProgrammeVideo>> catchupVideos = new ArrayList<>();
		synchronized (programmeVideoCatchup) {
			for (ArrayList<ProgrammeVideo> videos : programmeVideoCatchup) {
				if (programmeVideoCatchup.indexOf(videos) == 0 && !App.isTablet) {
					rows.add(new ProgrammePlayRow(getFragmentActivity(), videos, programmeItem.isShowEpisodeNo(),event));
				} else {
					if(catchupVideos.size()<getNumOfVideoRow()) {
						catchupVideos.add(videos);
					}
					if(catchupVideos.size()>=getNumOfVideoRow()) {
						ProgrammeEpisodeRow per = new ProgrammeEpisodeRow(getFragmentActivity(), catchupVideos, 1,programmeItem.isShowEpisodeNo() ,event);
						per.setSize(getNumOfVideoRow());
						rows.add(per);
						catchupVideos =new ArrayList<>();
					}
				}
			}
			if(catchupVideos.size()>0) {
				ProgrammeEpisodeRow per = new ProgrammeEpisodeRow(getFragmentActivity(), catchupVideos, 1,programmeItem.isShowEpisodeNo(),event);
				per.setSize(getNumOfVideoRow());
				per.setProgramme(programmeItem);
				rows.add(per);
				catchupVideos = new ArrayList<>();
			}
		}
		rows.add(new DummyHeightRow(App.me, "", App.dpToPx(60)));
	}
	public void setVodTabItem(){
		// Adds nothing, not even the spacer, while pooled status is unknown. The purchase header
		// shows when the programme can be bought, or when it is owned and its remaining time
		// should be shown. Episodes are then packed like catch-up, with every row given the pooled
		// status and the programme.
		if(pooledStatus!=null) {
			if(pooledStatus.canPurchase() || (pooledStatus.isOwned() && pooledStatus.display_remain_time)){
				rows.add(new ProgrammeVodHeaderRow(App.me, pooledStatus,event));
			}
			ArrayList<ArrayList<ProgrammeVideo>> vodVideos=new ArrayList<>();				
			synchronized (programmeVideoVOD) {
				for(int i=0;i< programmeVideoVOD.size();i++) {
					final ArrayList<ProgrammeVideo> videos = programmeVideoVOD.get(i);					
					if(vodVideos.size()<getNumOfVideoRow()) {
						vodVideos.add(videos);						
					}
					if(vodVideos.size()>=getNumOfVideoRow()) {
						ProgrammeEpisodeRow per = new ProgrammeEpisodeRow(getFragmentActivity(), vodVideos, 2,pooledStatus,programmeItem.isShowEpisodeNo(),event);
						per.setSize(getNumOfVideoRow());
						per.setProgramme(programmeItem);
						rows.add(per);
						vodVideos =new ArrayList<>();
					}
				}
				if(vodVideos.size()>0) {
					ProgrammeEpisodeRow per = new ProgrammeEpisodeRow(getFragmentActivity(), vodVideos, 2,pooledStatus,programmeItem.isShowEpisodeNo(),event);
					per.setSize(getNumOfVideoRow());
					per.setProgramme(programmeItem);
					rows.add(per);
				}
			}
			rows.add(new DummyHeightRow(App.me, "", App.dpToPx(60)));
		}
	}
	public void setClipTabItem(){	
		
		int CLIP_NUM_ROW = getNumOfClipRow();
		for(ProgrammeVideoGroup videoGroup:programmeVideoGroupArrayList){
				ArrayList<ProgrammeVideo> temp=new ArrayList<>();
				if(videoGroup.videos!=null && videoGroup.videos.size()>0) {
					TextRow tvb_textView= new TextRow(App.me, Common.getTitleObject(videoGroup),event);
					rows.add(tvb_textView);				
				}
				if(videoGroup.videos==null) continue;
				for(ProgrammeVideo video:videoGroup.videos){				
					
					// Starts a new chunk after a full row has been added, since the full list now
					// belongs to that row.
					if(temp.size()>CLIP_NUM_ROW-1) {						
					    temp=new ArrayList<>();
					}
					
					temp.add(video);
					if(temp.size()>=CLIP_NUM_ROW) {			
						ProgrammeClipRow programmeClipRow = new ProgrammeClipRow(getFragmentActivity(), temp, event);
						programmeClipRow.setSize(getNumOfClipRow());
						rows.add(programmeClipRow);
						// A collapsed group stops after its first full row; at that point temp is
						// full, so the check below adds no partial row for it.
						if (!videoGroup.isExpand && videoGroup.videos.size()>=CLIP_NUM_ROW) {
							ProgrammeClipMore programmeClipMore;
							programmeClipMore = new ProgrammeClipMore(getFragmentActivity(), videoGroup,event);		
							rows.add(programmeClipMore);
							break;
						}
					}				
				}
				if(temp.size()>0 && temp.size()<CLIP_NUM_ROW) {			
					ProgrammeClipRow programmeClipRow = new ProgrammeClipRow(getFragmentActivity(), temp,event);
					programmeClipRow.setSize(getNumOfClipRow());
					rows.add(programmeClipRow);
				}
		}
	
		rows.add(new DummyHeightRow(App.me, "", App.dpToPx(60)));
		listAdapter.notifyDataSetChanged();
	}
	public void getProgrammeTab(final String item_type, String item_id, int offset)
	{
		try {
			HashMap<String, String> params =  App.me.serverParams();
			final String specialUrl = ServerLink.GET_PROGRAMME_TAB + item_type+"/item_id/" + item_id + "/limit/" + PAGE_OFFSET+ "/offset/"+ offset;
			stm.startTask(specialUrl, params, new TVBServerTaskListener() {

				@Override
				public void onStart() {				
					swipeLayout.setRefreshing(true);
				}

				@Override
				public void onSuccess(final String result) {
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								// Reads the parsed response from json. Each catch-up or VOD
								// content entry becomes one inner list of videos built from its
								// episode_infos.
								ArrayList<Map> contents = (ArrayList<Map>) json.get("content");
								if (item_type.equalsIgnoreCase(Common.CATCHUP)) {
									for (int i = 0; i < contents.size(); i++) {
										ArrayList<Map> episodeArrayList = (ArrayList<Map>) contents.get(i).get("episode_infos");
										ArrayList<Map> resourceContainersMapArrayList = (ArrayList<Map>) contents.get(i).get("resource_containers");
										ArrayList<ProgrammeVideo> _programmeVideoCatchup = (ArrayList<ProgrammeVideo>) new Gson().fromJson(new Gson().toJson(episodeArrayList), new TypeToken<ArrayList<ProgrammeVideo>>() {
										}.getType());
										Iterator<ProgrammeVideo> videoIterator = _programmeVideoCatchup.iterator();
										while (videoIterator.hasNext()) {
											ProgrammeVideo programmeVideo = videoIterator.next();
											// Gson turns untyped JSON numbers into Double, hence
											// the cast. If episode_no is missing, neither field is
											// set; if only expire_at is missing, episode_number is
											// kept. Each video always gets its entry's
											// resource_containers.
											try {
												programmeVideo.episode_number = ((Double) contents.get(i).get("episode_no")).intValue();
                                                programmeVideo.expire_at = contents.get(i).get("expire_at").toString();
											} catch (Exception e) {
											}
											programmeVideo.resource_containers = resourceContainersMapArrayList;
										}
										synchronized (programmeVideoCatchup) {
											programmeVideoCatchup.add(_programmeVideoCatchup);
										}
									}
								}
								if (item_type.equalsIgnoreCase(Common.VOD)) {
									for (int i = 0; i < contents.size(); i++) {
										ArrayList<Map> episodeArrayList = (ArrayList<Map>) contents.get(i).get("episode_infos");
										ArrayList<Map> resourceContainersMapArrayList = (ArrayList<Map>) contents.get(i).get("resource_containers");

										ArrayList<ProgrammeVideo> _programmeVideoVOD = (ArrayList<ProgrammeVideo>) new Gson().fromJson(new Gson().toJson(episodeArrayList), new TypeToken<ArrayList<ProgrammeVideo>>() {
										}.getType());
										Iterator<ProgrammeVideo> videoIterator = _programmeVideoVOD.iterator();
										while (videoIterator.hasNext()) {
											ProgrammeVideo programmeVideo = videoIterator.next();
											try {
												programmeVideo.episode_number = ((Double) contents.get(i).get("episode_no")).intValue();
                                                programmeVideo.expire_at = contents.get(i).get("expire_at").toString();
											} catch (Exception e) {
											}
											programmeVideo.resource_containers = resourceContainersMapArrayList;

										}
										synchronized (programmeVideoVOD) {
											programmeVideoVOD.add(_programmeVideoVOD);
										}
									}
								}
								// Clip groups are not paged, so each response replaces the whole
								// group list.
								if (item_type.equalsIgnoreCase(Common.CLIP)) {
									programmeVideoGroupArrayList =  (ArrayList<ProgrammeVideoGroup>) new Gson().fromJson(new Gson().toJson(contents), new TypeToken<ArrayList<ProgrammeVideoGroup>>() {
									}.getType());
									for(int i=0;i<programmeVideoGroupArrayList.size();i++){
									}
								}
								if (getFragmentActivity() != null) {
									getFragmentActivity().runOnUiThread(new Runnable() {
										public void run() {
											try {
												if (isCatchUpResumeShow == false) {
													isCatchUpResumeShow = Common.bindCatupResume(getActivity(), rootView.findViewById(R.id.layout_prog_header), programmeItem);
												}

											} catch (Exception ex) {
												ex.printStackTrace();
											}

											// First pages rebuild the rows only for the
											// highest-priority tab present (catch-up, then VOD,
											// then clip), so other tabs loading in parallel do not
											// redraw the list. Later pages always rebuild, and the
											// loading flag is then cleared for the next page.
											if (item_type.equalsIgnoreCase(Common.CATCHUP) && offset == 0) {
												removeTabItem();
												addTabItem();
											} else if (item_type.equalsIgnoreCase(Common.VOD) && offset == 0 && !DoesTabContains(Common.CATCHUP)) {
												removeTabItem();
												addTabItem();
											} else if (item_type.equalsIgnoreCase(Common.CLIP) && offset == 0 && !DoesTabContains(Common.CATCHUP) && !DoesTabContains(Common.VOD)) {
												removeTabItem();
												addTabItem();
											} else  if(offset>0){
                                                removeTabItem();
                                                addTabItem();
                                            }
                                            isLoadingMore=false;
											swipeLayout.setRefreshing(false);
										}	
									});	
								}															
							} catch (Exception ex) {
								ex.printStackTrace();
								// A response that cannot be parsed stops paging for its type, the
								// same way a failed request does in onError.
								if (getFragmentActivity() != null) {
									getFragmentActivity().runOnUiThread(new Runnable() {
										public void run() {
											Log.e("", "onError catch item_type" + item_type);
											if (item_type.equalsIgnoreCase(Common.CATCHUP)) {
												catchupHasMore=false;
											}
											if (item_type.equalsIgnoreCase(Common.VOD)) {
												vodHasMore=false;
											}
                                            isLoadingMore=false;
											swipeLayout.setRefreshing(false);
										}
									});
								}
							}
						}
					};
					thread.start();
				}

				@Override
				public void onError(String result, String code, String msg) {
					if (item_type.equalsIgnoreCase(Common.CATCHUP)) {
						catchupHasMore=false;
					}
					if (item_type.equalsIgnoreCase(Common.VOD)) {
						vodHasMore=false;
					}
                    isLoadingMore=false;
					swipeLayout.setRefreshing(false);
				}
			});
		}catch(Exception ex){}
	}
	/**
	 * Asks for the programme's purchase and ownership status, with the login token or an empty
	 * token header. The first status returned becomes pooledStatus, and the purchase sheet gets
	 * one coin-purchase option showing the coin price when the programme can be bought, otherwise
	 * an empty option list.
	 */
	public void getPooledStatus() {

		try {
			HashMap<String, String> params = App.me.serverParams();
			final String specialUrl = ServerLink.GET_POOLED_STATUS + "?programme_id=" + targetId;
			HashMap<String, String> headers = new HashMap<String, String>();

			if (TvbMembershipAuthApi.isLoggedIn()){
				headers.put("token", TvbMembershipAuthApi.getToken());
			}else{
				headers.put("token","");
			}
			stm.startTask(specialUrl, params, headers, new TVBServerTaskListener() {

				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(String result) {
					ArrayList<Map> contents = (ArrayList<Map>) json.get("content");
					ArrayList<PooledStatus> pooledStatusArrayList = (ArrayList<PooledStatus>) new Gson().fromJson(new Gson().toJson(contents), new TypeToken<ArrayList<PooledStatus>>() {
					}.getType());
					if (pooledStatusArrayList != null && pooledStatusArrayList.size() > 0) {
						pooledStatus = pooledStatusArrayList.get(0);
						ArrayList<String> arrayList = new ArrayList<>();
                        if(pooledStatus!=null) {
                            if (pooledStatus.canPurchase()) {
                                arrayList.add(String.format(App.me.getString(R.string.TXT_MSG_Buy_Confirm), pooledStatus.coin_price));
                            }
                        }
						purchaseLayoutManager.setMethod(arrayList);
					}
				}

				@Override
				public void onError(String result, String code, String msg) {
				}
			});
		}catch (Exception ex){}
	}
	/**
	 * Checks every entry of programmeItem.tabs, including types addTab does not show, for the
	 * given type, ignoring case.
	 */
	public boolean DoesTabContains(String item_type) {
		for(Map map:programmeItem.tabs) {			
			if(map.get("item_type").toString().equalsIgnoreCase(item_type)){
				return  true;
			}
		}
		return  false;
	}
}
