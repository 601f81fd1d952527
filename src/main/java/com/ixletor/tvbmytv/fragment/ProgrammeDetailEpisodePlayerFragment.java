/*
 * Plays one programme episode or clip inside the episode detail screen and handles its access and
 * network checks. onCreateView reads the launch intent into the hosting
 * ProgrammeDetailEpisodeActivity, which holds the shared state: target and episode ids, current
 * video, video data and video path. checkAndGetVideoPath runs a geo check, then getVideoPath
 * requests a stream path, and checkVideoPathError sorts the reply into failure dialogs or a
 * not-entitled overlay. On success, checkWifiAndPlay and checkMobileMsgAndPlay may ask the user
 * about mobile data before play builds the player bundle in getVodBundle. Episode changes,
 * sharing, history saving and the subtitle, audio and quality menus all reuse that same activity
 * state.
 */
package com.ixletor.tvbmytv.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.ProgrammeDetailEpisodeActivity;
import com.ixletor.tvbmytv.activity.SettingActivity;
import com.ixletor.tvbmytv.activity.TVBPlayerActivity;
import com.ixletor.tvbmytv.app.AdId;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.listrow.DummyHeightRow;
import com.ixletor.tvbmytv.manager.PlayerActionManager;
import com.ixletor.tvbmytv.manager.PlayerBundleManager;
import com.ixletor.tvbmytv.manager.gtm.StateManager;
import com.ixletor.tvbmytv.model.PooledStatus;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.model.ProgrammeiInfo;
import com.ixletor.tvbmytv.model.VideoConfig;
import com.ixletor.tvbmytv.model.VideoPath;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.pccw.PccwRegAPI;
import com.ixletor.tvbmytv.util.UtilLang;
import com.ixletor.tvbmytv.widget.CustomShareDialog;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.applicationconfig.TVBConfig;
import com.cydara.crc.CrcHelper;
import com.cydara.media.fragment.LanlaZaPlayerFragment;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.info.ChapterMarkInfo;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Player fragment for one episode screen. Nearly all state lives on the hosting activity, reached
 * through getPlayerActivity(), so the sibling list fragments and this player read the same current
 * video.
 */
public class ProgrammeDetailEpisodePlayerFragment extends TVBPlayerFragment {
    String programmeId;
    ArrayList<ProgrammeVideo> nextVideo;
    /**
     * Raw map of the first item in the "content" list from the video data request in getNextEpi.
     */
    Map nextvideoData;

    /**
     * Set by getPooledStatus from the first entry the server returns. The not-entitled branch of
     * checkVideoPathError reads it to decide whether to show the buy button and its coin price.
     */
    public PooledStatus pooledStatus;
    /**
     * Player option state passed to the subtitle, audio and quality menus. It starts as
     * App.me.videoConfig.clone() and is replaced by videoPath.updateVideoConfig() each time a
     * video path is received.
     */
    VideoConfig videoConfig = App.me.videoConfig.clone();

    public ProgrammeDetailEpisodePlayerFragment() {
    }

    ArrayList<ProgrammeiInfo> programmeInfo = new ArrayList<>();

    /**
     * True when the intent marks this as a shared link. getVodBundle then limits playback to a
     * preview window.
     */
    public boolean isShare = false;
    boolean isPush = false;
    boolean isChangeVideo = false;
    String time;
    String encryptedValue = "";
    int curVideoPos = 0;
    /**
     * Resume position in milliseconds. Zero means none was given, so getVodBundle falls back to
     * the video's opening time or to zero.
     */
    long starttime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        needPullToRefresh = false;
        // The "starttime" extra may carry a fractional part, for example "61234.5". Only the part
        // before the dot is kept, giving 61234, because Long.parseLong rejects a decimal point.
        String _starttime = getFragmentActivity().getIntent().getStringExtra("starttime");

        if (_starttime != null) {
            if (_starttime.contains(".")) {
                _starttime = _starttime.split("\\.")[0];
            }
            starttime = Long.parseLong(_starttime);
        }

        // targetId must be set before the history lookup and the tracking calls below, because
        // each of them reads it from the activity.
        getPlayerActivity().targetId = getFragmentActivity().getIntent().getStringExtra("targetId");
        // An intent without a start time resumes from the progress saved for this target in the
        // video history.
        if (starttime == 0) starttime = App.me.checkVideoHistoryReturnProgress(getPlayerActivity().targetId);

        // The ad video id is the same target id, so ad requests and playback refer to the same
        // video.
        ad_videoId = getPlayerActivity().targetId;
        App.me.addEpisodeHistory(getPlayerActivity().targetId);

        // Both flags default to false when the intent does not carry them.
        isShare = getFragmentActivity().getIntent().getBooleanExtra("isShare", false);
        isPush = getFragmentActivity().getIntent().getBooleanExtra("isPush", false);

        // The category, channel and editorial context is copied onto the activity so later ad and
        // tracking code can read it from there.
        getPlayerActivity().catName = getFragmentActivity().getIntent().getStringExtra("catName");
        getPlayerActivity().catId = getFragmentActivity().getIntent().getStringExtra("catId");
        getPlayerActivity().channelName = getFragmentActivity().getIntent().getStringExtra("channelName");
        getPlayerActivity().channelId = getFragmentActivity().getIntent().getStringExtra("channelId");
        getPlayerActivity().editorialName = getFragmentActivity().getIntent().getStringExtra("editorialName");
        getPlayerActivity().editorialId = getFragmentActivity().getIntent().getStringExtra("editorialId");
        getPlayerActivity().progName = getFragmentActivity().getIntent().getStringExtra("progName");
        getPlayerActivity().isEditorial = getFragmentActivity().getIntent().getBooleanExtra("isEditorial", false);
        getPlayerActivity().isCat = getFragmentActivity().getIntent().getBooleanExtra("isCat", false);
        getPlayerActivity().isChannel = getFragmentActivity().getIntent().getBooleanExtra("isChannel", false);
        getPlayerActivity().isFilter = getFragmentActivity().getIntent().getBooleanExtra("isFilter", false);

        // Layout and api path are assigned before the superclass onCreateView call, so that call
        // runs with these values already in place.
        layoutRes = R.layout.fragment_programme_detail_episode_player;
        apiPath = "";

