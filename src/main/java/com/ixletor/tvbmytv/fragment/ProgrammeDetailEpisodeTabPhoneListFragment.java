/*
 * Drives the phone list on the episode detail screen. It takes the target id from the launching
 * intent, loads that video's data, then chains requests for the programme detail and its tab
 * contents (catch-up, VOD, clip and related), and rebuilds the list rows from the results. Parsed
 * results live on the hosting ProgrammeDetailEpisodeActivity: targetId, episodeId, programmeId,
 * videoData, curVideo, curVideoPos and the episode lists. Most steps end by calling the player
 * fragment, reached through the activity, to resolve a video path. Three panels (all episodes,
 * storyline, info) slide up from off-screen over a cover view on the player fragment, and slide
 * back down when hidden.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.ProgrammeDetailActivity;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.listrow.EditorialItemType1Row;
import com.ixletor.tvbmytv.listrow.ProgrammeClipRow;
import com.ixletor.tvbmytv.listrow.ProgrammeEpisodeCatchupRow;
import com.ixletor.tvbmytv.listrow.ProgrammeEpisodeHeaderRow;
import com.ixletor.tvbmytv.listrow.ProgrammeEpisodeShowMoreRow;
import com.ixletor.tvbmytv.listrow.TextRow;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.model.ProgrammeVideoGroup;
import com.ixletor.tvbmytv.model.ProgrammeiInfo;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.util.UtilLang;
import com.ixletor.tvbmytv.widget.ProgrammeiInfoLayoutManager;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The fields used unqualified below are inherited from TVBListFragment or its ancestors, since
 * none are declared here: rows, listAdapter, rootView, apiPath, layoutRes, stm, json, event,
 * swipeLayout and needPullToRefresh.
 */
public class ProgrammeDetailEpisodeTabPhoneListFragment extends TVBListFragment {

	/**
	 * Starts empty and is replaced wholesale by getProgrammeInfo's success callback. initInfo
	 * builds the info panel from whatever list is here at the time, so on an empty list it builds
	 * no entries.
	 */
	ArrayList<ProgrammeiInfo> programmeInfo = new ArrayList<ProgrammeiInfo>();
	/**
	 * Stays null until initInfo runs, which is why the goInfo action checks it before calling
	 * show().
	 */
	ProgrammeiInfoLayoutManager programmeiInfoLayoutManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// These base-class settings are assigned ahead of super.onCreateView. apiPath depends on
		// targetId, so the activity's targetId has to be read from the intent before apiPath is
		// built.
		needPullToRefresh = false;
		getEpisodeActivity().targetId = getFragmentActivity().getIntent()
				.getStringExtra("targetId");

		layoutRes = R.layout.fragment_programme_detail_episode_list;
		// The id is appended directly to the path with no separator; target id "123" gives
		// GET_VIDEO_DATA followed by "123".
		apiPath = ServerLink.GET_VIDEO_DATA + getEpisodeActivity().targetId;

		super.onCreateView(inflater, container, savedInstanceState);

		// This is only a first value. onLoadSuccess overwrites episodeId with the episode_id from
		// the loaded video data when that key is present.
		getEpisodeActivity().episodeId = getActivity().getIntent()
				.getStringExtra("episodeId");

		// initView looks its views up in rootView, so it has to run after the super call has built
		// the view.
		initView();
		
		reload();

