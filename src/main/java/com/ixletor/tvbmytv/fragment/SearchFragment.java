/*
 * Runs the search screen: an input header, a three-tab bar (all, programmes, artists) and one list
 * whose rows are rebuilt from scratch on each change. While the input is empty the list shows
 * recent keywords, which are stored in preferences, and hot keywords from the server. Typing
 * requests auto-complete suggestions. Submitting or tapping a keyword calls reload, which clears
 * the old results and starts the hot, artist and keyword requests. Each response stores its data
 * and calls bindResult, which draws the rows for curTab. A null searchManager after onDetach makes
 * every late network callback return early.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.activity.ArtistTimelineActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.ArtistGroupNoScrollRow;
import com.ixletor.tvbmytv.listrow.CustomTextRow;
import com.ixletor.tvbmytv.listrow.EditorialBannerItemRow;
import com.ixletor.tvbmytv.listrow.EditorialGroup1Row;
import com.ixletor.tvbmytv.listrow.EditorialGroup2Row;
import com.ixletor.tvbmytv.listrow.EditorialGroup3Row;
import com.ixletor.tvbmytv.listrow.EditorialGroupHeaderRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.GroupArtistRow;
import com.ixletor.tvbmytv.listrow.GroupProgrammeRow;
import com.ixletor.tvbmytv.listrow.ProgrammeTwoRow;
import com.ixletor.tvbmytv.listrow.RecentSearchHorizontalRow;
import com.ixletor.tvbmytv.listrow.SepRow;
import com.ixletor.tvbmytv.listrow.TextRow;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.AutoComplete;
import com.ixletor.tvbmytv.model.FlattenedEditorialGroupItem;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.SearchManager;
import com.ixletor.tvbmytv.widget.TabManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.util.network.ServerTaskManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.garmerel.androidbase.widget.list.ListRowAdapter;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SearchFragment extends TVBListFragment {

	/**
	 * Most recent keyword first, capped at 10 entries by addRecentSearch and saved as JSON under
	 * "search_recent".
	 */
	ArrayList<String> recentSearchList;
	SearchManager searchManager;
	TabManager tabManager;
	TextView tempTextView;
	/**
	 * Index into labels: 0 shows all results, 1 programmes only, 2 artists only; bindResult
	 * switches on it.
	 */
	int curTab = 0;

	/**
	 * Hot keyword maps; bindHotSearch and the tablet layout read each map's "title" value.
	 */
	ArrayList<Map> searchHotResult = new ArrayList<Map>();
	ArrayList<Map> searchArtistResults = new ArrayList<Map>();
	/**
	 * Programme hits gathered by onLoadSuccess through addAll; only reload empties it, so results
	 * build up until the next search.
	 */
	ArrayList<FlattenedEditorialGroupItem> searchProgrammeResult = new ArrayList<FlattenedEditorialGroupItem>();
	/**
	 * Items from the most recent keyword response only, copied into searchProgrammeResult.
	 */
	ArrayList<FlattenedEditorialGroupItem> searchResults = new ArrayList<FlattenedEditorialGroupItem>();

	ArrayList labels = new ArrayList<>(Arrays.asList(new String[] {
			App.me.getString(R.string.TXT_All),
			App.me.getString(R.string.TXT_Program),
			App.me.getString(R.string.TXT_Artist) }));

	/**
	 * Set to the chosen keyword when a suggestion, hot or recent row is tapped, and reset to empty
	 * when the text changes.
	 */
	public String searchKeyword;

	/**
	 * Handles events from the search header: drawer toggle, text edits, submit and clear.
	 */
	SearchManager.Callback searchHeaderCallBack = new SearchManager.Callback() {
		// Opens the drawer menu if it is closed and closes it otherwise; does nothing when no
		// drawer activity is attached.
		public void close() {
			if(getDrawerFragmentActivity()!= null){
			if (!getDrawerFragmentActivity().getMenu().isOpened()) {
				getDrawerFragmentActivity().getMenu().openMenu(0);

			} else
				getDrawerFragmentActivity().getMenu().closeMenu();
		}}

		public void afterTextChanged(Bundle b) {
			searchKeyword = "";
			// Empty input returns the list to the recent and hot keywords and hides the no-result
			// panel. Any other text asks the server for auto-complete suggestions, which arrive
			// later through bindAutoComplete.
			if (searchManager.et_input.getText().length() == 0) {
				rows.clear();
				bindTopSearch();
				listAdapter.notifyDataSetChanged();
				try{
					getFragmentActivity().findViewById(R.id.layout_no_result).setVisibility(View.GONE);
				}catch(Exception e){
					
				}
			} else {
				getAutoCompleted();
				listAdapter.notifyDataSetChanged();

			}
		};

		public void onSearch() {
			// Blank input is ignored, so no empty keyword is saved or searched.
			if (searchManager.et_input.getText().toString().length() == 0)
				return;
			addRecentSearch(searchManager.et_input.getText().toString());
			reload();
		};

		public void clear() {
			rows.clear();
			bindTopSearch();
			listAdapter.notifyDataSetChanged();
		};

	};
	/**
	 * Reacts to tab taps: records the new tab, sends a tracking event named after it, then redraws
	 * the list from the stored results without a new request.
	 */
	TabManager.Callback tabCallBack = new TabManager.Callback() {
		public void onClick(Bundle b) {
			curTab = b.getInt("curTab");
			if (curTab == 0)
				TrackingManager.startTrackButtonOther(getFragmentActivity(),
						"tabOpen", "tab", "result", "all", "");
			if (curTab == 1)
				TrackingManager.startTrackButtonOther(getFragmentActivity(),
						"tabOpen", "tab", "result", "program", "");
			if (curTab == 2)
				TrackingManager.startTrackButtonOther(getFragmentActivity(),
						"tabOpen", "tab", "result", "artist", "");
			rows.clear();
			bindResult();

			listAdapter.notifyDataSetChanged();
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Path and page view are recorded before the layout is built, so the screen name refers to
		// the search screen.
		StateManager.setPath("srh");
		TrackingManager.startTrackPV(getActivity(),
				StateManager.getScreenName());
		// layoutRes and apiPath are assigned before the base call; initView reads rootView, which
		// is used only after that call returns.
		if (App.isTablet)
			layoutRes = R.layout.fragment_search_tablet;
		else
			layoutRes = R.layout.fragment_search;
		apiPath = ServerLink.SEARCH_BY_KEYWORD;
		super.onCreateView(inflater, container, savedInstanceState);
		initView();
		// The first reload reads the input text. With empty text it only fetches hot keywords, so
		// the list opens on recent and hot keywords.
		searchKeyword = "";
		searchManager.img_close.performClick();
		reload();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onDetach() {
		// Nulling searchManager is the signal the network callbacks check, so responses that
		// arrive after detach are dropped.
		searchManager.release();
		searchManager = null;
		getFragmentActivity().findViewById(R.id.layout_no_result)
					.setVisibility(View.GONE);
		super.onDetach();
	}

	@Override
	public void onPrepareParams(HashMap<String, String> params) {
		// Parameters for the keyword search request: fixed channel, the current input text and at
		// most 20 items.
		params.put("channel", "GO");
		params.put("keyword", searchManager.et_input.getText().toString());
		params.put("limit", "20");
		super.onPrepareParams(params);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Column counts depend on orientation, so existing results are torn down now. After 100 ms
		// the tab bar and adapter are rebuilt and the rows are bound again with the new counts.
		// Nothing is rebuilt when the list is empty.
		if(rows.size()>0){
			
			release();
			rows.clear();
			listAdapter.notifyDataSetChanged();

			listView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(listAdapter!=null)
					listAdapter.notifyDataSetInvalidated();
					tabManager.init(getFragmentActivity(), (LinearLayout) rootView.findViewById(R.id.tab_manager), tabCallBack, labels);
					listAdapter = null ;
					listAdapter=new ListRowAdapter(listView, rows, event, rowTypeList);
					
					listView.setAdapter(listAdapter);
					rows.clear();
					bindResult();
				}
			}, 100);
		}
		super.onConfigurationChanged(newConfig);
	};

	@Override
	public void _onRowBtnClick(View v, ListRow listRow, Bundle b) {
		super._onRowBtnClick(v, listRow, b);
		// Dispatches on the "action" string in the row's bundle; clicks without one are handled
		// only by the base class.
		if (b.containsKey("action")) {
			String action = b.getString("action");

			// Header rows of the "all" tab jump to the matching tab and redraw it, just as a tap
			// on the tab bar would.
			if (action.equalsIgnoreCase("goProgramme")) {
				TrackingManager.startTrackButtonOther(getFragmentActivity(),
						"tabOpen", "tab", "result", "program", "");
				tabManager.update(1);
				curTab = 1;
				rows.clear();
				bindResult();
				listAdapter.notifyDataSetChanged();

			}
			if (action.equalsIgnoreCase("goArtist")) {
				TrackingManager.startTrackButtonOther(getFragmentActivity(),
						"tabOpen", "tab", "result", "artist", "");
				tabManager.update(2);
				curTab = 2;
				rows.clear();
				bindResult();
				listAdapter.notifyDataSetChanged();

			}
			// Each keyword row does the same four steps: save the keyword as recent, put it in the
			// input, remember it, and reload. Only the tracking label differs, and "searchResult"
			// sends none.
			if (listRow instanceof CustomTextRow) {

				if (action.equals("searchResult_autoSuggest")) {
					TrackingManager.startTrackButton(App.curAct, "result",
							"suggest");
					String keyword = b.getString("keyword");
					addRecentSearch(keyword);
					apiPath = ServerLink.SEARCH_BY_KEYWORD;
					searchManager.setText(keyword);
					searchKeyword = keyword;
					reload();
				}
				if (action.equals("searchResult")) {

					String keyword = b.getString("keyword");
					addRecentSearch(keyword);
					apiPath = ServerLink.SEARCH_BY_KEYWORD;
					searchManager.setText(keyword);
					searchKeyword = keyword;
					reload();
				}
				if (action.equals("goTopSearch")) {
					TrackingManager.startTrackButton(App.curAct, "result",
							"hot");
					String keyword = b.getString("keyword");
					addRecentSearch(keyword);
					apiPath = ServerLink.SEARCH_BY_KEYWORD;
					searchManager.setText(keyword);
					searchKeyword = keyword;
					reload();
				}

			}
			if (listRow instanceof RecentSearchHorizontalRow) {
				if (action.equals("goRecentSearch")) {
					TrackingManager.startTrackButton(App.curAct, "result",
							"recent");
					String keyword = b.getString("keyword");
					addRecentSearch(keyword);
					apiPath = ServerLink.SEARCH_BY_KEYWORD;
					searchManager.setText(keyword);
					searchKeyword = keyword;
					reload();
				}
			}
			// Programme and artist cells open their detail screens, passing the item's targetId
			// from the bundle.
			if (action.equalsIgnoreCase("goEditorialItem")) {
				TrackingManager.startTrackButton(App.curAct, "prog", "srh", "",
						(String) b.get("targetId"));

				Intent i = new Intent(getFragmentActivity(),
						ProgrammeDetailActivity.class);
				i.putExtra("targetId", (String) b.get("targetId"));
				getFragmentActivity().startActivity(i);
			}
			if (action.equals("goArtistItem")) {
				Intent i = new Intent(getFragmentActivity(),
						ArtistTimelineActivity.class);
				i.putExtra("targetId", (String) b.get("targetId"));

				getFragmentActivity().startActivity(i);

			}
		}

	}

	/**
	 * isTopSearch is true while keyword lists are shown instead of results. The other two flags
	 * become true once the artist and keyword requests have answered, and together they gate the
	 * no-result panel.
	 */
	boolean isTopSearch = false;
	boolean isArtistSearched = false;
	boolean isKeywordSearched = false;

	/**
	 * Starts a fresh search. Clears both result lists, releases editorial rows and builds a new
	 * adapter for the emptied rows. Then it always fetches hot keywords, but sends the artist and
	 * keyword requests only when the input has text.
	 */
	public void reload() {
		isKeywordSearched = false;
		searchArtistResults.clear();
		searchProgrammeResult.clear();
		release();
		rows.clear();
		listAdapter.notifyDataSetChanged();
		if(listAdapter!=null)
			listAdapter.notifyDataSetInvalidated();
		listAdapter = null;
		listAdapter = new ListRowAdapter(listView, rows, event, rowTypeList);
		listView.setAdapter(listAdapter);
		getHotSearch();
		if(searchManager.et_input.getText().toString().length()>0)
			getSearchArtist();
		if(searchManager.et_input.getText().toString().length()>0)
			super.reload();
	}

	/**
	 * Calls release on each editorial group or banner row before rows are discarded, so those rows
	 * can free whatever they hold.
	 */
	void release() {
		for (ListRow listRow : rows) {
			if (listRow instanceof EditorialGroup1Row)
				((EditorialGroup1Row) listRow).release();
			if (listRow instanceof EditorialGroup2Row)
				((EditorialGroup2Row) listRow).release();
			if (listRow instanceof EditorialGroup3Row)
				((EditorialGroup3Row) listRow).release();
			if (listRow instanceof EditorialBannerItemRow)
				((EditorialBannerItemRow) listRow).release();
		}

	}

	@Override
	public void onInitRowType(ArrayList<String> types) {

		types.add(CustomTextRow.class.getSimpleName());
		types.add(RecentSearchHorizontalRow.class.getSimpleName());
		types.add(SepRow.class.getSimpleName());
		types.add(GroupProgrammeRow.class.getSimpleName());
		types.add(GroupArtistRow.class.getSimpleName());
		types.add(ProgrammeTwoRow.class.getSimpleName());
		types.add(ArtistGroupNoScrollRow.class.getSimpleName());
		types.add(EditorialItemType1Row.class.getSimpleName());
		types.add(EditorialGroup1Row.class.getSimpleName());
		types.add(TextRow.class.getSimpleName());
		types.add(EditorialGroupHeaderRow.class.getSimpleName());

	}

	public void addRecentSearch(String recentString) {
		// Moves a repeated keyword to the front instead of adding it twice, then drops the oldest
		// entry past 10. For example, adding "b" to [a, b, c] gives [b, a, c], and the eleventh
		// distinct keyword pushes out the last one. The list is saved to preferences after every
		// call.
		if (recentSearchList.contains(recentString))
			recentSearchList.remove(recentString);
		recentSearchList.add(0, recentString);
		if (recentSearchList.size() > 10) {
			recentSearchList.remove(recentSearchList.size() - 1);
		}
		for (String s : recentSearchList) {
		}

		String temp = new Gson().toJson(recentSearchList);
		App.me.savePref("search_recent", temp);

	}

	/**
	 * Builds the header and tab bar on rootView and loads the saved recent keywords; must run
	 * after the base onCreateView and before any bind method.
	 */
	public void initView() {
		searchManager = new SearchManager((LinearLayout) rootView
				.findViewById(R.id.search_manager), searchHeaderCallBack);
		// Reused when it already exists; only its colours and bound layout are set again.
		if (tabManager == null) {
			tabManager = new TabManager();
		}

		tabManager.setSelectedColor(App.me.getResources().getColor(
				R.color.black));
		tabManager.setNormalColor((App.me.getResources().getColor(
				R.color.white)));
		tabManager.setSelectedTabColor((App.me.getResources().getColor(
				R.color.black)));
		tabManager.init(getFragmentActivity(), (LinearLayout) rootView
				.findViewById(R.id.tab_manager), tabCallBack,
				labels);
		recentSearchList = new Gson()
		.fromJson(
				App.me.getPref("search_recent"),
				new TypeToken<ArrayList<String>>() {
				}.getType());
		// fromJson returns null when nothing has been stored yet, so the list starts empty
		// instead.
		if (recentSearchList == null)
			recentSearchList = new ArrayList<String>();

	}

	@Override
	public void onLoadSuccess(Map json, Map meta) {
		// A response that arrives after onDetach is ignored.
		if (searchManager == null)
			return;
		isKeywordSearched = true;
		String objsJson = new Gson().toJson(json.get("content"));
		searchResults = new Gson().fromJson(objsJson,
				new TypeToken<ArrayList<FlattenedEditorialGroupItem>>() {
				}.getType());

		if (searchResults != null) {
			// Each item is tagged with the current input text as its match field before being
			// stored.
			for (FlattenedEditorialGroupItem item : searchResults) {
				item.setMatchField(searchManager.et_input.getText()
						.toString());
			}

			searchProgrammeResult.addAll(searchResults);

			// A result page view is tracked only while the input still holds text.
			if (searchManager.et_input.getText().length() != 0) {
				StateManager.setPath("result");
				TrackingManager.startTrackPV(getActivity(),
						StateManager.getScreenName());
			}
			bindResult();
			listAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Appends the empty-input content. On phones this is a heading, a separator and one horizontal
	 * row of recent keywords. On tablets it is a centred heading and recent keywords wrapped into
	 * rows, followed by the hot keywords. The tab bar is hidden.
	 */
	public void bindTopSearch() {
		if (tempTextView == null)
			tempTextView = new TextView(rootView.getContext());
		int tempWidth = 0;
		isTopSearch = true;
		tabManager.hide();
		if (recentSearchList.size() > 0) {

			if (!App.isTablet) {
				rows.add(new CustomTextRow(getFragmentActivity(), getString(
						R.string.TXT_Recent_Search).toString(), event, 14,
						(getResources().getColor(R.color.grey77)), null));
				rows.add(new SepRow(getFragmentActivity(), "#444444", event));

				rows.add(new RecentSearchHorizontalRow(getFragmentActivity(),
						recentSearchList, event));
			} else {
				rows.add(new CustomTextRow(getFragmentActivity(), getString(
						R.string.TXT_Recent_Search).toString(), event, 14,
						(getResources().getColor(R.color.grey77)), null, Gravity.CENTER));
			}
		}

		// On tablets, wrap the keywords into rows no wider than 400dp
		if (App.isTablet) {
			ArrayList<String> temp = new ArrayList<String>();
			for (String s : recentSearchList) {
				if (tempWidth < App.dpToPx(400)) {
					int size = getTextWidth(tempTextView, s);

					// A keyword that would pass the limit closes the current row and starts the
					// next one with its own width. With a limit of 400 px and widths 150, 200 and
					// 100: 150 fits, 350 fits, 450 does not, so the result is [first, second] and
					// then [third] at width 100.
					if (tempWidth + size > App.dpToPx(400)) {
						rows.add(new RecentSearchHorizontalRow(
								getFragmentActivity(), temp, event));
						temp = new ArrayList<String>();
						temp.add(s);

						tempWidth = size;

					} else {
						tempWidth += size;
						temp.add(s);
					}
				}

			}
			// The last row, still under the width limit, is added as well.
			if (temp.size() > 0)
				rows.add(new RecentSearchHorizontalRow(getFragmentActivity(),
						temp, event));

		}

		bindHotSearch();
	}

	/**
	 * Adds the hot keywords: tappable text rows with separators on phones, or rows wrapped at
	 * 400dp on tablets, built with the same rule as the recent keywords.
	 */
	public void bindHotSearch() {
		if (tempTextView == null)
			tempTextView = new TextView(rootView.getContext());
		int tempWidth = 0;
		isTopSearch = true;
		tabManager.hide();
		if (searchHotResult.size() > 0) {

			if (!App.isTablet) {
				addTextItem(searchHotResult, "goTopSearch", "title");
			}
		}
		if (App.isTablet) {
			ArrayList<String> temp = new ArrayList<String>();
			for (Map m : searchHotResult) {
				if (tempWidth < App.dpToPx(400)) {
					int size = getTextWidth(tempTextView, m.get("title")
							.toString());
					if (tempWidth + size > App.dpToPx(400)) {
						rows.add(new RecentSearchHorizontalRow(
								getFragmentActivity(), temp, event));
						temp = new ArrayList<String>();
						temp.add(m.get("title").toString());

						tempWidth = size;

					} else {
						tempWidth += size;
						temp.add(m.get("title").toString());
					}
				}

			}
			if (temp.size() > 0)
				rows.add(new RecentSearchHorizontalRow(getFragmentActivity(),
						temp, event));

		}

	}

	/**
	 * Returns the pixel width of the text's bounding box as drawn with the given view's paint; the
	 * tablet wrapping uses it to estimate keyword width.
	 */
	public int getTextWidth(TextView textView, String text) {

		Rect bounds = new Rect();
		Paint textPaint = textView.getPaint();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int height = bounds.height();
		int width = bounds.width();
		return width;
	}

	/**
	 * Fetches hot keywords and replaces the stored list. It then rebinds, which shows them at once
	 * only while the input is empty. Errors are ignored and the previous list stays.
	 */
	public void getHotSearch() {

		stm = new ServerTaskManager();
		HashMap<String, String> params = App.me.serverParams();
		stm.startTask(ServerLink.GET_HOT_SEARCH, params, new TVBServerTaskListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String response) {
				if (searchManager == null)
					return;
				String objsJson = new Gson().toJson(json.get("content"));
				searchHotResult = new Gson().fromJson(objsJson, new TypeToken<ArrayList<Map>>() {
				}.getType());
				bindResult();
			}

			@Override
			public void onError(String errCode, String errMsg,
					String subtitle) {
			}
		});
	}

	public void getAutoCompleted() {

		stm = new ServerTaskManager();
		HashMap<String, String> params = App.me.serverParams();
		// The keyword is captured when the request is sent, so bindAutoComplete can compare it
		// with the input text when the answer arrives.
		String keyword = searchManager.et_input.getText().toString();
		params.put("keyword", searchManager.et_input.getText().toString());
		params.put("channel", "GO");

		stm.startTask(ServerLink.AUTO_COMPLETE, params, new TVBServerTaskListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String response) {
				if (searchManager == null)
					return;
				bindAutoComplete(keyword, json);
				listAdapter.notifyDataSetChanged();

			}

			@Override
			public void onError(String errCode, String errMsg,
					String subtitle) {
			}
		});
	}

	/**
	 * Asks for artists that match the current input. The flag is cleared on start and set on both
	 * success and error, so a failed artist request does not block the no-result panel.
	 */
	public void getSearchArtist() {

		stm = new ServerTaskManager();
		HashMap<String, String> params = App.me.serverParams();
		params.put("keyword", searchManager.et_input.getText().toString());
		params.put("channel", "GO");

		stm.startTask(ServerLink.SEARCH_BY_ARTIST, params, new TVBServerTaskListener() {
			@Override
			public void onStart() {
				isArtistSearched = false;
			}

			@Override
			public void onSuccess(String response) {
				if (searchManager == null)
					return;
				isArtistSearched = true;
				bindSearchArtistResult(json);
				listAdapter.notifyDataSetChanged();

			}

			@Override
			public void onError(String errCode, String errMsg,
					String subtitle) {
				isArtistSearched = true;
			}
		});
	}

	/**
	 * Replaces the list with cast names, one separator, then programme names, every row tagged
	 * "searchResult_autoSuggest". The keyword comparison ignores case.
	 */
	public void bindAutoComplete(String keyword, Map json) {
		// Ignore responses for a keyword that is no longer in the input
		if (keyword != null
				&& keyword.equalsIgnoreCase(searchManager.et_input.getText()
						.toString())) {
			tabManager.hide();
			rows.clear();
			listAdapter.notifyDataSetChanged();
			String objsJson = new Gson().toJson(json.get("content"));
			AutoComplete result = new Gson().fromJson(objsJson,
					new TypeToken<AutoComplete>() {
					}.getType());

			addTextItem(result.cast, "searchResult_autoSuggest", "name");
			// The colour is masked to its RGB bits and formatted as hex, so an opaque 0xFF336699
			// becomes "#336699", dropping alpha; other rows use the same pattern.
			rows.add(new SepRow(getFragmentActivity(), String.format("#%06X",
					(0xFFFFFF & getResources().getColor(R.color.greyCC))),
					event));
			addTextItem(result.programme, "searchResult_autoSuggest", "name");

		}

	}

	/**
	 * Rebuilds rows from the stored data for the current input and tab. Empty input shows recent
	 * and hot keywords; otherwise curTab picks all, programmes or artists. It also updates the
	 * no-result panel and notifies the adapter.
	 */
	public void bindResult() {
		tabManager.show();
		rows.clear();
		if (searchManager.et_input.getText().toString().length() == 0) {
			bindTopSearch();
		} else {

			switch (curTab) {
			case 0:
				// The first result shown after keyword lists sends one "all" tab tracking event
				// and leaves keyword mode.
				if (isTopSearch) {
					isTopSearch = false;
					TrackingManager.startTrackButtonOther(getFragmentActivity(),
							"tabOpen", "tab", "result", "all", "");

				}

				if (searchProgrammeResult.size() > 0) {

					rows.add(new EditorialGroupHeaderRow(App.me,
							"goProgramme", null, getString(
									R.string.TXT_Program).toString(), String
									.format("#%06X",
											(0xFFFFFF & getResources().getColor(
													R.color.Color_Gray_Text))),
							event));

					rows.add(new SepRow(getFragmentActivity(), String.format(
							"#%06X", (0xFFFFFF & getResources().getColor(
									R.color.greyCC))), event));
					ArrayList<FlattenedEditorialGroupItem> temp = new ArrayList<FlattenedEditorialGroupItem>();
					// Keeps only the first 10 items (indexes 0 to 9) as a preview; the programme
					// tab shows the full list.
					for (int i = 0; i < searchProgrammeResult.size(); i++) {
						if (i <= 9) {
							temp.add(searchProgrammeResult.get(i));
						}
					}
					EditorialGroup1Row group1row = new EditorialGroup1Row(
							App.me, null, temp, rows.size() - 1, event);
					group1row.setForceReload(true);
					group1row.setChangeTypeName(false);
					rows.add(group1row);
				}
				if (searchArtistResults.size() > 0) {

					rows.add(new EditorialGroupHeaderRow(App.me, "goArtist",
							null, getString(R.string.TXT_Artist).toString(),
							String
									.format(
											"#%06X",
											(0xFFFFFF & getResources()
													.getColor(
															R.color.Color_Gray_Text))),
							event));

					rows.add(new SepRow(getFragmentActivity(), String.format(
							"#%06X", (0xFFFFFF & getResources().getColor(
									R.color.greyCC))), event));
					ArrayList<Map> temp = new ArrayList<Map>();
					for (int i = 0; i < searchArtistResults.size(); i++) {
						if (i <= 9) {
							temp.add(searchArtistResults.get(i));
						}
					}
					GroupArtistRow group3row = new GroupArtistRow(App.me, temp,
							getArtistColumnNum(), event);
					group3row.setForceReload(true);
					group3row.setChangeTypeName(false);
					rows.add(group3row);
				}
				// The no-result panel appears only when both lists are empty, keyword mode is off,
				// and both the artist and keyword requests have answered. Without those checks it
				// would flash while requests are still pending.
				if (searchProgrammeResult.size() == 0
						&& searchArtistResults.size() == 0 && !isTopSearch && isArtistSearched && isKeywordSearched) {
					getFragmentActivity().findViewById(R.id.layout_no_result)
							.setVisibility(View.VISIBLE);
					getFragmentActivity().findViewById(R.id.layout_no_result)
							.setBackgroundColor(Color.BLACK);
					((TextView) getFragmentActivity().findViewById(
							R.id.text_no_result)).setText(getString(
							R.string.TXT_MSG_Search_No_Result).toString());
					((TextView) getFragmentActivity().findViewById(
							R.id.text_no_result)).setTextColor(Color.WHITE);
				} else {
					getFragmentActivity().findViewById(R.id.layout_no_result)
							.setVisibility(View.GONE);
				}

				break;
			case 1:

				ArrayList<FlattenedEditorialGroupItem> arr = new ArrayList<FlattenedEditorialGroupItem>();
				int group1count = 0;

				// Splits results into grid rows of the column count. With 3 columns and 7 results
				// the rows hold 3, 3 and 1 items. The final partial row is added after the loop.
				for (FlattenedEditorialGroupItem map : searchProgrammeResult) {
					if (arr.size() < getProgrammeColumnNum()) {
						arr.add(map);
					}
					if (arr.size() == getProgrammeColumnNum()) {
						rows.add(new EditorialItemType1Row(App.me, arr, event));
						group1count = group1count + 1;
						arr = new ArrayList<FlattenedEditorialGroupItem>();
					}
				}
				if (arr.size() > 0 && arr.size() < getProgrammeColumnNum()) {
					rows.add(new EditorialItemType1Row(App.me, arr, event));

				}
				if (searchProgrammeResult.size() == 0) {
					getFragmentActivity().findViewById(R.id.layout_no_result)
							.setVisibility(View.VISIBLE);
					getFragmentActivity().findViewById(R.id.layout_no_result)
							.setBackgroundColor(Color.BLACK);
					((TextView) getFragmentActivity().findViewById(
							R.id.text_no_result)).setText(getString(
							R.string.TXT_MSG_Search_No_Result).toString());
					((TextView) getFragmentActivity().findViewById(
							R.id.text_no_result)).setTextColor(Color.WHITE);
				} else {
					getFragmentActivity().findViewById(R.id.layout_no_result)
							.setVisibility(View.GONE);
				}
				break;
			case 2:

				ArrayList<Map> arr1 = new ArrayList<Map>();
				int group3count = 0;
				// Splits artists into grid rows by the artist column count, with the same
				// leftover-row handling as the programme tab.
				for (Map map : searchArtistResults) {
					if (arr1.size() < getArtistColumnNum()) {
						arr1.add(map);
					}
					if (arr1.size() == getArtistColumnNum()) {
						rows.add(new ArtistGroupNoScrollRow(arr1, event));
						group3count = group3count + 1;
						arr1 = new ArrayList<Map>();
					}
				}
				if (arr1.size() > 0 && arr1.size() < getArtistColumnNum()) {
					rows.add(new ArtistGroupNoScrollRow(arr1, event));

				}
				if (searchArtistResults.size() == 0) {
					getFragmentActivity().findViewById(R.id.layout_no_result)
							.setVisibility(View.VISIBLE);
					getFragmentActivity().findViewById(R.id.layout_no_result)
							.setBackgroundColor(Color.BLACK);
					((TextView) getFragmentActivity().findViewById(
							R.id.text_no_result)).setText(getString(
							R.string.TXT_MSG_Search_No_Result).toString());
					((TextView) getFragmentActivity().findViewById(
							R.id.text_no_result)).setTextColor(Color.WHITE);
				} else {
					getFragmentActivity().findViewById(R.id.layout_no_result)
							.setVisibility(View.GONE);
				}

				break;
			default:
				break;
			}

		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Reads the "cast" list from the response content and appends it to the stored artists, then
	 * rebinds the current tab.
	 */
	public void bindSearchArtistResult(Map json) {
		tabManager.show();
		String objsJson = new Gson().toJson(json.get("content"));
		Map content = new Gson().fromJson(objsJson, new TypeToken<Map>() {
		}.getType());

		objsJson = new Gson().toJson(content.get("cast"));
		ArrayList<Map> searchResults = new Gson().fromJson(objsJson,
				new TypeToken<ArrayList<Map>>() {
				}.getType());
		searchArtistResults.addAll(searchResults);
		bindResult();

	}

	/**
	 * Adds one text row per map, showing the value of the given field and carrying the given
	 * action. Separators go between rows but not after the last, so three items give text,
	 * separator, text, separator, text.
	 */
	public void addTextItem(ArrayList<Map> map, String action, String field) {

		for (int i = 0; i < map.size(); i++) {
			rows.add(new CustomTextRow(getFragmentActivity(), map.get(i)
					.get(field).toString(), event, 16, (getResources()
					.getColor(R.color.Color_Gray_Text)), action));

			if (i < map.size() - 1) {
				rows.add(new SepRow(getFragmentActivity(), String.format("#%06X",
						(0xFFFFFF & getResources().getColor(R.color.greyCC))),
						event));

			}
		}

	}

	/**
	 * Tablets use 4 columns in portrait and 6 in landscape; phones always use 3.
	 * onConfigurationChanged rebinds so the new count takes effect.
	 */
	public int getArtistColumnNum() {
		return App.isTablet ? (App.me.isPortrait() ? 4 : 6) : 3;
	}

	public int getProgrammeColumnNum() {
		return App.isTablet ? (App.me.isPortrait() ? 4 : 6) : 3;
	}
}