        super.onCreateView(inflater, container, savedInstanceState);

        getPlayerActivity().episodeId = getActivity().getIntent().getStringExtra("getPlayerActivity().episodeId");
        // Mode defaults to 1 when the intent has no "mode" extra.
        mode = getActivity().getIntent().getIntExtra("mode", 1);
        if (getPlayerActivity().episodeId == null) {
        }

        // initView needs rootView, which exists only after the superclass call, so this must stay
        // after it.
        initView();
        reload();
        ((TVBPlayerActivity) getFragmentActivity()).setPlayerFragment(this);

        //show survey dialog callback
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                App.me.loadSurvey(getActivity());
            }
        };
        App.me.getSurvey(handler);

        return rootView;
    }

    @Override
    public void onPrepareParams(HashMap<String, String> params) {
        super.onPrepareParams(params);
    }

    @Override
    public void _onRowBtnClick(View v, ListRow row, Bundle bundle) {
        super._onRowBtnClick(v, row, bundle);
    }

    @Override
    public void onInitRowType(ArrayList<String> rowTypes) {
        // Registers the only row type this fragment's list uses.
        rowTypes.add(DummyHeightRow.class.getSimpleName());
    }

    /**
     * Playback mode read from the intent in onCreateView.
     */
    int mode;

    public void reload() {
        super.reload();
    }

    public void initView() {
        // The back image closes the whole activity, not just this fragment.
        rootView.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentActivity().finish();
            }
        });
    }

    @Override
    public void onResume() {

        // Sets the tracking path segment "ep" before the superclass resume runs.
        StateManager.setPath("ep");

        super.onResume();
    }

    public void onLoadSuccess(Map json, Map meta) {
    }

    @Override
    public Bundle getAdBundle(String scrolling) {
        // Default ad video type, kept if the type lookup below throws.
        String vtype = "vod";

        final Bundle res = new Bundle();

        // Copies every current tracking parameter into the ad bundle as a string.
        HashMap<String, String> params = StateManager.getParams();

        for (String key : params.keySet()) {
            res.putString(key, params.get(key));
        }

        AdRow.addDefaultBundle(res, scrolling);

        if (getPlayerActivity().curVideo != null) {
            // The episode number comes from the first element of the current video list.
            res.putString("episode", "" + getPlayerActivity().curVideo.get(0).episode_number);
        }
        try {
            // Short clip takes priority over catchup. For example, a video that is neither gets
            // "vod". If the check throws, the catch leaves "vtype" out of the bundle entirely.
            vtype = getPlayerActivity().isShortClip() ? "shortclip" : getPlayerActivity().isCatchup() ? "catchup" : "vod";

            res.putString("vtype", "" + vtype);

        } catch (Exception e) {
        }

        return res;
    }

    /**
     * Returns the video data's "item_type" as a string, or "" when the data or the key is missing.
     */
    public String getVideoType() {

        String type = "";

        try {
            type = getPlayerActivity().videoData.get("item_type").toString();
        } catch (Exception e) {
        }

        return type;
    }

    @Override
    public String getAdUnit(String scrolling) {
        // Same type order as in getAdBundle: short clip, then catchup, then vod.
        String vtype = getPlayerActivity().isShortClip() ? "shortclip" : getPlayerActivity().isCatchup() ? "catchup" : "vod";

        // Without a programme item no ad unit is produced, and an empty string is returned.
        if (getPlayerActivity().programmeItem == null) {
            return "";
        }

        return StateManager.getADUnit(vtype);
    }

    /**
     * Requests video data for a programme id. Whether the request succeeds or fails, it continues
     * to checkAndGetVideoPath, except when the reply content is a single map. In that case nothing
     * further happens here.
     */
    public void getNextEpi(String programmeId) {
        HashMap<String, String> param = App.me.serverParams();
        param.put("id", programmeId);

        stm.startTask(ServerLink.GET_VIDEO_DATA, param,
                new TVBServerTaskListener() {

                    @Override
                    public void onSuccess(String result) {
                        // Only a list-shaped "content" is used. Its first element becomes
                        // nextvideoData.
                        if (!(json.get("content") instanceof Map)) {
                            ArrayList<Map> content = (ArrayList<Map>) json.get("content");
                            nextvideoData = content.get(0);
                            checkAndGetVideoPath();
                        }
                    }

                    @Override
                    public void onError(String result, String code, String msg) {
                        // A failed lookup still goes on to fetch the video path, so playback does
                        // not depend on this request.
                        checkAndGetVideoPath();
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Finds the group whose first video has the activity's current episode id, comparing as
     * strings with case ignored. Returns null when no group matches.
     */
    ArrayList<ProgrammeVideo> getProgrammeVideo(ArrayList<ArrayList<ProgrammeVideo>> programmeVideo) {
        for (ArrayList<ProgrammeVideo> programmeVideos : programmeVideo) {
            if (("" + programmeVideos.get(0).episode_id).equalsIgnoreCase(getPlayerActivity().episodeId)) return programmeVideos;
        }

        return null;
    }


    /**
     * Picks a title from the video data. It first tries the title in the current UI language (tc,
     * sc or en). If that is missing or empty, it falls back in the fixed order tc, sc, en, and
     * returns "" if none is present. For example, an English UI with only "tc_title" set returns
     * the tc title.
     */
    public String getShortClipTitle() {

        return //繁體中文
                (getPlayerActivity().videoData.containsKey("tc_title") && getPlayerActivity().videoData.get("tc_title") != null && getPlayerActivity().videoData.get("tc_title").toString().length() > 0
                        &&
                        UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE))
                        ? getPlayerActivity().videoData.get("tc_title").toString()
                        : //简体中文
                        getPlayerActivity().videoData.containsKey("sc_title") && getPlayerActivity().videoData.get("sc_title") != null && getPlayerActivity().videoData.get("sc_title").toString().length() > 0
                                &&
                                UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE)
                                ? getPlayerActivity().videoData.get("sc_title").toString()

                                :
                                //english
                                getPlayerActivity().videoData.containsKey("en_title") && getPlayerActivity().videoData.get("en_title") != null && getPlayerActivity().videoData.get("en_title").toString().length() > 0
                                        &&
                                        UtilLang.getCurLang().equals(Locale.ENGLISH)
                                        ? getPlayerActivity().videoData.get("en_title").toString()
                                        // else not found
                                        :
                                        getPlayerActivity().videoData.containsKey("tc_title") && getPlayerActivity().videoData.get("tc_title") != null && getPlayerActivity().videoData.get("tc_title").toString().length() > 0
                                                ? getPlayerActivity().videoData.get("tc_title").toString() :
                                                getPlayerActivity().videoData.containsKey("sc_title") && getPlayerActivity().videoData.get("sc_title") != null && getPlayerActivity().videoData.get("sc_title").toString().length() > 0
                                                        ? getPlayerActivity().videoData.get("sc_title").toString() :
                                                        getPlayerActivity().videoData.containsKey("en_title") && getPlayerActivity().videoData.get("en_title") != null && getPlayerActivity().videoData.get("en_title").toString().length() > 0
                                                                ? getPlayerActivity().videoData.get("en_title").toString()
                                                                : "";

    }

    /**
     * Entry point to playback for the current target. It assumes programmeItem is already set,
     * because the tracking path reads its programme_path.
     */
    public void checkAndGetVideoPath() {
        StateManager.setPath("prog", "" + getPlayerActivity().programmeItem.programme_path);
        StateManager.setPath("ep", "" + getPlayerActivity().targetId);

        // The page view is sent only after both "prog" and "ep" path segments are set, so the
        // screen name includes them.
        TrackingManager.startTrackPV(getActivity(), StateManager.getScreenName());
        // Hides any not-entitled overlay left over from an earlier attempt before trying again.
        rootView.findViewById(R.id.layout_nontitled).setVisibility(View.GONE);

        // what 0 means the geo check passed. Any other value shows a dialog that cannot be
        // cancelled, and its only button closes the activity.
        App.me.checkGeoBlock(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    getVideoPath();
                } else//geoblock error, get out
                {
                    new AlertDialog.Builder(getFragmentActivity()).setTitle("").setCancelable(false).setMessage(getString(R.string.TXT_MSG_Geo_Checking_Fail))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getFragmentActivity().finish();
                                }
                            }).show();

                }
            }
        });
    }

    /**
     * Requests the stream path for the current target. It adds two headers: the membership token,
     * and "t", a value CrcHelper derives from the request time. The same time also appears in the
     * URL.
     */
    public void getVideoPath() {

        // One Date is used for both the "time" URL segment and the encrypted value, so the two
        // always describe the same instant.
        Date date = new Date();
        time = date.getTime() + "";
        CrcHelper crcHelper = new CrcHelper(getActivity());

        try {
            encryptedValue = crcHelper.getEncyptedValue(
                    date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi
                    .currentLanguage, "TXT_MSG_Player_Error", getString(R.string.TXT_MSG_Player_Error)), "11001"), null);
            TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "error 11001", this.mStrVideoPath);
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        HashMap<String, String> headerPram = new HashMap<>();

        headerPram.put("token", TvbMembershipAuthApi.getToken());
        headerPram.put("t", encryptedValue);

        // Tracking is bound to the target id before the request, so the error events sent from the
        // callbacks refer to this video.
        setTrackingVideoID(getPlayerActivity().targetId);
        // Path segments are target id, device type, app name and time. The register id is the
        // device's unique id for tablet or mobile, URL-encoded as a query parameter.
        stm.startTask(ServerLink.GET_PROGRAMME_VIDEO_PATH + getPlayerActivity().targetId + "/device_type/WEB_ANDROID" +
                        "/app/gotv" + "/time/" + time + "?register_id=" + URLEncoder.encode(VideoPlayerFactory.getUniqueID(App.curAct, App.isTablet ? VideoPlayerFactory.DeviceType.TABLET : VideoPlayerFactory.DeviceType.MOBILE))
                , param, headerPram,
                new TVBServerTaskListener() {

                    @Override
                    public void onSuccess(String result) {
                        // Stops the pull-to-refresh spinner whatever the outcome.
                        if (swipeLayout != null)
                            swipeLayout.setRefreshing(false);
                        // Error text can also arrive in a successful reply, so the reply is
                        // classified before it is parsed.
                        if (!checkVideoPathError(result, json)) {
                            // Gson maps the whole reply into a VideoPath object, which is stored
                            // on the activity so the menus and getVodBundle can read it.
                            getPlayerActivity().videoPath = (new Gson()).fromJson(result, new TypeToken<VideoPath>() {
                            }.getType());

                            // The player options now follow what the path reply allows.
                            videoConfig = getPlayerActivity().videoPath.updateVideoConfig();

                            if (getPlayerActivity().videoPath == null) {
                                Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage
                                                (TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_3", getString(R.string.TXT_MSG_VDO_ERROR_3)

                                                ),
                                        "11100"), null);
                                TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "error 11100", mStrVideoPath);
                            } else {
                                // A valid path leads to the network checks and then to play().
                                checkWifiAndPlay();
                            }
                        }
                    }

                    @Override
                    public void onError(String result, String code, String msg) {
                        if (swipeLayout != null)
                            swipeLayout.setRefreshing(false);
                        // When checkVideoPathError does not recognise the failure, a generic error
                        // 10900 is shown instead.
                        if (!checkVideoPathError(result, json)) {
                            Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage
                                    (TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_3", getString(R.string.TXT_MSG_VDO_ERROR_3)), "10900"), null);
                            TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "error 10900", mStrVideoPath);
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });
    }


    /**
     * Looks for known error phrases in the raw reply text, shows the matching dialog or overlay,
     * and returns true once it has handled one. Only the first matching phrase counts, in the
     * order below. A null json with none of the phrases also counts as an error. A false result
     * means the caller goes on as normal.
     */
    public boolean checkVideoPathError(String result, Map json) {
        boolean isError = false;

        // Not entitled: stop any running playback and show the overlay that offers purchase or
        // subscription instead of the video.
        if (result.contains("Not Entitled")) {

            // forceStop is attempted only when the current player is a LanlaZaPlayerFragment. Any
            // exception, including a missing player, is ignored.
            try {
                ((LanlaZaPlayerFragment) playerFragment).forceStop();
            } catch (Exception e) {
            }

            rootView.findViewById(R.id.layout_nontitled).setVisibility(View.VISIBLE);

            TextView txt_purchase_content = (TextView) rootView.findViewById(R.id.txt_purchase_content);
            TextView txt_title_authorize = (TextView) rootView.findViewById(R.id.textNoRight);
            txt_title_authorize.setText(
                    TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_Access_No_Right",
                            getString(R.string.TXT_Access_No_Right)));

            // payment pack
            if (!pooledStatus.canPurchase()) {
                txt_purchase_content.setVisibility(View.GONE);
                rootView.findViewById(R.id.txt_buy_now).setVisibility(View.GONE);
            } else {
                // can buy

                ((TextView) rootView.findViewById(R.id.txt_buy_now)).setText(String.format(getString(R.string.TXT_MSG_Buy_Confirm), pooledStatus.coin_price));

            }

            // check gotv subscriber
            if (getPlayerActivity().programmeItem != null && getPlayerActivity().programmeItem.isPay() && getPlayerActivity().programmeItem.isGoTV(false)) {
                rootView.findViewById(R.id.txt_gotv_sub).setVisibility(View.GONE);

                PccwRegAPI.OnCompleteListener listener = new PccwRegAPI.OnCompleteListener() {

                    @Override
                    public void onComplete() {
                        Common.showYesNoDialog(getActivity(), getString(R.string.TXT_NOT_LOGIN), getString(R.string.TXT_OK), getString(R.string.TXT_INFO_FAQ), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                // Message 0 opens the FAQ page for the current short language code
                                // in a browser. After any message, the activity closes.
                                if (msg.what == 0) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerLink.FAQ_LINK + App.me.getLangStrShort()
                                            + "/webview/faq"));
                                    startActivity(browserIntent);
                                }

                                getActivity().finish();
                            }
                        });
                    }
                };

                PccwRegAPI.startChecking(getActivity(), listener);
            } else {
                rootView.findViewById(R.id.txt_gotv_sub).setVisibility(View.GONE);
            }

            // The buy button opens the activity's purchase layout, if the activity has one.
            rootView.findViewById(R.id.txt_buy_now).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getPlayerActivity().purchaseLayoutManager != null) {
                        getPlayerActivity().purchaseLayoutManager.show();
                    }
                }
            });

            isError = true;

        } else if (result.contains("Not Allow")) {

            Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage
                    (TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_1", getString(R.string.TXT_MSG_VDO_ERROR_1)), "11001"), null);
            TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "error 11001", mStrVideoPath);
            isError = true;

        } else if (result.contains("Server Error")) {
            Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage
                    (TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_1", getString(R.string.TXT_MSG_VDO_ERROR_1)), "11002"), null);
            TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "error 11002", mStrVideoPath);
            isError = true;

        } else if (result.contains("Duplicate Device error") || result.contains("DRM Error")) {
            Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage
                    (TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Player_Error", getString(R.string.TXT_MSG_Player_Error)), "11003"), null);
            TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "error 11003", mStrVideoPath);
            isError = true;

        } else if (result.contains("Not Exist")) {
            Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage
                    (TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Player_Error", getString(R.string.TXT_MSG_Player_Error)), "11004"), null);
            TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "error 11004", mStrVideoPath);
            isError = true;

        } else if (result.contains("Expired")) {
            Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage
                    (TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_4", getString(R.string.TXT_MSG_VDO_ERROR_4)), "11005"), null);
            TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "error 11005", mStrVideoPath);
            isError = true;

        } else if (result.contains("DB Error")) {
            Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage
                    (TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_3", getString(R.string.TXT_MSG_VDO_ERROR_3)), "11006"), null);
            TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "error 11006", mStrVideoPath);
            isError = true;

        } else if (json == null) {
            rootView.findViewById(R.id.layout_nontitled).setVisibility(View.VISIBLE);
            Common.showMessageDialog(getActivity(), String.format(TVBConfig.shareInstance().getMessage
                    (TvbMembershipAuthApi.currentLanguage, "TXT_MSG_VDO_ERROR_3", getString(R.string.TXT_MSG_VDO_ERROR_3)), "10900"), null);
            TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "error 10990", mStrVideoPath);
            isError = true;

        }

        return isError;

    }

    /**
     * On a network change, a wifi-only setting on mobile data pauses playback and asks the user.
     * Message 1 resumes playback and turns wifi-only off for good. Any other message opens
     * settings and closes this screen. Exceptions, such as having no player yet, are ignored.
     */
    @Override
    public void onNetworkStatusChanged() {

        try {
            // Reads App.me.videoConfig, the app-wide settings, not this fragment's videoConfig.
            if (App.me.videoConfig.isWifiOnly && App.me.getNetworkType().equalsIgnoreCase("mobile")) {
                ((LanlaZaPlayerFragment) playerFragment).getPlayer().pause();
                Common.showYesNoDialog(getActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Wifi_Only",
                        getString(R.string.TXT_MSG_Wifi_Only)), getString(R.string.TXT_OK), getString(R.string.TXT_MENU_Setting), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            ((LanlaZaPlayerFragment) playerFragment).getPlayer().resume();
                            App.me.videoConfig.isWifiOnly = false;
                            App.me.saveVideoConfig();
                        } else {
                            Intent intent = new Intent(getActivity(), SettingActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                });
            }
        } catch (Exception e) {
        }

    }

    /**
     * With wifi-only on and a mobile network, message 1 turns wifi-only off, saves it, and plays
     * without the mobile-data prompt (needCheck false). Any other message opens settings and
     * closes this screen. Off mobile, or with wifi-only off, the normal mobile-data check runs
     * next.
     */
    public void checkWifiAndPlay() {
        if (App.me.videoConfig.isWifiOnly && App.me.getNetworkType().equalsIgnoreCase("mobile")) {
            Common.showYesNoDialog(getActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Wifi_Only",
                    getString(R.string.TXT_MSG_Wifi_Only)), getString(R.string.TXT_OK), getString(R.string.TXT_MENU_Setting), new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        App.me.videoConfig.isWifiOnly = false;
                        App.me.saveVideoConfig();
                        checkMobileMsgAndPlay(false);

                    } else {
                        Intent intent = new Intent(getActivity(), SettingActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            });
        } else {
            checkMobileMsgAndPlay(true);
        }
    }

    /**
     * needCheck false plays at once. Otherwise, on mobile data with the usage prompt enabled, a
     * three-choice dialog decides: message 0 plays and keeps the prompt, message 1 closes the
     * screen, and message 2 plays and turns the prompt off.
     */
    public void checkMobileMsgAndPlay(boolean needCheck) {
        if (!needCheck) {
            play();
            return;
        }
        if (App.me.getNetworkType().equalsIgnoreCase("mobile") && App.me.videoConfig.isNeedMobileUsageMsg) {
            Common.showYesNoNeutralDialog(getActivity(),
                    TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_MSG_Player_Use_Mobile_Data",
                            getString(R.string.TXT_MSG_Mobile_Msg)), getString(R.string.TXT_OK), getString(R.string
                            .TXT_Cancel), getString(R.string.TXT_OK_Dont_Show),
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 0) {
                                App.me.videoConfig.isNeedMobileUsageMsg = true;
                                App.me.saveVideoConfig();
                                play();
                            } else if (msg.what == 1) {
                                getActivity().finish();
                            } else if (msg.what == 2) {
                                App.me.videoConfig.isNeedMobileUsageMsg = false;
                                App.me.saveVideoConfig();
                                play();
                            }

                        }
                    });

        } else {
            play();
        }
    }

    /**
     * The first call creates the player from a fresh VOD bundle. Later calls send a new bundle to
     * the existing player. In both cases the subtitle list and default subtitle come from the
     * activity's video path.
     */
    public void play() {
        if (playerFragment == null) {
            setBundle(getVodBundle());
            // The PLAIN DRM type is only what initPlayer is given. The bundle set just before
            // carries the drm_type derived from the video path.
            initPlayer(null, false, VideoPlayerFactory.DrmType.PLAIN, false);
            playerFragment.changeSubtitle(getPlayerActivity().videoPath.getSubtitleDisplay(),
                    getPlayerActivity().videoPath.getSubtitle());
        } else {
            playerFragment.updateVideo(getVodBundle());
            playerFragment.changeSubtitle(getPlayerActivity().videoPath.getSubtitleDisplay(),
                    getPlayerActivity().videoPath.getSubtitle());
        }
    }

    /**
     * Loads purchase options for the activity's programme id. The login token is sent only when
     * the user is logged in. Errors are ignored, so pooledStatus stays as it was.
     */
    public void getPooledStatus() {
        HashMap<String, String> param = App.me.serverParams();
        HashMap<String, String> headParam = new HashMap<>();
        if (TvbMembershipAuthApi.isLoggedIn())
            headParam.put("token", TvbMembershipAuthApi.getToken());

        stm.startTask(ServerLink.GET_POOLED_STATUS + "?programme_id=" + getPlayerActivity().programmeId,
                param,
                headParam,
                new TVBServerTaskListener() {

                    @Override
                    public void onSuccess(String result) {
                        // Only the first pooled status is used. A null or empty list skips this block.
                        ArrayList<Map> contents = (ArrayList<Map>) json.get("content");
                        // The untyped maps are turned back into JSON and parsed again so that Gson
                        // can produce typed PooledStatus objects.
                        ArrayList<PooledStatus> pooledStatusArrayList =
                                (ArrayList<PooledStatus>) new Gson().fromJson(new Gson().toJson(contents), new TypeToken<ArrayList<PooledStatus>>() {
                                }.getType());
                        if (pooledStatusArrayList != null && pooledStatusArrayList.size() > 0) {
                            pooledStatus = pooledStatusArrayList.get(0);
                            // payment pack
                            ArrayList<String> method = new ArrayList<>();
                            if (pooledStatus != null && pooledStatus.canPurchase()) {

                                method.add(String.format(App.me.getString(R.string.TXT_MSG_Buy_Confirm), pooledStatus.coin_price));

                            }

                            getPlayerActivity().purchaseLayoutManager.setMethod(method);
                        }
                    }

                    @Override
                    public void onError(String result, String code, String msg) {

                    }

                    @Override
                    public void onStart() {

                    }
                });
    }

    /**
     * Switches the activity to another episode. The episode id comes from the first video in the
     * list. The target id comes from the first video of its first resource container, whose id
     * Gson holds as a Double, so 12345.0 becomes "12345". A failed lookup is logged and the
     * previous target id is kept.
     */
    void changeVideo(ArrayList<ProgrammeVideo> newVideo) {

        // Blocks next-episode playback while the switch is in progress.
        this.canPlayNext = false;

        getPlayerActivity().curVideo = newVideo;
        try {
            isChangeVideo = true;
            getPlayerActivity().episodeId = "" + newVideo.get(0).episode_id;
            ArrayList<Map> videos = (ArrayList<Map>) getPlayerActivity().curVideo.get(0).resource_containers.get(0).get("videos");
            getPlayerActivity().targetId = "" + (((Double) videos.get(0).get("id")).intValue());

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getPlayerActivity().curVideo != null) {

            // Points the load at the new target's video data and reloads from the server.
            apiPath = ServerLink.GET_VIDEO_DATA + getPlayerActivity().targetId;
            loadFromServer();

            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShare() {
        super.onShare();
        String sharePath = "";

        try {
            // The share link carries programme id, tab and video id. If "item_type" is missing,
            // the fallback link leaves out the tab.
            sharePath = ServerLink.HOST_SHARE + "/?product=mytv&type=video&pid=" + getPlayerActivity().programmeItem.getProgrammeId() +
                    "&tabid=" + getPlayerActivity().videoData.get("item_type").toString() + "&vid=" + getPlayerActivity().targetId;
        } catch (Exception e) {
            sharePath = ServerLink.HOST_SHARE + "/?product=mytv&type=video&pid=" + getPlayerActivity().programmeItem.getProgrammeId() +
                    "&vid=" + getPlayerActivity().targetId;
        }
        String shareImage = "";
        String shareProTitle = "";
        try {

            // A fixed image is used unless the current video has a non-empty "200" image.
            shareImage = "http://img.videoapp.example/homepage/logo_night.gif";
            if (getPlayerActivity().curVideo != null) {
                if (!getPlayerActivity().curVideo.get(0).getImage("200").equalsIgnoreCase("")) {
                    shareImage = getPlayerActivity().curVideo.get(0).getImage("200");
                }
            }
            shareProTitle = getPlayerActivity().programmeItem.getTitle();
            try {

                // The share text uses the episode number and title. If curVideo is missing or this
                // throws, the text falls back to the short clip title.
                String content = App.me.videoShareText.getText() + " #myTV # " + shareProTitle + " "
                        + getPlayerActivity().curVideo.get(0).episode_number + " " + getPlayerActivity().curVideo.get(0).title;
                CustomShareDialog dialog = new CustomShareDialog(getActivity(), content, shareImage, sharePath);
                dialog.showDialog(getActivity());
            } catch (Exception e) {
                try {
                    String content = App.me.videoShareText.getText() + " #myTV # " + shareProTitle + " " + getShortClipTitle();

                    CustomShareDialog dialog = new CustomShareDialog(getActivity(), content, shareImage, sharePath);
                    dialog.showDialog(getActivity());
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }
            return;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNextEpisode() {
        // Acts only when both a current and a next video are known.
        super.onNextEpisode();

        if (getPlayerActivity().curVideo != null && nextVideo != null) {

            // Zero makes the next episode start from its opening time, not from the previous
            // episode's resume point.
            starttime = 0;
            // Tablets show a main and a sub list fragment, and phones one combined list, so each
            // layout gets the change and the info refresh.
            if (App.isTablet) {
                getMainListFragment().changeVideo(nextVideo);
                getSubListFragment().bindVideoInfo();
                getMainListFragment().bindVideoInfo(true);
            } else {
                getPhoneListFragment().changeVideo(nextVideo);
                getPhoneListFragment().bindVideoInfo(true);
            }
        }
    }

    @Override
    public void onHistory(long curPlayBack) {
        super.onHistory(curPlayBack);
        // Progress is saved only when both the programme and the current video are known.
        if (getPlayerActivity().programmeItem != null && getPlayerActivity().curVideo != null) {
            App.me.setHistory(getPlayerActivity().programmeItem, getPlayerActivity().curVideo, curPlayBack);
        }
    }

    /**
     * Builds every player setting for the current video. All steps after the stop event sit in one
     * try block, so an exception partway through returns a bundle holding only the keys set before
     * it.
     */
    private Bundle getVodBundle() {
        isNextAdMidRoll = false;
        Bundle bundle = new Bundle();

        try {
            // A running player first gets a stop event, with skipNextStop set, before the start
            // event for the new video.
            if (playerFragment != null) {
                skipNextStop = true;
                trackPlayerStateChange(bundle, "stop");

            }
        } catch (Exception e) {
        }

        try {

            trackPlayerStateChange(bundle, "start");

            bundle.putString("uuid", URLEncoder.encode(VideoPlayerFactory.getUniqueID(App.curAct,
                    App.isTablet ? VideoPlayerFactory.DeviceType.TABLET : VideoPlayerFactory.DeviceType.MOBILE)));

            // Joins the ad parameters as key=value pairs. For example {a=1, b=2} becomes
            // "a=1&b=2&". The trailing "&" is then removed, the string is URL-encoded, and it is
            // added as "&cust_params=a%3D1%26b%3D2".
            String ad_cust_params = "";
            Bundle extraParams = AdRow.addDefaultBundle(getAdBundle("video"), "video");

            for (String key : extraParams.keySet()) {
                ad_cust_params += "" + key + "=" + extraParams.get(key) + "&";
            }

            try {
                if (ad_cust_params.length() > 0 && ad_cust_params.charAt(ad_cust_params.length() - 1) == '&') {
                    ad_cust_params = ad_cust_params.substring(0, ad_cust_params.length() - 1);

                }
            } catch (Exception e) {

            }

            // The field keeps the unencoded form. The local copy is then encoded for the ad tag.
            this.ad_cust_params = ad_cust_params;

            ad_cust_params = "" + URLEncoder.encode(ad_cust_params);

            ad_cust_params = "&cust_params=" + ad_cust_params;

            String ad_rule = "&ad_rule=1";
            String ad_sz = "480x320";

            // The correlator is the current time in whole seconds.
            String correlator = Calendar.getInstance().getTimeInMillis() / 1000 + "";
            String path = "com.cydara.vod";

            // The ad unit is chosen from the video type, and the tag also carries the CMS id and
            // the target id as the video id.
            String ad_tag = "http://pubads.g.doubleclick.net/gampad/ads?sz=" + ad_sz + "&iu=" + getAdUnit(getPlayerActivity().videoData.get("item_type").toString()) +
                    "&ciu_szs&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&url=" + path + "&correlator=" + correlator + "" +
                    ad_rule +
                    "&cmsid=" + AdId.CMS + "&vid=" + getPlayerActivity().targetId;

            Log.e("", "[PlayerFragment] getVodBundle adTag " + ad_tag);

            bundle.putString("ad_tag", ad_tag + ad_cust_params);

            String video_path = getPlayerActivity().videoPath.getVideoPath();
            Log.e("", "[PlayerFragment] getVodBundle video_path " + video_path);

            bundle.putString("video_path", video_path);
            // Kept on the fragment so error tracking can report which stream failed.
            mStrVideoPath = video_path;

            String subtitle = getPlayerActivity().videoPath.getSubtitle();
            bundle.putString("subtitle", subtitle);

            // Default subtitle, quality and dubbing are added only when the video path gives a
            // non-empty value.
            if (getPlayerActivity().videoPath.getSubtitleDisplay() != null && !getPlayerActivity().videoPath.getSubtitleDisplay().equalsIgnoreCase
                    ("")) {
                bundle.putString("default_subtitle", getPlayerActivity().videoPath.getSubtitleDisplay());
            }

            if (getPlayerActivity().videoPath.getQualityDisplay() != null && !getPlayerActivity().videoPath.getQualityDisplay().equalsIgnoreCase("")) {
                bundle.putString("default_quality", getPlayerActivity().videoPath.getQualityDisplay());
            }

            if (getPlayerActivity().videoPath.getAudioDisplay() != null && !getPlayerActivity().videoPath.getAudioDisplay().equalsIgnoreCase("")) {
                bundle.putString("default_dubbing", getPlayerActivity().videoPath.getAudioDisplay());
            }

            // Software decoding is used whenever hardware decoding is off in the app settings.
            bundle.putBoolean("software_decode", !App.me.videoConfig.isHardWareDecode);

            try {
                // Start time precedence is: resume time, then the video's opening_start_at in
                // seconds times 1000 (so "12.5" gives 12500 ms), then 0.
                if (starttime != 0) {
                    bundle.putInt("start_time", (int) starttime);
                } else if (getPlayerActivity().videoData.containsKey("opening_start_at")) {
                    bundle.putInt("start_time", (int) (Double.parseDouble(getPlayerActivity().videoData.get("opening_start_at").toString()) * 1000));
                } else {

                    bundle.putInt("start_time", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Duration, episode name and episode number come from the first element. A non-numeric
            // episode string leaves the number out.
            if (getPlayerActivity().curVideo != null) {

                bundle.putInt("duration", (int) getPlayerActivity().curVideo.get(0).getVideoDuration());
            }
            if (getPlayerActivity().curVideo != null) {
                bundle.putString("episode_name", getPlayerActivity().curVideo.get(0).title);
            }
            if (getPlayerActivity().curVideo != null) {
                try {
                    int episodeNum = Integer.parseInt(getPlayerActivity().curVideo.get(0).episode);
                    bundle.putInt("episode_number", episodeNum);
                } catch (Exception e) {

                }
            }

            if (getPlayerActivity().programmeItem != null) {

                bundle.putString("programme_name", getPlayerActivity().programmeItem.getTitle());

                String episodeTitle = "";

                if (getPlayerActivity().curVideo != null) {

                    //获取当前的语言
                    int langPos = Common.getLangArray((Object) getPlayerActivity().curVideo);

                    String episodeNo = getPlayerActivity().curVideo.get(langPos).getEpisodeNumberDisplay();

                    // With episode numbers shown, the title reads "number - title", or just the
                    // number when the title is empty. Otherwise only the title is used.
                    if (getPlayerActivity().programmeItem.isShowEpisodeNo()) {

                        if (getPlayerActivity().curVideo.get(langPos).title != null && getPlayerActivity().curVideo.get(langPos).title.length() > 0) {
                            episodeTitle = episodeNo + " - " + getPlayerActivity().curVideo.get(langPos).title;
                        } else {
                            episodeTitle = episodeNo;
                        }

                    } else {
                        episodeTitle = getPlayerActivity().curVideo.get(langPos).title;
                    }
                    bundle.putString("title", episodeTitle);
                } else {
                    // Without a current video, the title comes from the video data's language
                    // fallback.
                    bundle.putString("title", getShortClipTitle());

                }
                bundle.putBoolean("share_enable", false);
            }

            if (nextVideo != null) {
                Log.e("[PlayerFragment", "nextVideo " + nextVideo.get(0).title + "");
            } else {
                Log.e("[PlayerFragment", "nextVideo null");
            }
            // Next-episode info is filled in only with auto-play on. Titles longer than 6
            // characters are cut to 6 plus "...", so "Episode Title" becomes "Episod...".
            // Otherwise both keys are set to null.
            if (nextVideo != null && App.me.videoConfig.isAutoPlay) {
                bundle.putString("next_episode_thumbnail_url", nextVideo.get(0).getImage("ori"));

                String episodeTitle = nextVideo.get(0).title;
                if (episodeTitle.length() > 6)
                    episodeTitle = episodeTitle.substring(0, 6) + "...";
                bundle.putString("next_episode_name", nextVideo.get(0).getEpisodeNumberDisplay() + "\n" +
                        episodeTitle
                );

            } else {
                bundle.putString("next_episode_thumbnail_url", null);
                bundle.putString("next_episode_name", null);
            }

            bundle.putBoolean("is_live", false);
            bundle.putBoolean("is_drm", getPlayerActivity().videoPath.is_drm);
            // Each contains check can overwrite the one before it, so the last matching type wins.
            // For example "plain,vmx" ends as VMX.
            if (getPlayerActivity().videoPath.drm_type != null) {
                if (getPlayerActivity().videoPath.drm_type.contains("plain")) {
                    bundle.putSerializable("drm_type", VideoPlayerFactory.DrmType.PLAIN);
                }

                if (getPlayerActivity().videoPath.drm_type.contains("mps")) {
                    bundle.putSerializable("drm_type", VideoPlayerFactory.DrmType.MPS);
                }

                if (getPlayerActivity().videoPath.drm_type.contains("vmx")) {
                    bundle.putSerializable("drm_type", VideoPlayerFactory.DrmType.VMX);
                }
            }

            // An empty break point list and a null ad roll sequence are passed to the player.
            ArrayList<Integer> break_list = new ArrayList<>();

            bundle.putIntegerArrayList("break_point_list", break_list);

            bundle.putIntegerArrayList("adroll_sequence_list", null);

            // Shared previews end 60 seconds after the start point. For example, no resume time
            // and opening_start_at "12.5" give 12500 + 60000 = 72500, which is stored as
            // "duration". Unlike the start time above, this reads opening_start_at with no
            // fallback to 0.
            if (isShare) {
                int _starttime = 0;
                if (starttime != 0)
                    _starttime = (int) (starttime);

                if (starttime == 0)
                    _starttime = (int) (Double.parseDouble(getPlayerActivity().videoData
                            .get("opening_start_at").toString()) * 1000);

                Log.e("", "_starttime  " + _starttime);
                Log.e("", "_starttime + 60 * 1000 --- " + _starttime + 60 * 1000);

                _starttime = _starttime + 60 * 1000;

                Log.e("", "_starttime  2222  --- " + _starttime);

                bundle.putInt("duration", _starttime);

                bundle.putBoolean("preview", true);
            }

            bundle.putBoolean("is_from_push", isPush);

            // Builds one chapter mark per chapter. Its time is the chapter's in_time seconds times
            // 1000. Its title is in the current UI language when present, then falls back to the
            // first non-empty of tc, sc and en.
            ArrayList<Parcelable> chapter_mark_list = new ArrayList<>();
            if (getPlayerActivity().videoData.containsKey("chapters")) {
                ArrayList<Map> chapters = (ArrayList<Map>) getPlayerActivity().videoData.get("chapters");

                for (Map chapter : chapters) {
                    ChapterMarkInfo chapterMarkInfo = new ChapterMarkInfo();
                    ArrayList<Map> chapter_infos = (ArrayList<Map>) chapter.get("chapter_infos");

                    String title_tc = "";
                    String title_sc = "";
                    String title_en = "";

                    for (Map chapter_info : chapter_infos) {
                        if (chapter_info.get("language").toString().equalsIgnoreCase("tc")) {
                            title_tc = chapter_info.get("title").toString();
                        }

                        if (chapter_info.get("language").toString().equalsIgnoreCase("sc")) {
                            title_sc = chapter_info.get("title").toString();
                        }

                        if (chapter_info.get("language").toString().equalsIgnoreCase("en")) {
                            title_en = chapter_info.get("title").toString();
                        }

                    }

                    chapterMarkInfo.setTime((((Double) chapter.get("in_time")).intValue()) * 1000);

                    //繁體中文
                    if (UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE) && title_tc.length() > 0)
                        chapterMarkInfo.setTitle(title_tc);

                        //简体中文
                    else if (UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE) && title_sc.length() > 0)
                        chapterMarkInfo.setTitle(title_sc);

                        //english
                    else if (UtilLang.getCurLang().equals(Locale.ENGLISH) && title_en.length() > 0)
                        chapterMarkInfo.setTitle(title_en);

                        // else not found
                    else if (title_tc.length() > 0)
                        chapterMarkInfo.setTitle(title_tc);
                    else if (title_sc.length() > 0)
                        chapterMarkInfo.setTitle(title_sc);
                    else if (title_en.length() > 0)
                        chapterMarkInfo.setTitle(title_en);

                    chapter_mark_list.add(chapterMarkInfo);
                }

                bundle.putParcelableArrayList("chapter_mark_list", chapter_mark_list);
            }

            // The bundle returned by the manager replaces the local one, so keys added after this
            // point are written on top of the defaults.
            bundle = PlayerBundleManager.putDefaultBundle(bundle);

            // Heartbeat is enabled only for paid video paths.
            if (getPlayerActivity().videoPath != null && getPlayerActivity().videoPath.isPay()) {
                bundle.putBoolean("heartbeat_enable", true);
            } else {
                bundle.putBoolean("heartbeat_enable", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("bundle", "bundle" + bundle);

        return bundle;
    }

    /**
     * The three menu handlers each pass this fragment's videoConfig, not the app-wide one, along
     * with the activity's video path and action layout.
     */
    @Override
    public void showSubtitle() {
        super.showSubtitle();
        PlayerActionManager.showSubtitle(this,
                getPlayerActivity().playerActionLayoutManager,
                getPlayerActivity().videoPath,
                videoConfig);
    }

    @Override
    public void showAudioChannel() {
        super.showAudioChannel();
        PlayerActionManager.showAudioChannel(this,
                getPlayerActivity().playerActionLayoutManager,
                getPlayerActivity().videoPath,
                videoConfig);
    }

    @Override
    public void showQuality() {
        super.showQuality();
        PlayerActionManager.showQuality(this,
                getPlayerActivity().playerActionLayoutManager,
                getPlayerActivity().videoPath,
                videoConfig);
    }

    /**
     * When a shared preview ends, message 1 restarts playback through onShareForcePlay, and
     * message 0 marks the share session as ended.
     */
    @Override
    public void onShareSessionEnd() {
        super.onShareSessionEnd();

        Common.showYesNoDialog(getActivity(), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage, "TXT_Shared_Video_Playback_Completed_Continue",
                getString(R.string.TXT_Shared_Video_Playback_Completed_Continue)), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi.currentLanguage,
                "TXT_Continue_Play", getString(R.string.TXT_Continue_Play)), TVBConfig.shareInstance().getMessage(TvbMembershipAuthApi
                        .currentLanguage, "TXT_Done",
                getString(R.string.TXT_Done)), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    onShareForcePlay();
                }

                if (msg.what == 0) {
                    shareEnd = true;
                }
            }
        });
    }

    /**
     * Relaunches this screen for the same target starting at 60000 ms, then closes the current
     * one.
     */
    @Override
    public void onShareForcePlay() {
        Intent intent = null;
        intent = new Intent(getActivity(), ProgrammeDetailEpisodeActivity.class);
        intent.putExtra("targetId", getPlayerActivity().targetId);
        intent.putExtra("starttime", "" + (60 * 1000));
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void updatePlayerLayout(boolean isFullScreen) {
        super.updatePlayerLayout(isFullScreen);
        // The cover view is optional in the layout, so it is hidden only if it exists.
        if (rootView.findViewById(R.id.layout_cover) != null)
            rootView.findViewById(R.id.layout_cover).setVisibility(View.GONE);
    }

    /**
     * Removes the failed player fragment and runs the mobile-data check and playback again. Any
     * exception is ignored.
     */
    @Override
    public void onPlayerInitErrorReload() {
        try {
            if (playerFragment != null)
                getFragmentManager().beginTransaction().remove(playerFragment).commit();

            checkMobileMsgAndPlay(true);
        } catch (Exception e) {
        }

    }


    /**
     * Casts the hosting activity. Any other host activity makes this throw a ClassCastException.
     */
    ProgrammeDetailEpisodeActivity getPlayerActivity() {
        return (ProgrammeDetailEpisodeActivity) getActivity();
    }

    /**
     * The list fragments are held by the activity. onNextEpisode uses the main and sub lists on
     * tablets and the phone list otherwise.
     */
    ProgrammeDetailEpisodeTabListFragment getMainListFragment() {
        return getPlayerActivity().programmeDetailEpisodeTabListFragment;
    }

    ProgrammeDetailEpisodeTabSubListFragment getSubListFragment() {
        return getPlayerActivity().programmeDetailEpisodeTabSubListFragment;
    }


    ProgrammeDetailEpisodeTabPhoneListFragment getPhoneListFragment() {
        return getPlayerActivity().programmeDetailEpisodeTabPhoneListFragment;
    }
}
