/*
 * Plays the prompt entry's video inside MigrationPlayerActivity. It picks a phone or tablet
 * layout, registers itself with the hosting activity, and starts the entry's video path as a live
 * stream without DRM. Base-class tracking is switched off, while fullscreen and resume state
 * changes send their own tracking events. Several inherited hooks are overridden as empty, so
 * base-class data loading and row setup do nothing here.
 */
package com.ixletor.tvbmytv.migration;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletor.tvbmytv.activity.TVBPlayerActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.fragment.TVBPlayerFragment;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class MigrationPlayerFragment extends TVBPlayerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        needTracking = false;

        if(App.isTablet){
            layoutRes = R.layout.fragment_migration_tablet;
        }else{
            layoutRes = R.layout.fragment_migration;
        }

        super.onCreateView(inflater, container, savedInstanceState);

        // The fragment is registered and playback started only while playerFragment is still null.
        if(playerFragment != null){

        }else{
            ((TVBPlayerActivity)getFragmentActivity()).setPlayerFragment(this);
            // getVideoPath may return null, which play ignores; callers only open this screen
            // for entries that passed is_shown, not canGoPlayer.
            play(getPlayerActivity().migration.getVideoPath());
        }

        return rootView;
    }

    @Override
    public void onLoadSuccess(Map jsonData, Map jsonMeta) {

    }

    public void initView() {

    }

    @Override
    public void onResume() {
        // Any exception here is swallowed, so super.onResume still runs.
        try{
            if(playerFragment != null) {
                playerFragment.setUIStatus(VideoPlayerUIComponent.CLOSE_BUTTON , DisplayStatus.HIDE_UICONTROLLER);
            }
            if(getFragmentActivity().isFromBg) {
                TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange", "video", "playback", "start");
            }

        }catch (Exception e){}
        super.onResume();
    }

    @Override
    public void onInitRowType(ArrayList<String> types) {

    }

    /**
     * Stops any pull-to-refresh spinner first, and a null or empty path then does nothing more.
     * Otherwise the path is stored and passed in a bundle that marks the stream as live and
     * without DRM, and turns on software decoding when the app config disables hardware decoding.
     * initPlayer then starts a plain player.
     */
    public void play(String path){
        if(swipeLayout != null) swipeLayout.setRefreshing(false);
        if(path != null && !path.equalsIgnoreCase("")){
            mStrVideoPath=path;
            Log.e("","Live Tag update" + path);
            Bundle mb = new Bundle();
            mb.putBoolean ("is_live", true);
            mb.putBoolean("is_drm", false);
            mb.putBoolean("preview", false);
            mb.putBoolean("is_from_push", false);
            mb.putBoolean("software_decode", !App.me.videoConfig.isHardWareDecode);
            mb.putString("video_path", path);
            setBundle(mb);
            initPlayer(null, true, VideoPlayerFactory.DrmType.PLAIN, false);
        }
    }

    public void onShare(){
        super.onShare();
    }

    @Override
    public void onPlayerInitErrorReload() {
        try{
            if(playerFragment != null) {
                getFragmentManager().beginTransaction().remove(playerFragment).commit();
            }
        }
        catch (Exception e){

        }
    }

    @Override
    public void onSwitchFullScreen() {
        ((TVBPlayerActivity)getActivity()).isImmersiveModeEnabled = ! ((TVBPlayerActivity)getActivity()).isImmersiveModeEnabled;
        if(((TVBPlayerActivity)getActivity()).isImmersiveModeEnabled){
            ((TVBPlayerActivity)getFragmentActivity()).goFullScreen();
        }else{
            ((TVBPlayerActivity)getFragmentActivity()).shrinkToPotraitMode();
        }

        TrackingManager.startTrackVideo(getFragmentActivity(), "btnClick", "fullscn", "player", "");

    }

    @Override
    public void updatePlayerLayout(boolean fullscreen) {


        if(fullscreen){
            TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange","video", "screen", "fullscn");
        }
        else{
            TrackingManager.startTrackVideo(getFragmentActivity(), "stateChange","video","screen","normal");
        }

        if(rootView != null){
            View video_view = rootView.findViewById(R.id.layout_video_container);
            try{
                // Uses a 16:9 height from the screen width: 1080 px wide gives 1080 / 16 * 9 =
                // 607.5, cast to 607. Fullscreen uses the screen height plus 44 dp instead.
                int video_height = (int) (App.screenWidth() / 16f * 9f);
                if(fullscreen){
                    video_view.getLayoutParams().height = App.screenHeight() + App.dpToPx(44);
                }else{
                    video_view.getLayoutParams().height = video_height;
                }
                video_view.invalidate();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * The cast is unchecked, so this fragment must be hosted by MigrationPlayerActivity.
     */
    public MigrationPlayerActivity getPlayerActivity(){
        return (MigrationPlayerActivity) getActivity();
    }

}
