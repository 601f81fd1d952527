/*
 * Shows the user's favourite programmes as a grid of list rows. reload asks App.me.getFav for
 * data, and when that handler receives a message, setFavourite splits App.favs into
 * EditorialItemType1Row rows of getNumOfRow items, appends a bottom spacer and notifies the
 * adapter. Row buttons report back through _onRowBtnClick with an "action" in the Bundle: open an
 * editorial or episode group, open a programme's detail page, or delete a favourite. Deletion
 * confirms with the user, calls the server, passes the item to App.me.updateFav and reloads.
 * dialogShown is shared by both empty-result paths so only one "no result" dialog is up at a time.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.EditorialGroupActivity;
import com.ixletor.tvbmytv.activity.EpisodeGroupActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.SepRow;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.FlattenedEditorialGroupItem;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.DummyRow;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.applicationconfig.TVBConfig;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFavFragment extends TVBListFragment {
	
	/**
	 * Items per row: 3 on phones, 4 on tablets in portrait, 6 on tablets in landscape. It is
	 * re-read on each check while rows are built.
	 */
	public int getNumOfRow(){
		return (App.me.isTablet)?((App.me.isPortrait())?4:6):3;
	}
	
	public MyFavFragment() {
		// Required empty public constructor
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The tablet layout depends only on App.me.isTablet; orientation is handled through
		// getNumOfRow, not through the layout.
		if(App.me.isTablet){
			layoutRes = R.layout.fragment_home_tablet;
		}else{
			layoutRes = R.layout.fragment_home;
		}

		apiPath = "";
		setIsListReuse(false);
		setRetainInstance(true);
		super.onCreateView(inflater, container, savedInstanceState);

		setTitle(getString(R.string.TXT_Favourite));
		
		// The first load happens here. onResume only sets tracking state and does not reload, so
		// later refreshes come from reload after a deletion.
		reload();
		
		return rootView;
	}
	
	public void onResume() {

		
		// The path is set before the page view is tracked, so getScreenName reports the favourites
		// screen.
		StateManager.setPath("fav");
		
		TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName());
		super.onResume();
	}

	
	@Override
	public void onInitRowType(ArrayList<String> rowTypes) {
		// Row classes are registered by simple name. setFavourite itself only adds
		// EditorialItemType1Row and DummyHeightRow.
		rowTypes.add(DummyRow.class.getSimpleName());
		rowTypes.add(EditorialItemType1Row.class.getSimpleName());
		rowTypes.add(SepRow.class.getSimpleName());
		rowTypes.add(DummyHeightRow.class.getSimpleName());
		
	}

	
	@Override
	public void _onRowBtnClick(View v, ListRow r, Bundle b) {

		// A Bundle without "action" is ignored. Each action is matched case-insensitively in its
		// own independent if block.
		if (b.containsKey("action")) {
			String action = b.getString("action");

			if (action.equalsIgnoreCase("goEditorialGroup")) {

				// goEditorialGroup needs a "type". "EditorialGroup" opens EditorialGroupActivity
				// and "EpisodeGroup" opens EpisodeGroupActivity. Both pass id and name as strings
				// built by concatenation, so a null name arrives as "null".
				if (!b.containsKey("type")) {
					return;
				}
				String type = b.getString("type");
				if (type.equalsIgnoreCase("EditorialGroup")) {
					EditorialGroup eg = (EditorialGroup) b
							.getSerializable("target");
					Log.e(TAG, "clicked" + eg.editorial_group_name);
					Intent i = new Intent(getFragmentActivity(), EditorialGroupActivity.class);
					i.putExtra("targetId", "" + eg.id);
					i.putExtra("targetName", "" + eg.editorial_group_name);
					getFragmentActivity().startActivity(i);
				}
				
				if (type.equalsIgnoreCase("EpisodeGroup")) {
					EditorialGroup eg = (EditorialGroup) b
							.getSerializable("target");
					Intent i = new Intent(getFragmentActivity(), EpisodeGroupActivity.class);
					i.putExtra("targetId", "" + eg.id);
					i.putExtra("targetName", "" + eg.editorial_group_name);
					getFragmentActivity().startActivity(i);
				}

				

			}
			if (action.equalsIgnoreCase("goEditorialItem")) {

				// An expired favourite shows a message and returns before any tracking or
				// navigation. A missing "isExpired" key counts as not expired.
				if(b.containsKey("isExpired") && b.getBoolean("isExpired")) {
					Common.showMessageDialog(getActivity(), getString(R.string.TXT_MSG_Fav_Expired), null);
					return;
				}
				
				
				TrackingManager.startTrackButton(App.curAct, "prog", "fav", "",(String)b.get("targetId"));
				Intent i = new Intent(getFragmentActivity(), ProgrammeDetailActivity.class);
				Log.e("", ",targetId" + b.getString("targetId"));
				i.putExtra("targetId", b.getString("targetId"));
				getFragmentActivity().startActivity(i);
			}

			if (action.equalsIgnoreCase("delete_editorial")) {
				// Deletion is handled only for EditorialItemType1Row clicks and only when the
				// member is logged in; otherwise it returns without any message.
				if (r instanceof EditorialItemType1Row) {
					boolean isLoggedIn = TvbMembershipAuthApi.isLoggedIn();
					if (!isLoggedIn) {
						return;
					}
					final FlattenedEditorialGroupItem item_to_del = (FlattenedEditorialGroupItem) b
							.getSerializable("target");
					final String targetId = b
							.getString("targetId");
					final String targetName= b
							.getString("targetName");
					
					
					// The button labels come from TVBConfig messages in the current language, with
					// local strings as fallback. Only msg.what == 1, the yes button, goes on to
					// delete.
					Common.showYesNoDialog(getActivity(), String.format(getString(R.string.TXT_MSG_Remove_Fav), item_to_del.title), 
							TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_OK", getString(R.string.TXT_OK)),
							TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_No", getString(R.string.TXT_No)),
							new Handler() {

								@Override
								public void handleMessage(Message msg) {

									// YES
									if (msg.what == 1) {
										
										TrackingManager.startTrackButtonOther(getFragmentActivity(),
												"funcCall",
												"removeFav",
												"prog",
												targetName,
												targetId);
										
										
										// Two separate maps come from serverParams. Only pH,
										// passed as the third argument, gets the member token. The
										// programme id travels as a query parameter in the URL.
										HashMap<String, String> p = App.me.serverParams();
										HashMap<String, String> pH = App.me.serverParams();
										
										pH.put("token", TvbMembershipAuthApi.getToken());
										stm.startTask(ServerLink.DEL_SINGLE_FAVORITE+"?programme_id=" +
												targetId, p, pH, new TVBServerTaskListener(){


											@Override
											public void onStart() {
												showLoading();
											}

											@Override
											public void onSuccess(String r) {
												// On success the loading state is cleared and reload
												// rebuilds the rows. On error only the loading state
												// is cleared and no message is shown.
												App.me.updateFav(item_to_del);
												Common.showMessageDialog(getActivity(), 
														TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_FAV_Favorite_Del", getString(R.string.TXT_FAV_Favorite_Del)), null);
												
												hideLoading();
												reload();
											}

											@Override
											public void onError(String r ,String httpCode, String code) {
												hideLoading();
											}
										}, 5);
										
									} 

								}
							});

					
					
				}
			}

		}

	}

	@Override
	public void onLoadSuccess(Map j, Map m) {

	}
	
	@Override
	public void reload(){
		
		// setFavourite runs only when getFav delivers a message to this handler. super.reload is
		// called right after getFav returns, whether or not that has happened yet.
		App.me.getFav(new Handler(){
			@Override
			public void handleMessage(Message msg) {

				setFavourite();
			}
		});
		super.reload();
	}
	
	/**
	 * Set when a no-result dialog opens and cleared by that dialog's handler, so repeated reloads
	 * do not stack dialogs.
	 */
	boolean dialogShown = false;
	void setFavourite(){
		// A null favourites list only shows the dialog. A non-null list, even an empty one, goes
		// on to build rows.
		if(App.favs ==null && !dialogShown){
			dialogShown = true;
			Common.showMessageDialog(getActivity(), getString(R.string.TXT_MSG_Fav_No_Result), new Handler(){
				public void handleMessage(Message msg) {
					dialogShown = false;
				}
			});
			
		}else if(App.favs !=null){
			
			// Items are chunked into rows. For example, on a phone (3 per row) 7 favourites give
			// two full rows inside the loop, and the leftover 1 is added after it. With 6
			// favourites the leftover is empty, so no extra row is added.
			ArrayList<FlattenedEditorialGroupItem> temp = new ArrayList<FlattenedEditorialGroupItem>();
			
			
			for (FlattenedEditorialGroupItem item : App.favs) {
				if(temp.size()<getNumOfRow()){
					temp.add(item);
				}
				if(temp.size() == getNumOfRow()){
					rows.add(new EditorialItemType1Row(App.me, temp, event, true));
					
					temp = new ArrayList<FlattenedEditorialGroupItem>();
				}
				
				
				
				
			}
			
			if(temp.size()>0 && temp.size() < getNumOfRow()){
				rows.add(new EditorialItemType1Row(App.me, temp, event, true));
				
			}

			// An empty list still gets the spacer and the adapter refresh, plus the no-result
			// dialog unless one is already showing.
			if (App.favs.size()==0 && !dialogShown) {
				dialogShown = true;
				Common.showMessageDialog(getActivity(), getString(R.string.TXT_MSG_Fav_No_Result), new Handler(){
					public void handleMessage(Message msg) {
						dialogShown = false;
					}
				});
			}
			
			// A 60dp spacer is added after the last row.
			rows.add(new DummyHeightRow(App.me, "", App.me.dpToPx(60)));
			
			listAdapter.notifyDataSetChanged();
		}
	}
	


	
}
