/*
 * Shows the member's watch history as list rows. It follows the same flow as the favourites screen
 * but uses HistoryRow and fewer items per row. reload asks App.me.getHistorys for data, and its
 * handler calls setHistory, which chunks App.historys into rows, appends a spacer and notifies the
 * adapter. goEpisodeItem opens an episode at its stored start time. delete_editorial confirms with
 * the user, calls the server, passes the entry to App.me.removeHistory and reloads. dialogShown
 * keeps the empty-history dialog from opening twice.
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
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.HistoryRow;
import com.ixletor.tvbmytv.listrow.SepRow;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.History;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.DummyRow;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyHistFragment extends TVBListFragment {

	public int getNumOfRow(){
		// Entries per row: 1 on phones, 2 on tablets in portrait, 3 on tablets in landscape.
		return (App.isTablet)?((App.me.isPortrait())?2:3):1;
	}
	
	public MyHistFragment() {
		// Required empty public constructor
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if(App.isTablet){
			layoutRes = R.layout.fragment_home_tablet;
		}else{
			layoutRes = R.layout.fragment_home;
		}

		apiPath = "";
		setIsListReuse(false);
		setRetainInstance(true);
		super.onCreateView(inflater, container, savedInstanceState);

		setTitle(getString(R.string.TXT_Watch_History));
		
		// The only load at creation. onResume sets tracking state but does not reload.
		reload();
		return rootView;
	}
	
	public void onResume() {

		
		StateManager.setPath("hist");
		
		TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName());
		
		super.onResume();
	}

	@Override
	public void onInitRowType(ArrayList<String> rowTypes) {
		rowTypes.add(DummyRow.class.getSimpleName());
		rowTypes.add(EditorialItemType1Row.class.getSimpleName());
		rowTypes.add(SepRow.class.getSimpleName());
		rowTypes.add(DummyHeightRow.class.getSimpleName());
		
	}

	
	@Override
	public void _onRowBtnClick(View v, ListRow r, Bundle b) {

		if (b.containsKey("action")) {
			String action = b.getString("action");

			if (action.equalsIgnoreCase("goEpisodeItem")) {

			
				// Tracking runs before the expiry check, so clicks on expired entries are tracked
				// too.
				TrackingManager.startTrackButton(getFragmentActivity(), "epi", "hist", "",(String)b.get("targetId"));
				
				// getBoolean returns false when the key is absent, so an entry with no flag is
				// opened as not expired.
				boolean isExpired = b.getBoolean("isExpired");
				
				if(isExpired) {
					Common.showMessageDialog(getActivity(), getString(R.string.TXT_MSG_Watch_History_Expired), null);
					return;
				}
				// episodeId and starttime are forwarded as strings along with the programme id, so
				// the episode page can open at the saved position.
				Intent i = new Intent(getFragmentActivity(), ProgrammeDetailEpisodeActivity.class);
				i.putExtra("targetId", b.getString("targetId"));
				i.putExtra("episodeId", b.getString("episodeId"));
				i.putExtra("starttime", b.getString("starttime"));
				getFragmentActivity().startActivity(i);
			}

			if (action.equalsIgnoreCase("delete_editorial")) {
				// Deletion is handled only for HistoryRow clicks and only when logged in;
				// otherwise it returns silently.
				if (r instanceof HistoryRow) {
					boolean isLoggedIn = TvbMembershipAuthApi.isLoggedIn();
					if (!isLoggedIn) {
						return;
					}
					final History h = (History) b
							.getSerializable("target");
					final String episodeId = b.getString("episodeId");
					final String targetName = b.getString("targetName");
					
					
					
					
					
					// The prompt names the entry by getFullEpisodeName. The buttons use local
					// strings only, not TVBConfig messages.
					String epi_name = h.getFullEpisodeName();
					Common.showYesNoDialog(
							getActivity(),
							String.format(
									getString(R.string.TXT_MSG_Remove_Watch_History),
									epi_name),
							getString(R.string.TXT_OK),
							getString(R.string.TXT_No), new Handler() {

								@Override
								public void handleMessage(Message msg) {

									// YES
									if (msg.what == 1) {
										
										TrackingManager.startTrackButtonOther(getFragmentActivity(),
												"funcCall",
												"removeHist",
												"prog",
												targetName,
												episodeId);
										
										// Parameters come from serverParams. The header map is a
										// fresh HashMap that holds only the token. The episode id
										// goes in the URL query.
										HashMap<String, String> p = App.me
												.serverParams();
										HashMap<String, String> pH = new HashMap<String, String>();
										pH.put("token", TvbMembershipAuthApi
												.getToken());
										stm.startTask(
												ServerLink.DEL_SINGLE_HISTORY
														+ "?episode_id="
														+ episodeId, p, pH,
												new TVBServerTaskListener() {

													@Override
													public void onStart() {
														showLoading();
													}

													@Override
													public void onSuccess(
															String r) {
														Log.e("",
																"ServerLink.DEL_SINGLE_HISTORY result"
																		+ r);
														// The History object captured from the Bundle is
														// passed to removeHistory before the list is
														// reloaded. On error only loading is hidden.
														App.me
																.removeHistory(h);
														Common
																.showMessageDialog(
																		getActivity(),
																		getString(R.string.TXT_History_Del),
																		null);
														hideLoading();
														reload();
													}

													@Override
													public void onError(
															String r, String httpCode, String code) {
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
		
		// setHistory runs only when getHistorys delivers a message to this handler. super.reload
		// follows immediately after the request call.
		App.me.getHistorys(new Handler(){
			@Override
			public void handleMessage(Message msg) {

				setHistory();
			}
		});
		super.reload();
	}

	
	boolean dialogShown = false;
	void setHistory(){
		if(App.historys ==null && !dialogShown){
			dialogShown = true;
			Common.showMessageDialog(getActivity(), getString(R.string.TXT_MSG_History_No_Result), new Handler(){
				public void handleMessage(Message msg) {
					dialogShown = false;
				}
			});
			
		}else if(App.historys !=null){
			
			
			
			// Entries are chunked with >=. For example, on a tablet in landscape (3 per row) 5
			// entries give one row of 3 in the loop, and the leftover 2 are added after it.
			ArrayList<History> temp = new ArrayList<History>();
			for (History item : App.historys) {
				
				if(temp.size()<getNumOfRow()){
					temp.add(item);
				}
				if(temp.size() >= getNumOfRow()){
					rows.add(new HistoryRow(App.me, temp, event));
					
					temp = new ArrayList<History>();
				}
				
				
				
				
			}
			
			if(temp.size()>0 && temp.size() < getNumOfRow()){
				rows.add(new HistoryRow(App.me, temp, event));
				
			}
			// An empty list still gets the spacer and the adapter refresh, and opens the dialog
			// unless one is already up.
			if (App.historys.size()==0  && !dialogShown) {
				dialogShown = true;
				Common.showMessageDialog(getActivity(), getString(R.string.TXT_MSG_History_No_Result), new Handler(){
					public void handleMessage(Message msg) {
						dialogShown = false;
					}
				});
			}
			rows.add(new DummyHeightRow(App.me, "", App.me.dpToPx(60)));
			
			
			
			listAdapter.notifyDataSetChanged();
			
		}
	}

	
}