		return rootView;
	}

	/**
	 * Assigned in initView. Each panel is moved only with translationY: it sits at 0 when visible
	 * and at a screen length below when hidden.
	 */
	View layout_story, layout_info, layout_episode_show_all;
	/**
	 * Created once, lazily, in addADRow. The same instance is reused every time bindVideoInfo
	 * rebuilds the rows.
	 */
	AdRow adRow;

	/**
	 * Casts the host activity, so this fragment only works inside a
	 * ProgrammeDetailEpisodeActivity. A different host raises ClassCastException.
	 */
	ProgrammeDetailEpisodeActivity getEpisodeActivity() {
		return (ProgrammeDetailEpisodeActivity) getActivity();
	}

	/**
	 * The player fragment is held by the activity, not by this fragment. Every
	 * checkAndGetVideoPath and changeVideo here goes through it.
	 */
	ProgrammeDetailEpisodePlayerFragment getPlayerFragment() {
		return getEpisodeActivity().programmeDetailEpisodePlayerFragment;
	}

	@Override
	public void onPrepareParams(HashMap<String, String> params) {
		super.onPrepareParams(params);
	}

	/**
	 * Rows report taps with an "action" string in the bundle, compared case-insensitively. The
	 * first three checks are separate ifs and the last three form one chain. The six names all
	 * differ, so a given action runs at most one branch.
	 */
	@Override
	public void _onRowBtnClick(final View view, ListRow row, Bundle data) {
		super._onRowBtnClick(view, row, data);

		final String action = data.getString("action");

		if (action != null) {
			// Shows the cover on the player fragment, then slides the all-episodes panel up to 0
			// over 300 ms with a slight overshoot.
			if (action.equalsIgnoreCase("loadAll")) {
				getEpisodeActivity()
						.programmeDetailEpisodePlayerFragment.rootView
						.findViewById(R.id.layout_cover).setVisibility(
								View.VISIBLE);
				ViewPropertyAnimator.animate(layout_episode_show_all)
						.setDuration(300).translationY(0)
						.setInterpolator(new OvershootInterpolator(.5f));

			}
			if (action.equalsIgnoreCase("goStory")) {

                // Tracking reads programmeItem, which is only set once getProgrammeDetail
                // succeeds. Any exception here is only printed, so the storyline panel still
                // opens.
                try {
                    TrackingManager.startTrackButtonOther(getFragmentActivity(),
							"collapseOpen",
							"info",
							"einfo",
							getEpisodeActivity().programmeItem.programme_path,
							getEpisodeActivity().targetId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getEpisodeActivity()
						.programmeDetailEpisodePlayerFragment.rootView
						.findViewById(R.id.layout_cover).setVisibility(
								View.VISIBLE);
				ViewPropertyAnimator.animate(layout_story).setDuration(300)
						.translationY(0)
						.setInterpolator(new OvershootInterpolator(.5f));

			}
			if (action.equalsIgnoreCase("goInfo")) {

                // Unlike the other branches, this looks layout_cover up through the activity's
                // view hierarchy rather than the player fragment's rootView.
                getEpisodeActivity().findViewById(R.id.layout_cover)
						.setVisibility(View.VISIBLE);

				if (programmeiInfoLayoutManager != null)
					programmeiInfoLayoutManager.show();
			}
			if (action.equalsIgnoreCase("selectVOD")) {

                // The row puts a serialized list of ProgrammeVideo, one episode with all its
                // language entries, under "target". The cast is unchecked.
                changeVideo((ArrayList<ProgrammeVideo>) data
						.getSerializable("target"));
			} else if (action.equalsIgnoreCase("goEditorialItem")) {
                TrackingManager.startTrackButton(getFragmentActivity(), "prog", "epi", "", (String) data.get("targetId"));

                // Opens the programme page for the tapped item and finishes this activity, so that
                // screen replaces the episode screen instead of stacking on top of it.
                Intent intent = new Intent(getFragmentActivity(),
						ProgrammeDetailActivity.class);
				intent.putExtra("targetId", (String) data.get("targetId"));
				getFragmentActivity().startActivity(intent);
				getFragmentActivity().finish();

			} else if (action.equalsIgnoreCase("goEpisodeItem")) {
                Intent intent = new Intent(getFragmentActivity(),
						ProgrammeDetailEpisodeActivity.class);

				// For a non-trailer item, targetId is updated first. A short clip then restarts
				// the episode activity. Otherwise the player is only asked for a new path, which
				// uses the updated targetId.
				if (!data.getBoolean("isTrailer")) {
					getEpisodeActivity().targetId = (String) data
							.get("targetId");

					if (getEpisodeActivity().isShortClip()) {

						intent.putExtra("targetId", (String) data.get("targetId"));
						getFragmentActivity().startActivity(intent);
						getFragmentActivity().finish();
					} else {
						checkAndGetVideoPath();
					}
				} else {


                    // A trailer always restarts the episode activity with the trailer's id and
                    // leaves this activity's targetId unchanged.
                    intent.putExtra("targetId", (String) data.get("targetId"));
					getFragmentActivity().startActivity(intent);
					getFragmentActivity().finish();

				}

			}
		}
	}

	@Override
	public void onInitRowType(ArrayList<String> rows) {
		// Registers ten type names: "AdRow" plus the suffixed "AdRow1" to "AdRow3", followed by
		// six other row classes used in this fragment.
		rows.add(AdRow.class.getSimpleName());
		rows.add(AdRow.class.getSimpleName() + "1");
		rows.add(AdRow.class.getSimpleName() + "2");
		rows.add(AdRow.class.getSimpleName() + "3");

		rows.add(ProgrammeEpisodeHeaderRow.class.getSimpleName());
		rows.add(TextRow.class.getSimpleName());
		rows.add(ProgrammeEpisodeCatchupRow.class.getSimpleName());
		rows.add(EditorialItemType1Row.class.getSimpleName());
		rows.add(ProgrammeClipRow.class.getSimpleName());
		rows.add(DummyHeightRow.class.getSimpleName());
	}

	@Override
	public void reload() {
		super.reload();
	}


	/**
	 * Cleared at the start of every bindVideoInfo. It is set only by getNextEpi's success
	 * callback, to the first content entry.
	 */
	Map nextvideoData;

	public void initView() {
		// Panels start off-screen, below the longer screen side
		int height = App.screenHeight();
		// On a 1080×1920 screen in either orientation, height becomes 1920, so the panels start
		// fully hidden whichever way the device is held.
		if (App.screenHeight() < App.screenWidth())
			height = App.screenWidth();

		layout_episode_show_all = rootView
				.findViewById(R.id.layout_episode_show_all);
		// A zero duration makes the panel jump to its hidden position without any visible
		// animation.
		ViewPropertyAnimator.animate(layout_episode_show_all).setDuration(0)
				.translationY(height);

		layout_story = rootView.findViewById(R.id.layout_storyline);
		ViewPropertyAnimator.animate(layout_story).setDuration(0)
				.translationY(height);

		layout_info = rootView.findViewById(R.id.layout_info);
		ViewPropertyAnimator.animate(layout_info).setDuration(0)
				.translationY(height);

		// Each hide handler does the reverse of its show action: it hides the player's cover and
		// slides its own panel down by the screen height.
		View text_hide_episode = rootView.findViewById(R.id.text_hide_episode);
		text_hide_episode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getEpisodeActivity()
						.programmeDetailEpisodePlayerFragment.rootView
						.findViewById(R.id.layout_cover).setVisibility(
								View.GONE);
				ViewPropertyAnimator.animate(layout_episode_show_all)
						.setDuration(300).translationY(App.screenHeight())
						.setInterpolator(new OvershootInterpolator(.5f));

			}
		});

		View text_hide_story = rootView.findViewById(R.id.text_hide_story);
		text_hide_story.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getEpisodeActivity()
						.programmeDetailEpisodePlayerFragment.rootView
						.findViewById(R.id.layout_cover).setVisibility(
								View.GONE);
				ViewPropertyAnimator.animate(layout_story).setDuration(300)
						.translationY(App.screenHeight())
						.setInterpolator(new OvershootInterpolator(.5f));

			}
		});

		View text_hide_info = rootView.findViewById(R.id.text_hide_info);
		text_hide_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getEpisodeActivity()
						.programmeDetailEpisodePlayerFragment.rootView
						.findViewById(R.id.layout_cover).setVisibility(
								View.GONE);
				ViewPropertyAnimator.animate(layout_info).setDuration(300)
						.translationY(App.screenHeight())
						.setInterpolator(new OvershootInterpolator(.5f));

			}
		});

	}

	/**
	 * Rebuilds the all-episodes panel from scratch. Each episode gets one 40 dp tall TextView
	 * labelled from its first language entry, followed by a separator view. Every entry is read
	 * with get(0), so each episode list must be non-empty.
	 */
	public void bindAllEpisode(ArrayList<ArrayList<ProgrammeVideo>> data) {
		LinearLayout layout_episode_show_all_content = (LinearLayout) rootView
				.findViewById(R.id.layout_episode_show_all_content);

		layout_episode_show_all_content.removeAllViews();



		for (final ArrayList<ProgrammeVideo> item : data) {

			TextView textView = new TextView(
					layout_episode_show_all_content.getContext());

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, App.dpToPx(40));
			layoutParams.leftMargin = App.dpToPx(16);
			textView.setGravity(Gravity.CENTER_VERTICAL);

			if (getEpisodeActivity().programmeItem.isShowEpisodeNo()) {
				// For example, episode display "12" and title "Pilot" give "12 - Pilot". If either
				// part is empty, the two are joined with no separator.
				if (item.get(0).getEpisodeNumberDisplay().length() > 0
						&& item.get(0).title.length() > 0)
					textView.setText(item.get(0).getEpisodeNumberDisplay()
							+ " - " + item.get(0).title);
				else
					textView.setText(item.get(0).getEpisodeNumberDisplay()
							+ item.get(0).title);
			} else {
				textView.setText("" + item.get(0).title);
			}

			// The highlight uses reference identity, so only the exact list object held in
			// curVideo turns green. An equal copy of that list does not.
			if (getEpisodeActivity().curVideo == item)
				textView.setTextColor(getResources()
						.getColor(R.color.green));
			else
				textView.setTextColor(Color.BLACK);

			textView.setTextSize(16);

			layout_episode_show_all_content.addView(textView, layoutParams);

			View sep = LayoutInflater
					.from(layout_episode_show_all_content.getContext())
					.inflate(R.layout.list_sep, null);
			layout_episode_show_all_content.addView(sep);

			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Blocks autoplay of the next episode before switching, so the player does not
					// advance while the new selection loads.
					getPlayerFragment().canPlayNext = false;
					getEpisodeActivity().curVideo = item;
					try {
						// Both ids come from the tapped episode's first language entry. targetId
						// is the first video's id in the first resource container. Gson parses
						// numbers in maps as Double, so 12345.0 becomes "12345". If any step
						// throws, the earlier targetId is kept.
						getEpisodeActivity().episodeId = ""
								+ getEpisodeActivity().curVideo.get(0).episode_id;
						ArrayList<Map> videos = (ArrayList<Map>) getEpisodeActivity().curVideo
								.get(0).resource_containers.get(0).get("videos");

						getEpisodeActivity().targetId = ""
								+ ((Double) videos.get(0).get("id")).intValue();
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (getEpisodeActivity().curVideo != null) {
						updateSelectedEpisode();
						// The episodeId set above makes getProgrammeVideo find the tapped episode
						// again. Passing true then moves curVideoPos to its index, so the visible
						// episode rows shift around it.
						bindVideoInfo(true);
						checkAndGetVideoPath();
						listAdapter.notifyDataSetChanged();

						getEpisodeActivity()
								.programmeDetailEpisodePlayerFragment.rootView
								.findViewById(R.id.layout_cover).setVisibility(
										View.GONE);
						ViewPropertyAnimator
								.animate(layout_episode_show_all)
								.setDuration(300)
								.translationY(App.screenHeight())
								.setInterpolator(
										new OvershootInterpolator(
												.5f));


					}

				}
			});
		}
	}

	/**
	 * The episode number always comes from entry 0. The title and synopsis come from the language
	 * index returned by Common.getLangArray. An exception, such as an index out of range, is
	 * printed and leaves the text views as they were.
	 */
	public void bindStoryLine() {
		TextView text_storyline_title = (TextView) rootView
				.findViewById(R.id.text_storyline_title);
		TextView text_storyline_content = (TextView) rootView
				.findViewById(R.id.text_storyline_content);
		if (getEpisodeActivity().curVideo != null) {
			try {
				int langPos = Common
						.getLangArray((Object) getEpisodeActivity().curVideo);
				text_storyline_title.setText(String
						.format(App.me.getString(R.string.TXT_Episode),
								getEpisodeActivity().curVideo.get(0).episode_number)
						+ " " + getEpisodeActivity().curVideo.get(langPos).title);
				text_storyline_content
						.setText(getEpisodeActivity().curVideo.get(langPos).synopsis);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Linear search that returns the first episode whose first entry's episode_id, as a string,
	 * equals the activity's episodeId, ignoring case. It returns null when nothing matches, or
	 * when episodeId is null, because equalsIgnoreCase(null) is false.
	 */
	ArrayList<ProgrammeVideo> getProgrammeVideo(
			ArrayList<ArrayList<ProgrammeVideo>> programmeVideo) {
		for (ArrayList<ProgrammeVideo> list : programmeVideo) {
			Log.e("", " compare " + list.get(0).episode_id + " "
					+ getEpisodeActivity().episodeId);
			// Matching is done on strings, which is why onLoadSuccess strips the decimal part: an
			// episodeId of "57.0" would not match an episode_id of 57 rendered as "57".
			if(("" + list.get(0).episode_id).equalsIgnoreCase(getEpisodeActivity().episodeId)) {
				return list;
			}

		}
		return null;
	}

	/**
	 * Set by the trailer pass of getProgrammeTab, where the last group that has a trailer wins.
	 * Once it is non-null, every bindVideoInfo adds a trailer section.
	 */
	ProgrammeVideo trailer;

	/**
	 * Builds three parallel lists that share one index: the display string, the raw item map, and
	 * the ProgrammeiInfo it came from. A tap at position pos reads all three at that index, so an
	 * entry is added to all of them or to none.
	 */
	public void initInfo() {
		programmeiInfoLayoutManager = new ProgrammeiInfoLayoutManager(
				rootView.findViewById(R.id.layout_iinfo));

		final ArrayList<String> infosStr = new ArrayList<String>();
		final ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
		final ArrayList<ProgrammeiInfo> _programmInfos = new ArrayList<ProgrammeiInfo>();

		for (ProgrammeiInfo info : programmeInfo) {
			for (Map<String, String> item : info.item) {

				// Only the address, song and recipe types are shown. An item is skipped when its
				// name field is missing, empty or the string "0".
				if (info.type.equalsIgnoreCase("address")) {
					if (item.containsKey("venue_name_chinese")
							&& item.containsKey("venue_category")
							&& item.containsKey("venue_name_chinese")
							&& !item.get("venue_category").toString().equalsIgnoreCase("")
							&& !item.get("venue_category").toString().equalsIgnoreCase("0")
							&& !item.get("venue_name_chinese").toString().equalsIgnoreCase("")
							&& !item.get("venue_name_chinese").toString().equalsIgnoreCase("0")) {

						// A category "Cafe" and a name "X" give "Cafe ： X", with a full-width
						// colon between them.
						String des = item.get("venue_category") + " ： "
								+ item.get("venue_name_chinese");
						infosStr.add(des);
						items.add(item);
						_programmInfos.add(info);
					}
				} else if (info.type.equalsIgnoreCase("song")) {
					if (item.containsKey("title_chinese")
							&& !item.get("title_chinese").toString().equalsIgnoreCase("")
							&& !item.get("title_chinese").toString().equalsIgnoreCase("0")
							) {
						// Song and recipe entries get a fixed Chinese label before the item's
						// name.
						String des = "歌曲： "
								+ item.get("title_chinese");
						infosStr.add(des);
						items.add(item);
						_programmInfos.add(info);
					}

				} else if (info.type.equalsIgnoreCase("recipe")) {
					if (item.containsKey("dish_name_chinese")
							&& !item.get("dish_name_chinese").toString().equalsIgnoreCase("")
							&& !item.get("dish_name_chinese").toString().equalsIgnoreCase("0")
							) {
						String des = "食譜： "
								+ item.get("dish_name_chinese");
						infosStr.add(des);
						items.add(item);
						_programmInfos.add(info);
					}

				}
			}

		}
		Log.e("", "_programmInfos" + _programmInfos.size());

		// Wires each list position to bindiInfo, which fills layout_info from the three values
		// stored at that position.
		programmeiInfoLayoutManager.setMethod(infosStr,
				new ProgrammeiInfoLayoutManager.OnClickListener() {

					@Override
					public void OnClick(View v, Bundle data) {
						int pos = data.getInt("pos");
						programmeiInfoLayoutManager.bindiInfo(infosStr.get(pos),
								_programmInfos.get(pos), items.get(pos),
								layout_info);

					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onLoadSuccess(Map json, Map meta) {

		// A Map under content is ignored. Only a list is handled, and its first entry becomes the
		// activity's videoData.
		if (json.get("content") instanceof Map) {

		} else {

			final ArrayList<Map> content = (ArrayList<Map>) json
					.get("content");
			getPlayerFragment().rootView.findViewById(R.id.layout_nontitled)
					.setVisibility(View.GONE);
			getEpisodeActivity().videoData = content.get(0);


			// Nothing further is requested unless programme_id is present and non-empty. Without
			// it, only the adapter is refreshed.
			if (getEpisodeActivity().videoData.containsKey("programme_id") && getEpisodeActivity().videoData.get(
					"programme_id") != null && !getEpisodeActivity().videoData.get(
					"programme_id").toString().equalsIgnoreCase("")) {
				getEpisodeActivity().programmeId = getEpisodeActivity().videoData.get("programme_id")
						.toString();

				// Gson turns numeric ids into Double, whose toString gives values like "1234.0";
				// splitting on the dot keeps "1234". The episode id below is normalised the same
				// way.
				if (getEpisodeActivity().programmeId.contains("."))
					getEpisodeActivity().programmeId = getEpisodeActivity().programmeId.split("\\.")[0];

				if (getEpisodeActivity().videoData.containsKey("episode_id"))
					getEpisodeActivity().episodeId = getEpisodeActivity().videoData.get(
							"episode_id").toString();

				if (getEpisodeActivity().episodeId != null
						&& getEpisodeActivity().episodeId.contains("."))
					getEpisodeActivity().episodeId = getEpisodeActivity().episodeId.split("\\.")[0];

				Log.e("", "video data getEpisodeActivity().programmeId" + getEpisodeActivity().programmeId);
				Log.e("", "video data getEpisodeActivity().episodeId" + getEpisodeActivity().episodeId);

				// The refresh indicator stays on until checkAndGetVideoPath clears it, at the end
				// of whichever chain follows.
				if (swipeLayout != null)
					swipeLayout.setRefreshing(true);


				// When the player has flagged a video change, the lists loaded earlier are reused:
				// the flag is cleared and the rows are rebound with no new requests. Otherwise the
				// full programme-detail chain starts.
				if (getPlayerFragment().isChangeVideo) {

					getPlayerFragment().isChangeVideo = false;
					updateSelectedEpisode();
					bindVideoInfo(false);
					checkAndGetVideoPath();
				} else {

					getProgrammeDetail();

					getPlayerFragment().getPooledStatus();
				}

			}

			listAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Returns videoData's item_type as a string. It returns "" when videoData or the key is
	 * missing, because the exception is swallowed.
	 */
	public String getVideoType() {

		String s = "";
		try {
			s = getEpisodeActivity().videoData.get("item_type").toString();
		} catch (Exception e) {
		};
		return s;
	}

	/**
	 * Groups related items into rows of three and puts any remainder in one final row. Seven items
	 * give rows of 3, 3 and 1. Callers check that programmeRelatedArrayList is non-null before
	 * calling.
	 */
	public void addRelatedTabItem() {
        Log.e("", "addRelatedTabItem");

        ArrayList<EditorialGroupItem> temp = new ArrayList<EditorialGroupItem>();

        for (EditorialGroupItem item : getEpisodeActivity().programmeRelatedArrayList) {
            temp.add(item);
            if (temp.size() >= 3) {
				rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));
                temp = new ArrayList<EditorialGroupItem>();
            }
        }

        if (temp.size() <= 2 && temp.size() != 0)
        	rows.add(new EditorialItemType1Row(getFragmentActivity(), temp, event));

    }


	public void getNextEpi(String videoData) {

		Log.e("'getProgrammeDetail", ServerLink.GET_VIDEO_DATA + "?id="
				+ getEpisodeActivity().programmeId);
		// Requests video data with id set to programmeId. Success stores the first content entry
		// as nextvideoData. Both success and error end in checkAndGetVideoPath, so the player step
		// runs either way.
		HashMap<String, String> params = App.me.serverParams();
		params.put("id", getEpisodeActivity().programmeId);

		stm.startTask(ServerLink.GET_VIDEO_DATA, params,
				new TVBServerTaskListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(String result) {
						if (json.get("content") instanceof Map) {

						} else {

							final ArrayList<Map> content = (ArrayList<Map>) json
									.get("content");

							nextvideoData = content.get(0);

							checkAndGetVideoPath();

						}
					}

					@Override
					public void onError(String result, String error_code,
							String error_message) {

						checkAndGetVideoPath();

					}
				});
	}

	public void getProgrammeInfo() {

		// Sends only the shared server params. On error the previous programmeInfo and its panel
		// are kept.
		HashMap<String, String> params = App.me.serverParams();

		stm.startTask(ServerLink.GET_PROGRAMME_IINFO, params,
				new TVBServerTaskListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(String result) {

						// The content is untyped maps; serialising it back to JSON and parsing it
						// with a TypeToken turns it into typed ProgrammeiInfo objects.
						String objsJson = new Gson().toJson(
								json.get("content"));

						programmeInfo = new Gson().fromJson(objsJson,
								new TypeToken<ArrayList<ProgrammeiInfo>>() {
								}.getType());

						Log.e("", "programme info " + programmeInfo.size());

						listAdapter.notifyDataSetChanged();

						// initInfo creates a new layout manager each time, so each successful load
						// rebuilds the info panel from the new list.
						initInfo();

					}

					@Override
					public void onError(String result, String error_code,
							String error_message) {

					}
				});
	}

	public void getProgrammeDetail() {

		Log.e("'getProgrammeDetail", ServerLink.GET_PROGRAMME_DETAIL + "?id="
				+ getEpisodeActivity().programmeId);
		HashMap<String, String> params = App.me.serverParams();
		// Looks up the detail by the normalised programmeId stored in onLoadSuccess.
		params.put("id", getEpisodeActivity().programmeId);

		stm.startTask(ServerLink.GET_PROGRAMME_DETAIL, params,
				new TVBServerTaskListener() {

					@Override
					public void onStart() {
						Log.e("", ":::::: start getProgrammeDetail");
					}

					@Override
					public void onSuccess(String result) {
						String objsJson = new Gson().toJson(json.get("content"));
						Log.e(TAG, "objsJson" + json.toString());
						ArrayList<ProgrammeItem> list = new Gson().fromJson(
								objsJson,
								new TypeToken<ArrayList<ProgrammeItem>>() {
								}.getType());

						// Only the first item is kept. An empty or null result stops the chain
						// here, so no tab requests are made.
						if (list != null && list.size() != 0) {
							getEpisodeActivity().programmeItem = list.get(0);

							// Catch-up and VOD items request their own tab type with the video's
							// item_id; anything else requests the clip tab. The related tab is
							// always requested, keyed by programmeId rather than item_id.
							if (getEpisodeActivity().isVOD()
									|| getEpisodeActivity().isCatchup()) {
								getProgrammeTab(
										getEpisodeActivity().videoData.get("item_type")
												.toString(),
										getEpisodeActivity().videoData.get("item_id")
												.toString(), false);
							} else {
								getProgrammeTab(
										Common.CLIP,
										getEpisodeActivity().videoData.get("item_id")
												.toString(), false);
							}

							getProgrammeTab(Common.RELATED,
									getEpisodeActivity().programmeId, false);
							Log.e("", ":::::: end getProgrammeDetail");
						}
					}

					@Override
					public void onError(String result, String error_code,
							String error_message) {

					}
				});
	}

	/**
	 * Fetches up to 1000 entries of one tab type. A Double-style id such as "4567.0" is trimmed to
	 * "4567". fitem_id is a final copy for the inner classes. The response is parsed on a worker
	 * thread, and every change to activity state or rows is posted back to the UI thread.
	 */
	public void getProgrammeTab(final String item_type, String item_id,
			final boolean checkTrailer) {
		Log.e("", ":::::: start getProgrammeTab " + item_type);

		if (item_id.contains("."))
			item_id = item_id.split("\\.")[0];
		final String fitem_id = item_id;

		Log.e("", "getProgrammeTab"
				+ ServerLink.GET_PROGRAMME_TAB + item_type + "/item_id/"
				+ item_id + "/");

		HashMap<String, String> params = App.me.serverParams();

		stm.startTask(
				ServerLink.GET_PROGRAMME_TAB + item_type + "/item_id/"
						+ item_id + "/limit/1000", params,
				new TVBServerTaskListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(String result) {

						// Parse the tab content off the UI thread
						new Thread() {
							public void run() {

								Log.e("", ":::::: start getProgrammeTab local parse" + item_type);

                                try {
									// Reads the inherited json field rather than the result
									// argument. The cast assumes content is a list; if it is not,
									// the catch below handles the exception.
									final ArrayList<Map> contents = (ArrayList<Map>) json
											.get("content");

                                    // Each content entry becomes one episode: a list of
                                    // ProgrammeVideo, one per language in episode_infos. Every
                                    // entry in the list shares the entry's episode_no and
                                    // resource_containers. Lists are appended to, never cleared,
                                    // so a repeated load adds duplicates.
                                    // The episodes join the activity's lists on the UI thread, which binds
                                    // from them, so a reload never changes a list while it is bound.
                                    final ArrayList<ArrayList<ProgrammeVideo>> parsed = new ArrayList<ArrayList<ProgrammeVideo>>();
                                    if (item_type.equalsIgnoreCase(Common.CATCHUP)) {

										for (int i = 0; i < contents.size(); i++) {

											ArrayList<Map> episode_infos = (ArrayList<Map>) contents
													.get(i).get("episode_infos");
											ArrayList<Map> resource_containers = (ArrayList<Map>) contents
													.get(i).get(
															"resource_containers");

											// Converts one entry's episode_infos maps into
											// ProgrammeVideo objects by serialising them and
											// parsing them again with a TypeToken.
											ArrayList<ProgrammeVideo> _programmeVideoCatchup = new Gson()
													.fromJson(
															new Gson()
																	.toJson(episode_infos),
															new TypeToken<ArrayList<ProgrammeVideo>>() {
															}.getType());

                                            for (ProgrammeVideo programmeVideo : _programmeVideoCatchup) {
                                                try {
                                                    // episode_no arrives as a Gson Double and is
                                                    // truncated with intValue. If it is missing or not a
                                                    // Double, the value Gson parsed from episode_infos
                                                    // is kept.
                                                    programmeVideo.episode_number = ((Double) contents
                                                            .get(i).get("episode_no")).intValue();
                                                } catch (Exception e) {
                                                }
                                                programmeVideo.resource_containers = resource_containers;
                                            }

											parsed.add(_programmeVideoCatchup);

										}

                                        // Posting is skipped when getFragmentActivity returns
                                        // null, in which case the parsed episodes are dropped.
                                        if (getFragmentActivity() != null) {
                                            getFragmentActivity().runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            getEpisodeActivity().programmeVideoCatchup.addAll(parsed);
                                                            // A catch-up load then requests the clip tab in
                                                            // trailer mode, which only looks for a trailer and
                                                            // leaves the clip group list untouched.
                                                            getProgrammeTab(Common.CLIP, fitem_id, true);
                                                        }
                                                    });
                                        }

                                    }

									if (item_type.equalsIgnoreCase(Common.VOD)) {

										for (int i = 0; i < contents.size(); i++) {

											ArrayList<Map> episode_infos = (ArrayList<Map>) contents
													.get(i).get("episode_infos");
                                            ArrayList<Map> resource_containers = (ArrayList<Map>) contents
                                                    .get(i).get(
                                                            "resource_containers");

                                            ArrayList<ProgrammeVideo> _programmeVideoVOD = new Gson()
													.fromJson(
															new Gson()
																	.toJson(episode_infos),
															new TypeToken<ArrayList<ProgrammeVideo>>() {
															}.getType());

                                            for (ProgrammeVideo programmeVideo : _programmeVideoVOD) {
                                                try {
                                                    programmeVideo.episode_number = ((Double) contents
                                                            .get(i).get("episode_no")).intValue();
                                                } catch (Exception e) {
                                                }
                                                programmeVideo.resource_containers = resource_containers;
                                            }

											parsed.add(_programmeVideoVOD);

										}

                                        if (getFragmentActivity() != null) {
                                            getFragmentActivity().runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            getEpisodeActivity().programmeVideoVOD.addAll(parsed);
                                                            // A VOD load has no trailer pass; once its episodes
                                                            // are merged, it asks the player straight away for a
                                                            // path.
                                                            checkAndGetVideoPath();
                                                        }
                                                    });
                                        }

                                    }

									if (item_type.equalsIgnoreCase(Common.CLIP)) {
										// The clip pass keeps exactly one group: the one that
										// contains the current targetId, or group 0 if none does.
										// An empty clip list makes get(0) throw; the catch below
										// then only prints, because checkTrailer is false.
										if (!checkTrailer) {
											final ArrayList<ProgrammeVideoGroup> localprogrammeVideoGroupArrayList = new Gson()
													.fromJson(
															new Gson()
																	.toJson(contents),
															new TypeToken<ArrayList<ProgrammeVideoGroup>>() {
															}.getType());
											int pos = 0;
											for (ProgrammeVideoGroup _group : localprogrammeVideoGroupArrayList) {
												if (_group.videos == null) continue;
												for (ProgrammeVideo video : _group.videos) {
													// The int id is compared as a string. The break
													// leaves only the inner loop, so when several groups
													// contain the id, the last one wins. For example,
													// targetId "88" with groups A(1, 2) and B(88) gives
													// pos 1.
													if (Integer.toString(video.id).equalsIgnoreCase(getEpisodeActivity().targetId)) {
														pos = localprogrammeVideoGroupArrayList.indexOf(_group);
														break;
													}
												}

											}
											final ProgrammeVideoGroup fChosenGroup = localprogrammeVideoGroupArrayList.get(pos);

                                            if (getFragmentActivity() != null) {
                                                getFragmentActivity().runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Clearing before adding leaves the activity's list
                                                                // holding only the chosen group. bindVideoInfo skips
                                                                // the episode section whenever this list is
                                                                // non-empty.
                                                                getEpisodeActivity().programmeVideoGroupArrayList.clear();
                                                                getEpisodeActivity().programmeVideoGroupArrayList.add(fChosenGroup);
                                                                checkAndGetVideoPath();
                                                            }
                                                        });
                                            }

                                        } else {

											final ArrayList<ProgrammeVideoGroup> programmeVideoGroupArrayList = new Gson()
													.fromJson(
															new Gson()
																	.toJson(contents),
															new TypeToken<ArrayList<ProgrammeVideoGroup>>() {
															}.getType());
											// Scans every group and keeps the last non-null
											// trailer. The field is written here on the worker
											// thread and read later by bindVideoInfo on the UI
											// thread.
											for (ProgrammeVideoGroup group : programmeVideoGroupArrayList) {
												ProgrammeVideo _trailer = group
														.getTrailer();
												if (_trailer != null) {
													trailer = _trailer;
												}
											}

                                            if (getFragmentActivity() != null) {
                                                getFragmentActivity().runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                checkAndGetVideoPath();
                                                            }
                                                        });
                                            }
                                        }

                                    }

									// Posted for every tab type after its type-specific post. Both
									// posts come from this thread in order, so the episode lists
									// are merged before this rebind runs.
									if (getFragmentActivity() != null) {
										getFragmentActivity().runOnUiThread(
												new Runnable() {
													@Override
													public void run() {
														if (item_type
																.equalsIgnoreCase(Common.RELATED)) {
															// Related items replace the activity's list rather
															// than being appended, and each image is passed
															// through Common.parsePhotoJson with "200".
															getEpisodeActivity().programmeRelatedArrayList = new Gson()
																	.fromJson(
																			new Gson()
																					.toJson(contents),
																			new TypeToken<ArrayList<EditorialGroupItem>>() {
																			}.getType());

															for (EditorialGroupItem item : getEpisodeActivity().programmeRelatedArrayList) {
																item.programme_image = Common
																		.parsePhotoJson(
																				item.programme_image,
																				"200");
															}

															bindVideoInfo(true);
														}

														// Catch-up and VOD rebinds move the selection to the
														// current episode; other item types keep curVideoPos
														// as it is.
														if (getEpisodeActivity().videoData
																.get("item_type").toString().equalsIgnoreCase(Common.CATCHUP)
																|| getEpisodeActivity().videoData
																.get("item_type").toString().equalsIgnoreCase(Common.VOD))
															bindVideoInfo(true);
														else
															bindVideoInfo(false);

													}
												});
									}

                                    Log.e("", ":::::: end getProgrammeTab local parse" + item_type);

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    // In trailer mode a parse failure still asks the player for a
                                    // path, so playback is not held back just because no trailer
                                    // was found. In other modes the failure is only printed.
                                    if (checkTrailer
                                            && getFragmentActivity() != null)
                                        getFragmentActivity().runOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        checkAndGetVideoPath();
                                                    }
                                                });

                                }
                            }
						}.start();
					}

					// A failed tab request leaves the lists and rows as they were.
					@Override
					public void onError(String result, String error_code,
							String error_message) {
					}
				});
	}

	/**
	 * Rebuilds every row from scratch. It finds curVideo in the catch-up or VOD list by episodeId,
	 * then adds the ad and episode section only when curVideo is known and no clip group is
	 * loaded. It then appends the clip, trailer and recommendation sections that have data, in
	 * that order.
	 */
	void bindVideoInfo(boolean needMoveSelection) {


		Log.e("", "changeVideo bindVideoInfo");

		rows.clear();
		nextvideoData = null;

		if (getEpisodeActivity().isCatchup()) {
			getEpisodeActivity().curVideo = getProgrammeVideo(getEpisodeActivity().programmeVideoCatchup);
			// With needMoveSelection false, curVideoPos keeps its old value, so the visible window
			// of episodes does not move.
			if (needMoveSelection)
				getEpisodeActivity().curVideoPos = getEpisodeActivity().programmeVideoCatchup
						.indexOf(getEpisodeActivity().curVideo);
        }
        if (getEpisodeActivity().isVOD()) {
			getEpisodeActivity().curVideo = getProgrammeVideo(getEpisodeActivity().programmeVideoVOD);

            if (getEpisodeActivity().curVideo != null) {
				if (needMoveSelection)
					getEpisodeActivity().curVideoPos = getEpisodeActivity().programmeVideoVOD
							.indexOf(getEpisodeActivity().curVideo);



                try {
                    // curVideo was taken from this same list, so indexOf finds it. If it sits at
                    // index 3 of 10, nextVideo is index 4. At the last index, get throws and the
                    // exception is swallowed, so the player's previous nextVideo stays.
                    getPlayerFragment().nextVideo = getEpisodeActivity().programmeVideoVOD
                            .get(getEpisodeActivity().programmeVideoVOD
                                    .indexOf(getEpisodeActivity().curVideo) + 1);
                } catch (Exception e) {
                }
            }
        }

        // The tracking path includes targetId only when an episode was resolved.
        if (getEpisodeActivity().curVideo != null)
			StateManager.setPath("ep", ""+getEpisodeActivity().targetId);
		else
			StateManager.setPath("ep");


        if (getEpisodeActivity().curVideo != null
				&& (getEpisodeActivity().programmeVideoGroupArrayList == null || getEpisodeActivity().programmeVideoGroupArrayList
                .size() == 0)) {
            addADRow();
			rows.add(new ProgrammeEpisodeHeaderRow(App.me, getEpisodeActivity().curVideo,
					getEpisodeActivity().programmeItem.isShowEpisodeNo(), event));
			rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));

            ArrayList<ArrayList<ProgrammeVideo>> programmeVideo = new ArrayList<ArrayList<ProgrammeVideo>>();
			// item_type picks which episode list feeds the rows and which caption goes above them.
			// For any other type the list stays empty and only the header rows are added.
			if (getEpisodeActivity().videoData.get("item_type").toString()
					.equalsIgnoreCase(Common.CATCHUP)) {
				programmeVideo = getEpisodeActivity().programmeVideoCatchup;
				rows.add(new TextRow(App.me, getString(R.string.TXT_Free_Catch_up), 12, event));
			}
			if (getEpisodeActivity().videoData.get("item_type").toString()
					.equalsIgnoreCase(Common.VOD)) {
				programmeVideo = getEpisodeActivity().programmeVideoVOD;
				rows.add(new TextRow(App.me, getString(R.string.TXT_Vod), 12, event));
			}

            ArrayList<ArrayList<ProgrammeVideo>> temp = new ArrayList<ArrayList<ProgrammeVideo>>();
            int rowCount = 0;
            for (ArrayList<ProgrammeVideo> video : programmeVideo) {
                if (programmeVideo.indexOf(video) == 0) {
                    // The display mode is fixed by the first episode. An episode number above
                    // 100000 gives mode 2, two episodes per row; otherwise mode 1, five per row.
                    // When the programme hides episode numbers, mode 2 is forced for every
                    // episode.
                    if (video.get(0).episode_number > 100000)
                        mode = 2;
                    else
                        mode = 1;
                }

				if (!getEpisodeActivity().programmeItem.isShowEpisodeNo())
					mode = 2;

                // Show at most two rows, starting a little before the current episode
                if ((programmeVideo.indexOf(video) < (getEpisodeActivity().curVideoPos - 4) && (mode == 1))
                        || ((programmeVideo.indexOf(video) < (getEpisodeActivity().curVideoPos - 2) && (mode == 2))))
                    continue;
                temp.add(video);
                if (mode == 1 && temp.size() >= 5) {
					ProgrammeEpisodeCatchupRow _row = new ProgrammeEpisodeCatchupRow(
							App.me,
							temp,
							mode,
							getEpisodeActivity().programmeItem.isShowEpisodeNo(),
							event);

                    rowCount++;
                    rows.add(_row);
                    temp = new ArrayList<ArrayList<ProgrammeVideo>>();

                    if (rowCount >= 2)
                        break;
                }
                if (mode == 2 && temp.size() >= 2) {
					ProgrammeEpisodeCatchupRow _row = new ProgrammeEpisodeCatchupRow(App.me, temp, mode, getEpisodeActivity().programmeItem.isShowEpisodeNo(), event);
                    rowCount++;
                    rows.add(_row);
                    temp = new ArrayList<ArrayList<ProgrammeVideo>>();
                    if (rowCount >= 2) break;
                }
            }
            // A partial last group still gets a row, unless two full rows were already added. Mode
            // 1 with three episodes left gives one row of three.
            if (mode == 1 && (temp.size() < 5)
                    && temp.size() != 0 && rowCount < 2) {
				ProgrammeEpisodeCatchupRow _row = new ProgrammeEpisodeCatchupRow(App.me, temp, mode, getEpisodeActivity().programmeItem.isShowEpisodeNo(), event);
                rows.add(_row);
            } else if (mode == 2 && (temp.size() < 2)
                    && temp.size() != 0 && rowCount < 2) {

				ProgrammeEpisodeCatchupRow _row = new ProgrammeEpisodeCatchupRow(App.me, temp, mode, getEpisodeActivity().programmeItem.isShowEpisodeNo(), event);
                rows.add(_row);

            }
            // The show-more row appears only when the list holds more than two full rows' worth:
            // more than 10 episodes in mode 1, more than 4 in mode 2.
            if (mode == 1 && programmeVideo.size() > 10)
				rows.add(new ProgrammeEpisodeShowMoreRow(App.me, event));
            else if (mode == 2 && programmeVideo.size() > 4)
				rows.add(new ProgrammeEpisodeShowMoreRow(App.me, event));

            // Runs after the episode rows exist, so each new row is told which episode is current.
            updateSelectedEpisode();
            bindStoryLine();


            if (getEpisodeActivity().videoData.get("item_type").toString()
                    .equalsIgnoreCase(Common.CATCHUP)) {
                // The all-episodes panel always lists the whole catch-up or VOD list, not only the
                // window shown in the rows.
                bindAllEpisode(getEpisodeActivity().programmeVideoCatchup);
            }
            if (getEpisodeActivity().videoData.get("item_type").toString()
                    .equalsIgnoreCase(Common.VOD)) {
                bindAllEpisode(getEpisodeActivity().programmeVideoVOD);
            }
        }
        if (getEpisodeActivity().isShortClip())
            bindClipsInfo();
        if (trailer != null)
            bindTrailerInfo();
        if (getEpisodeActivity().programmeRelatedArrayList != null
                && getEpisodeActivity().programmeRelatedArrayList.size() > 0)
            bindRecommendationInfo();

        listAdapter.notifyDataSetChanged();
    }

	/**
	 * Prefers the title in the current language (traditional Chinese, simplified Chinese or
	 * English). Otherwise it returns the first non-empty of tc_title, sc_title and en_title, and
	 * "" if none. With English selected, an empty en_title and a tc_title of "X", it returns "X".
	 */
	public String getShortClipTitle() {

		return getEpisodeActivity().videoData.containsKey("tc_title")
				&& getEpisodeActivity().videoData.get("tc_title") != null
				&& getEpisodeActivity().videoData.get("tc_title").toString().length() > 0
				&& UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE) ?

				getEpisodeActivity().videoData.get("tc_title").toString()
				: getEpisodeActivity().videoData.containsKey("sc_title")
				&& getEpisodeActivity().videoData.get("sc_title") != null
				&& getEpisodeActivity().videoData.get("sc_title").toString().length() > 0
				&& UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE) ?

				getEpisodeActivity().videoData.get("sc_title").toString()
						: getEpisodeActivity().videoData.containsKey("en_title")
						&& getEpisodeActivity().videoData.get("en_title") != null
						&& getEpisodeActivity().videoData.get("en_title").toString().length() > 0
						&& UtilLang.getCurLang().equals(Locale.ENGLISH) ?

						getEpisodeActivity().videoData.get("en_title").toString()
						: getEpisodeActivity().videoData.containsKey("tc_title")
						&& getEpisodeActivity().videoData.get("tc_title") != null
						&& getEpisodeActivity().videoData.get("tc_title").toString().length() > 0 ?

						getEpisodeActivity().videoData.get("tc_title").toString()
					 	: getEpisodeActivity().videoData.containsKey("sc_title")
						&& getEpisodeActivity().videoData.get("sc_title") != null
						&& getEpisodeActivity().videoData.get("sc_title").toString().length() > 0 ?

						getEpisodeActivity().videoData.get("sc_title").toString()
							:getEpisodeActivity().videoData.containsKey("en_title")
							&& getEpisodeActivity().videoData.get("en_title") != null
							&& getEpisodeActivity().videoData.get("en_title").toString().length() > 0 ?

							getEpisodeActivity().videoData.get("en_title").toString()
								:"";

	}

	/**
	 * Each group adds two text rows, the clip title and the group title, then its videos in clip
	 * rows of two. A group with null videos still gets both title rows.
	 */
	public void bindClipsInfo() {

		Log.e("", "bindClipsInfo " + getShortClipTitle());
		ArrayList<ProgrammeVideo> temp = new ArrayList<ProgrammeVideo>();
		for (ProgrammeVideoGroup videoGroup : getEpisodeActivity().programmeVideoGroupArrayList) {

			rows.add(new TextRow(App.me, getShortClipTitle(), event));

			rows.add(new TextRow(App.me, Common
					.getTitleObject(videoGroup), event));

			if (videoGroup.videos == null) continue;
			for (ProgrammeVideo video : videoGroup.videos) {
				// Each pair starts a new list. Videos a, b, c give row [a, b]; c then starts a new
				// list, and the check after the loop adds row [c]. With an even count, no extra
				// row is added after the loop.
				if (temp.size() > 1)
					temp = new ArrayList<ProgrammeVideo>();

				temp.add(video);
				if (temp.size() >= 2) {

                    rows.add(new ProgrammeClipRow(getFragmentActivity(), temp, event));

                }
            }
            if (temp.size() > 0) {
                if (temp.size() < 2) {
                    rows.add(new ProgrammeClipRow(getFragmentActivity(), temp, event));
                }
            }

        }

        // An 8 dp spacer closes the clip section.
        rows.add(new DummyHeightRow(App.me, "", App.dpToPx(8)));
        listAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds a caption, then a single-item clip row for the stored trailer; the extra true argument
	 * is passed only here.
	 */
	public void bindTrailerInfo() {
		rows.add(new TextRow(App.me, getString(R.string.TXT_Player_Trailer), 12, event));
		ArrayList<ProgrammeVideo> programmeVideos = new ArrayList<ProgrammeVideo>();
		programmeVideos.add(trailer);
		rows.add(new ProgrammeClipRow(App.me, programmeVideos, true, event));
		listAdapter.notifyDataSetChanged();
	}

	public void bindRecommendationInfo() {
		rows.add(new TextRow(App.me, getString(R.string.TXT_Recommendation), 12, event));
		// Related items are always added after their caption row, in groups of three.
		addRelatedTabItem();
		listAdapter.notifyDataSetChanged();
	}

	public void checkAndGetVideoPath() {

		// Every chain in this fragment ends here. Besides asking the player for a path, this
		// clears the refresh indicator that onLoadSuccess turned on.
		getPlayerFragment().checkAndGetVideoPath();
		if (swipeLayout != null)
			swipeLayout.setRefreshing(false);
	}

	/**
	 * 1 groups episodes five per row and 2 groups them two per row. bindVideoInfo reassigns it
	 * while scanning the episode list; the value stays on the fragment between rebinds.
	 */
	public int mode = 1;


	int curVideoPos = 0;

	/**
	 * Hands the new episode to the player, asks it for a path and blocks autoplay of the next
	 * episode. It then makes the episode current and reloads video data, rebuilding apiPath from
	 * the activity's current targetId.
	 */
	void changeVideo(ArrayList<ProgrammeVideo> newVideo) {

		getPlayerFragment().changeVideo(newVideo);
		getPlayerFragment().checkAndGetVideoPath();
		getPlayerFragment().canPlayNext = false;

		getEpisodeActivity().curVideo = newVideo;

		apiPath = ServerLink.GET_VIDEO_DATA + getEpisodeActivity().targetId;

		loadFromServer();

		listAdapter.notifyDataSetChanged();

	}

	/**
	 * Passes curVideo to every episode row; rows of other types are left alone.
	 */
	void updateSelectedEpisode() {

		for (ListRow _row : rows) {

			if (_row instanceof ProgrammeEpisodeCatchupRow)
				((ProgrammeEpisodeCatchupRow) _row)
						.setSelected(getEpisodeActivity().curVideo);
		}

	}

	/**
	 * Keeps exactly one ad row at index 0: it replaces an AdRow already at the top, or inserts one
	 * there. bindVideoInfo clears rows before calling this, so on a rebuild the ad row is
	 * inserted.
	 */
	public void addADRow() {
		App.screenWidth();

		if (adRow == null) {

			adRow = new AdRow(App.me, getAdUnit("bn"), getAdBundle("banner"), "1", event);
		}
		if (rows.size() > 0 && rows.get(0) instanceof AdRow) {
			rows.set(0, adRow);
		} else {
			rows.add(0, adRow);
		}

		listAdapter.notifyDataSetChanged();
	}

	@Override
	public String getAdUnit(String type) {
		// The ad unit comes from StateManager by type; addADRow asks for "bn".
		return StateManager.getADUnit(type);
	}

	@Override
	public Bundle getAdBundle(String type) {
		// Starts from StateManager's params and then adds AdRow's defaults for the type. The
		// episode and vtype keys are put afterwards, so they overwrite any same-named key already
		// in the bundle.
		Bundle bundle = new Bundle();
		HashMap<String, String> params = StateManager.getParams();
		for (String key : params.keySet()) {
			bundle.putString(key, params.get(key));
		}
		AdRow.addDefaultBundle(bundle, type);

		// The episode number is read from the current episode's first language entry and is
		// omitted while no episode is resolved.
		if(getEpisodeActivity().curVideo != null)
			bundle.putString("episode", ""+ getEpisodeActivity().curVideo.get(0).episode_number);
        try {
			String item_type;

			// vtype is "shortclip", "catchup" or "vod". Anything that is neither a short clip nor
			// catch-up counts as "vod". An exception skips only vtype; the rest of the bundle is
			// still returned.
			if(getEpisodeActivity().isShortClip()) {
				item_type = "shortclip";
			} else {
				if ( getEpisodeActivity().isCatchup())
					item_type = "catchup";
				else
					item_type = "vod";
			}
            bundle.putString("vtype", ""+item_type);
        } catch (Exception e) {}

        return bundle;
	}
}
