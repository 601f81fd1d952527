/*
 * Builds the settings screen as a vertical list of tappable rows, and also holds two methods that
 * fetch programme data from the server. Each time the fragment resumes, initView empties the list
 * container and rebuilds all rows from the current App.videoConfig values and app language, so
 * values changed elsewhere show on return. Choice rows open SelectItemActivity with a "mode" extra
 * and the labels to pick from. Toggle rows flip their state, write it into App.videoConfig, save
 * it at once and send a tracking event. getProgrammeDetail asks for a programme and, when content
 * comes back, starts getProgrammeTab, which chains tab requests from vod to catchup to clip,
 * parsing each reply on a background thread.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.SelectItemActivity;
import com.ixletor.tvbmytv.activity.SettingAboutUsActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.model.ProgrammeVideoGroup;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.widget.ProfileTextInfo;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The layout depends on App.isTablet, and initView looks up list_container inside rootView, so
 * initView only works after onCreateView has assigned rootView.
 */
public class SettingFragment extends TVBFragment {

    /**
     * list_container is looked up again and emptied on every initView call, so it always holds
     * exactly one set of rows.
     */
    LinearLayout list_header_container, list_container;
    boolean isBack = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The path is set before startTrackPV reads StateManager.getScreenName(), so the page view
        // is taken with the path already set to "set".
        StateManager.setPath("set");
        TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName());
        // rootView is assigned before the super call and before setTitle; every later lookup in
        // initView goes through this view.
        rootView = inflater.inflate(App.isTablet ? R.layout.fragment_setting_tablet: R.layout.fragment_setting, container, false);


        super.onCreateView(inflater, container, savedInstanceState);

        setTitle(getString(R.string.TXT_MENU_Setting));




        return rootView;
    }

    @Override
    public void onResume() {

        // Set again on every resume, not just on creation, because onCreateView does not run when
        // the fragment comes back to the front; the page view at the end of onResume reads this
        // path.
        StateManager.setPath("set");

        // Rebuilding here, not in onCreateView, means a value changed in App.videoConfig or the
        // language while another screen was open is shown when the fragment returns.
        initView();

        super.onResume();

        // Any exception, such as getFragmentActivity() giving null, is swallowed, so a failure
        // here only skips the page view. When isFromBg is true no page view is sent, so coming
        // back from the background is not counted as a new visit.
        try {
            if (!getFragmentActivity().isFromBg) {
                TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName());
            }
        } catch (Exception e) {
        }
    }


    public void initView() {
        list_container = (LinearLayout) rootView.findViewById(R.id.list_container);
        // initView runs on each onResume; without clearing, every return to the screen would
        // append a second copy of all rows.
        list_container.removeAllViews();

        ProfileTextInfo item;

        // item is reused for every row; only the toggle rows need the reference afterwards, to set
        // their starting state. The value shown on the right is App.me.getDisplayLang().
        item = new ProfileTextInfo(0, getString(R.string.TXT_INFO_Language), App.me.getDisplayLang(), list_container, new ProfileTextInfo.Callback() {

            @Override
            public void onClick(ProfileTextInfo profileTextInfo) {

                Intent intent = new Intent(App.me, SelectItemActivity.class);

                // The three language labels are sent as a String[] under "strs" together with mode
                // "lang", so SelectItemActivity gets both the choices and the setting they belong
                // to.
                final String strs[] = { getString(R.string.TXT_Eng),
                        getString(R.string.TXT_Hant),
                        getString(R.string.TXT_Hans) };
                intent.putExtra("strs", strs);
                intent.putExtra("mode", "lang");
                startActivity(intent);

            }

        });

        // The spacer is inflated without a parent, so its own root has no layout params; the
        // height is set on the inner layout_no_result view, which does have params from its layout
        // file.
        View dummy_row = LayoutInflater.from(getActivity()).inflate(R.layout.list_dummy_row, null);
        // App.dpToPx(8) turns 8 dp into pixels for the screen density, so the gap between groups
        // looks the same on all screens.
        dummy_row.findViewById(R.id.layout_no_result).getLayoutParams().height = App.dpToPx(8);

        list_container.addView(dummy_row);

        // The current audio choice is shown through
        // Common.mapVideoAudioDisplay(App.videoConfig.audio), so the row shows a label rather than
        // the stored value.
        item = new ProfileTextInfo(0, getString(R.string.TXT_INFO_Default_Audio), Common.mapVideoAudioDisplay(App.videoConfig.audio), list_container, new ProfileTextInfo.Callback() {

            @Override
            public void onClick(ProfileTextInfo profileTextInfo) {

                Intent intent = new Intent(App.me,
                        SelectItemActivity.class);
                // Six labels in this order are sent with mode "audio".
                String[] strs = new String[]{getString(R.string.TXT_Cantonese),
                        getString(R.string.TXT_Mandarin),
                        getString(R.string.TXT_English),
                        getString(R.string.TXT_Korean),
                        getString(R.string.TXT_Japanese), getString(R.string.TXT_Others)};
                intent.putExtra("strs", strs);
                intent.putExtra("mode", "audio");
                startActivity(intent);

            }

        });

        // list_sep rows divide rows inside one group, while the 8 dp dummy rows separate groups.
        dummy_row = LayoutInflater.from(getActivity()).inflate(R.layout.list_sep, null);
        list_container.addView(dummy_row);

        // The subtitle row shows Common.mapVideoSubtitleDisplay(App.videoConfig.subtitle) and
        // offers three labels with mode "subtitle".
        item = new ProfileTextInfo(0,
                getString(R.string.TXT_INFO_Default_Subtitle),
                Common.mapVideoSubtitleDisplay(App.videoConfig.subtitle), list_container,
                new ProfileTextInfo.Callback() {

                    @Override
                    public void onClick(ProfileTextInfo profileTextInfo) {

                        Intent intent = new Intent(App.me,
                                SelectItemActivity.class);
                        final String[] strs = new String[]{getString(R.string.TXT_Traditional_Chinese),
                                getString(R.string.TXT_Simplified_Chinese),
                                getString(R.string.TXT_English)};
                        intent.putExtra("strs", strs);
                        intent.putExtra("mode", "subtitle");
                        startActivity(intent);

                    }

                });


        dummy_row = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_sep, null);
        list_container.addView(dummy_row);

        // The quality row shows Common.mapVideoQualityDisplay(App.videoConfig.quality) and offers
        // four labels with mode "quality".
        item = new ProfileTextInfo(0,
                getString(R.string.TXT_INFO_Default_Video_Quality),
                Common.mapVideoQualityDisplay(App.videoConfig.quality), list_container,
                new ProfileTextInfo.Callback() {

                    @Override
                    public void onClick(ProfileTextInfo profileTextInfo) {

                        Intent intent = new Intent(App.me,
                                SelectItemActivity.class);
                        String[] strs = new String[]{
                                getString(R.string.TXT_Quality_HD),
                                getString(R.string.TXT_Quality_High),
                                getString(R.string.TXT_Quality_Low),
                                getString(R.string.TXT_Quality_Auto)};
                        intent.putExtra("strs", strs);
                        intent.putExtra("mode", "quality");
                        startActivity(intent);

                    }

                });


        dummy_row = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_sep, null);
        list_container.addView(dummy_row);

        // A toggle row passes an empty value text and R.drawable.state_toggle instead of a value
        // string.
        item = new ProfileTextInfo(0, getString(R.string.TXT_Setting_AutoPlay),
                "", R.drawable.state_toggle, list_container,
                new ProfileTextInfo.Callback() {

                    @Override
                    public void onClick(ProfileTextInfo profileTextInfo) {

                        // The state is flipped first and then read back with getSelected, so the
                        // stored config always matches what the row shows.
                        profileTextInfo.setSelect(!profileTextInfo.getSelected());
                        App.videoConfig.isAutoPlay = profileTextInfo.getSelected();
                        Log.e("", "isAutoPlay" + App.videoConfig.isAutoPlay);

                        // saveVideoConfig runs on every tap, so the change is kept even if the
                        // user leaves the screen right away.
                        App.me.saveVideoConfig();

                        // The tracked state follows the new selection: "on" after switching on,
                        // "off" after switching off.
                        if(profileTextInfo.getSelected())
                            TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange", "set", "autoplay", "on", "");
                        else
                            TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange", "set", "autoplay", "off", "");
                    }

                });

        // The toggle is seeded from the stored config so that the flip in onClick starts from the
        // persisted value.
        item.setSelect(App.videoConfig.isAutoPlay);

        dummy_row = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_sep, null);
        list_container.addView(dummy_row);

        // the toggle is shown as "mobile data allowed", the inverse of isWifiOnly
        item = new ProfileTextInfo(0,
                getString(R.string.TXT_INFO_Play_Over_Wifi_Only), "",
                R.drawable.state_toggle, list_container,
                new ProfileTextInfo.Callback() {

                    @Override
                    public void onClick(ProfileTextInfo profileTextInfo) {

                        // Flipped the same way as the autoplay row, but stored inverted below.
                        profileTextInfo.setSelect(!profileTextInfo.getSelected());
                        // Example: the row turns selected, so getSelected() is true and isWifiOnly
                        // becomes false, which allows playback over mobile data.
                        App.videoConfig.isWifiOnly = !profileTextInfo.getSelected();
                        // isNeedMobileUsageMsg is set to true on every change, in both directions.
                        App.videoConfig.isNeedMobileUsageMsg = true;

                        App.me.saveVideoConfig();
                        // The tracked label is the inverse of the selection: selected means
                        // "wifionly" "off", and unselected means "wifionly" "on", matching the
                        // value of isWifiOnly.
                        if(profileTextInfo.getSelected())
                            TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange", "set", "wifionly", "off", "");
                        else
                            TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange", "set", "wifionly", "on", "");
                    }

                });

        // Example: a stored isWifiOnly of true shows the toggle as unselected.
        item.setSelect(!App.videoConfig.isWifiOnly);

        item = new ProfileTextInfo(0, getString(R.string.TXT_Setting_Hardware_Decode),
                "", R.drawable.state_toggle, list_container,
                new ProfileTextInfo.Callback() {

                    @Override
                    public void onClick(ProfileTextInfo profileTextInfo) {

                        // Same flip, store and save sequence as autoplay, writing isHardWareDecode
                        // directly from the selection.
                        profileTextInfo.setSelect(!profileTextInfo.getSelected());
                        App.videoConfig.isHardWareDecode = profileTextInfo.getSelected();
                        Log.e("", "isHardware" + App.videoConfig.isHardWareDecode);

                        App.me.saveVideoConfig();
                        if(profileTextInfo.getSelected())
                            TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange", "set", "hardware", "on", "");
                        else
                            TrackingManager.startTrackButtonOther(getFragmentActivity(), "stateChange", "set", "hardware", "off", "");
                    }

                });

        // Seeded from the stored flag so the first tap flips the saved value.
        item.setSelect(App.videoConfig.isHardWareDecode);

        dummy_row = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_dummy_row, null);
        dummy_row.findViewById(R.id.layout_no_result).getLayoutParams().height = App
                .dpToPx(8);
        list_container.addView(dummy_row);

        // The FAQ URL is ServerLink.FAQ_LINK plus App.me.getLangStrShort() plus "/webview/faq", so
        // the page follows the app language, and ACTION_VIEW hands it to whatever app handles web
        // links.
        item = new ProfileTextInfo(0, getString(R.string.TXT_INFO_FAQ), "", list_container, new ProfileTextInfo.Callback() {

            @Override
            public void onClick(ProfileTextInfo profileTextInfo) {
                // The page view name is the current screen name with "/faq" added.
                TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName() + "/faq");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerLink.FAQ_LINK + App.me.getLangStrShort() + "/webview/faq"));
                startActivity(browserIntent);
            }

        });


        item = new ProfileTextInfo(0, getString(R.string.TXT_About_Us), "", list_container, new ProfileTextInfo.Callback() {

            @Override
            public void onClick(ProfileTextInfo profileTextInfo) {
                // Tracked as the screen name with "/about" before opening SettingAboutUsActivity
                // inside the app.
                TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName() + "/about");
                Intent intent = new Intent(getFragmentActivity(), SettingAboutUsActivity.class);
                startActivity(intent);
            }

        });

        dummy_row = LayoutInflater.from(getActivity()).inflate(
                R.layout.list_dummy_row, null);
        dummy_row.findViewById(R.id.layout_no_result).getLayoutParams().height = App
                .dpToPx(8);
        list_container.addView(dummy_row);


        item = new ProfileTextInfo(0, getString(R.string.TXT_INFO_Terms_and_Conditions), "", list_container, new ProfileTextInfo.Callback() {

            @Override
            public void onClick(ProfileTextInfo profileTextInfo) {
                TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName() + "/tnc");
                // Unlike the FAQ link, ServerLink.TNC_LINK is used as is, with no language part.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerLink.TNC_LINK));
                startActivity(browserIntent);
            }

        });


    }

    /**
     * Sends the programme id as the "id" parameter added to App.me.serverParams() through stm.
     * When the reply holds content, the tab chain starts; onError has an empty body here.
     */
    public void getProgrammeDetail(String programme_id)
    {

        Log.e("'getProgrammeDetail", ServerLink.GET_PROGRAMME_DETAIL + "?id=" + programme_id);
        HashMap<String, String> params = App.me.serverParams();
        params.put("id", programme_id);
        stm.startTask(ServerLink.GET_PROGRAMME_DETAIL, params, new TVBServerTaskListener() {

            @Override
            public void onError(String url, String responseStr, String region_name) {

            }

            @Override
            public void onSuccess(String responseStr) {

                // The "content" entry of json is turned back into a JSON string with Gson so it
                // can be parsed again as a typed ProgrammeItem list.
                String objsJson = new Gson().toJson(json.get("content"));
                Log.e(TAG, "objsJson"+json.toString());

                ArrayList<ProgrammeItem> programmeArrayList = new Gson().fromJson(
                        objsJson,
                        new TypeToken<ArrayList<ProgrammeItem>>() {
                        }.getType());
                // A null or empty list ends here, and no tab request is made.
                if(null == programmeArrayList || 0 == programmeArrayList.size()) {
                    return;
                }
                ProgrammeItem programmeItem = programmeArrayList.get(0);

                // Starts the tab chain with Common.VOD and checkTrailer false.
                getProgrammeTab(Common.VOD, "105044", false);

                Log.e("", ":::::: end getProgrammeDetail");
            }

            @Override
            public void onStart() {

                Log.e("", ":::::: start getProgrammeDetail");

            }


        });
    }

    /**
     * Fetches one tab of a programme and parses it on a background thread. A VOD reply starts a
     * CATCHUP request with checkTrailer false, a CATCHUP reply starts a CLIP request with
     * checkTrailer true, and each next request is posted with runOnUiThread.
     */
    public void getProgrammeTab(final String item_type , final String item_id,
                                final boolean checkTrailer) {

        Log.e("", ":::::: start getProgrammeTab " + item_type);

        String item_id_t = item_id;

        // Only the part before the first dot is used as the id: "123.4" becomes "123", while an id
        // with no dot is kept whole.
        if (item_id_t.contains(".")) {
            item_id_t = item_id_t.split("\\.")[0];
        }
        // A final copy is needed because the Runnables below start the next request with this id.
        final String fitem_id = item_id_t;

        Log.e("",
                "getProgrammeTab" + ServerLink.GET_PROGRAMME_TAB + item_type + "/item_id/"
                        + item_id_t + "/");
        // No parameters are added here: type and id go in the URL path, with limit/1000 asking for
        // at most 1000 items, e.g. GET_PROGRAMME_TAB + type + "/item_id/123/limit/1000".
        HashMap<String, String> params = App.me.serverParams();

        stm.startTask(ServerLink.GET_PROGRAMME_TAB + item_type + "/item_id/" + item_id_t
                + "/limit/1000", params, new TVBServerTaskListener() {

            @Override
            public void onError(String url, String responseStr, String region_name) {

            }

            @Override
            public void onSuccess(final String responseStr) {

                // Gson parsing runs on a new thread; anything that starts a request or touches the
                // activity is posted back with runOnUiThread.
                new Thread() {

                    @Override
                    public void run() {

                        Log.e("", ":::::: start getProgrammeTab local parse" + item_type);

                        // One try covers the whole parse, so an exception such as a missing
                        // "content" or a failed cast is printed and also stops any chained request
                        // after it.
                        try {
                            // The cast assumes "content" is a list of maps, the shape Gson gives
                            // untyped JSON arrays of objects.
                            ArrayList<Map> contents = (ArrayList<Map>) json.get("content");

                            if (item_type.equalsIgnoreCase(Common.CATCHUP)) {

                                // set episode
                                for (int i = 0; i < contents.size(); i++) {
                                    // For each content entry, episode_infos and
                                    // resource_containers are read from the same map.
                                    ArrayList<Map> episode_infos = (ArrayList<Map>) contents.get(i)
                                            .get("episode_infos");
                                    ArrayList<Map> resource_containers = (ArrayList<Map>) contents
                                            .get(i).get("resource_containers");

                                    // episode_infos goes through a Gson round trip to become typed
                                    // ProgrammeVideo objects.
                                    ArrayList<ProgrammeVideo> programmeVideoArrayList = new Gson()
                                            .fromJson(
                                                    new Gson().toJson(episode_infos),
                                                    new TypeToken<ArrayList<ProgrammeVideo>>() {
                                                    }.getType());

                                    for (ProgrammeVideo programmeVideo : programmeVideoArrayList) {

                                        try {

                                            // Untyped Gson maps hold JSON numbers as Double, hence
                                            // the cast; intValue drops the fraction, e.g. 12.0
                                            // gives 12. A missing or non-number "episode_no"
                                            // throws, is caught, and leaves episode_number
                                            // unchanged.
                                            programmeVideo.episode_number = ((Double) contents
                                                    .get(i).get("episode_no")).intValue();
                                        } catch (Exception e) {
                                        }

                                        // All videos of one entry get the same resource_containers
                                        // list object, not separate copies.
                                        programmeVideo.resource_containers = resource_containers;

                                    }

                                }

                                // catchup is followed by the clip tab
                                if (getFragmentActivity() != null) {

                                    // If the fragment has no activity any more, the chain stops
                                    // here and no clip request is made.
                                    getFragmentActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            // Clips requested after catchup use checkTrailer true,
                                            // so the trailer branch below handles them.
                                            getProgrammeTab(Common.CLIP, fitem_id,
                                                    true);


                                        }
                                    });
                                }
                            }

                            if (item_type.equalsIgnoreCase(Common.VOD)) {

                                // set episode
                                for (int i = 0; i < contents.size(); i++) {
                                    ArrayList<Map> episode_infos = (ArrayList<Map>) contents.get(i)
                                            .get("episode_infos");
                                    ArrayList<Map> resource_containers = (ArrayList<Map>) contents
                                            .get(i).get("resource_containers");

                                    // Same episode parsing as the catchup branch, for VOD content.
                                    ArrayList<ProgrammeVideo> programmeVideoArrayList = new Gson()
                                            .fromJson(
                                                    new Gson().toJson(episode_infos),
                                                    new TypeToken<ArrayList<ProgrammeVideo>>() {
                                                    }.getType());

                                    for (ProgrammeVideo programmeVideo : programmeVideoArrayList) {

                                        try {

                                            programmeVideo.episode_number = ((Double) contents
                                                    .get(i).get("episode_no")).intValue();
                                        } catch (Exception e) {
                                        }

                                        programmeVideo.resource_containers = resource_containers;

                                    }

                                }

                                // vod is followed by the catchup tab
                                if (getFragmentActivity() != null) {

                                    // VOD is followed by catchup, again only while an activity is
                                    // attached.
                                    getFragmentActivity().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            getProgrammeTab(Common.CATCHUP, fitem_id,
                                                    false);


                                        }
                                    });
                                }
                            }

                            if (item_type.equalsIgnoreCase(Common.CLIP)) {

                                // With checkTrailer false, content is parsed as groups that each
                                // hold a videos list.
                                if (!checkTrailer) {
                                    ArrayList<ProgrammeVideoGroup> programmeVideoGroups =
                                            new Gson().fromJson(new Gson().toJson( contents),
                                                    new TypeToken<ArrayList<ProgrammeVideoGroup>>() {
                                                    }.getType());
                                    for (ProgrammeVideoGroup programmeVideoGroup : programmeVideoGroups) {
                                        for (ProgrammeVideo programmeVideo : programmeVideoGroup.videos) {
                                        }
                                    }

                                    if (getFragmentActivity() != null) {

                                        getFragmentActivity().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {




                                            }
                                        });
                                    }

                                } else {

                                    // With checkTrailer true, each parsed group is asked for its
                                    // trailer through getTrailer().
                                    ArrayList<ProgrammeVideoGroup> programmeVideoGroups =
                                            new Gson().fromJson(new Gson().toJson( contents),
                                                    new TypeToken<ArrayList<ProgrammeVideoGroup>>() {
                                                    }.getType());

                                    for (ProgrammeVideoGroup programmeVideoGroup : programmeVideoGroups) {

                                        if (programmeVideoGroup.getTrailer() != null) {

                                        }

                                    }

                                }
                            }

                            // This step runs for every tab type; inside it only Common.RELATED
                            // content is parsed.
                            if(getFragmentActivity() != null) {

                                getFragmentActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (item_type.equalsIgnoreCase(Common.RELATED)) {

                                            // contents is captured by this Runnable, so it is
                                            // parsed on the UI thread rather than on the
                                            // background thread.
                                            ArrayList<EditorialGroupItem> programmeRelatedArrayList =
                                                    new Gson().fromJson(
                                                            new Gson().toJson(contents),
                                                            new TypeToken<ArrayList<EditorialGroupItem>>() {
                                                            }.getType());
                                            for (EditorialGroupItem programmeRelatedItem : programmeRelatedArrayList) {

                                                // Each programme_image is replaced in place by
                                                // Common.parsePhotoJson with the size "200".
                                                programmeRelatedItem.programme_image = Common
                                                        .parsePhotoJson(
                                                                programmeRelatedItem.programme_image,
                                                                "200");
                                            }


                                        }

                                    }
                                });

                            }

                            // Logged only when the whole parse finishes without an exception.
                            Log.e("", ":::::: end getProgrammeTab local parse" + item_type);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }








                }.start();

            }

            @Override
            public void onStart() {


            }
        });

    }



}
