/*
 * Hosts the subtitle overlay for the player. It inflates one layout holding a stroked text view
 * and a cue layout, and wires a CaptionRenderer into the same view tree. Callers feed captions
 * through one of three setData overloads: engine closed-caption objects go to the renderer, plain
 * strings go to the text view, and parsed cue lists go to the cue layout. clearCaptionString
 * empties all three at once. Apart from the closed-caption overload, view updates are posted to
 * the activity's UI thread, so callers on other threads can use them. setAdaptivePlayer must be
 * called before the renderer reports an output position change, because that callback forwards to
 * the player.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanlaza.nexplayerengine.NexClosedCaption;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.lanlaza.NSPlayer;
import com.cydara.media.subtitles.StrokeTextView;
import com.cydara.media.subtitles.text.Cue;
import com.cydara.media.subtitles.text.SubtitleLayout;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.widgets.CaptionRenderer;
import com.cydara.media.widgets.CaptionSettings;
import com.cydara.mediaplayer.R;

import java.util.List;

public class SubtitleUIController implements ViewController {
    private View controller;
    private Activity mActivity;
    private LayoutInflater inflater;
    private StrokeTextView mSubtitleView;
    private SubtitleLayout native_subtitles;
    /**
     * Created when the field is initialised, so init() can wire it into the inflated layout during
     * construction.
     */
    private CaptionRenderer captionRenderer = new CaptionRenderer();
    private ViewEventListener viewEventListener;
    private AdaptivePlayer mPlayer;

    /**
     * The activity must be non-null, because init() inflates views from it straight away.
     */
    public SubtitleUIController(Activity mActivity) {
        this.mActivity = mActivity;
        init();
    }
    public void setAdaptivePlayer(AdaptivePlayer player){
        mPlayer = player;
    }

    @Override
    public void initialize() {

    }

    private void init() {
        inflater = LayoutInflater.from(mActivity);
        // Inflated with no parent, so the view stays detached until a host adds getContainerView()
        // to its own layout.
        controller = inflater.inflate(R.layout.subbtitle_controller, null, false);
        mSubtitleView = (StrokeTextView) controller.findViewById(R.id.subtitle_textview);
        native_subtitles = (SubtitleLayout)controller.findViewById(R.id.native_subtitles);
        captionRenderer.createRenderView(controller);
        CaptionSettings CS = new CaptionSettings();

        // Set-top boxes get a fixed default WebVTT text size of 20; other devices keep the
        // renderer's default.
        if (VideoPlayerFactory.getDeviceType() == VideoPlayerFactory.DeviceType.STB) {
            captionRenderer.mCaptionRendererForWebVTT.setDefaultTextSize(20.0F);
        }

        captionRenderer.setCaptionSettings(CS);
        captionRenderer.setListener(new CaptionRenderer.IListener() {
            @Override
            public void onVideoOutputPositionChange(int mode, int[] timedTextRegion) {
                Log.i("LanlaZaVideoPlayerWrapper", "onVideoOutputPositionChange:" + mode + "::" + timedTextRegion);
                ((NSPlayer) mPlayer).setPlayerOutputPosition(mode, timedTextRegion);
            }
        });
    }

    @Override
    public void setViewEventListener(ViewEventListener listener) {

    }

    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public View getViewById(int id) {
        return null;
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    @Override
    public void onViewEventComplete(ViewEvent evet, Object... extraValues) {

    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E evet, int visibility) {

    }

    /**
     * Unlike the other overloads, this runs on the calling thread and draws through the renderer
     * into mSubtitleView with fixed trailing arguments.
     */
    public void setData(final NexClosedCaption captionInfo) {
        Log.i("LanlaZaVideoPlayerWrapper", "setData");
        if (captionRenderer != null){
            captionRenderer.renderClosedCaption(mSubtitleView, captionInfo, 0, "UTF-8", 0);
        }
    }

    /**
     * Replaces the text view's content on the UI thread; the view's visibility is left to show()
     * and hide().
     */
    public void setData(final String captionInfo) {
        Log.i("LanlaZaVideoPlayerWrapper", "setData");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSubtitleView!=null){
                    mSubtitleView.setText(captionInfo);
                }
            }
        });
    }

    /**
     * Hands the cue list to the cue layout on the UI thread; clearCaptionString passes null here
     * to empty it.
     */
    public void setData(final List<Cue> cues) {
        Log.i("LanlaZaVideoPlayerWrapper", "setData");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(native_subtitles!=null) native_subtitles.setCues(cues);
            }
        });
    }

    /**
     * Empties every caption path in one UI-thread pass, so nothing stays on screen whichever
     * overload last supplied data.
     */
    public void clearCaptionString(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSubtitleView!=null){
                    mSubtitleView.setText("");
                }

                if (native_subtitles!=null) {
                    native_subtitles.setCues(null);
                }

                if (captionRenderer!=null){
                    captionRenderer.clearCaptionString();
                }
            }
        });
    }

    /**
     * Changes only the text view's visibility; cues and renderer output are unaffected. Does
     * nothing if the activity is null.
     */
    public void show() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSubtitleView != null)
                        mSubtitleView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void hide() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSubtitleView != null)
                        mSubtitleView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Hides only the renderer's WebVTT view, leaving the text view and the cue layout as they are.
     */
    public void hideWebVtt() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (captionRenderer != null && captionRenderer.mCaptionRendererForWebVTT != null)
                        captionRenderer.mCaptionRendererForWebVTT.setVisibility(View.GONE);

                }
            });
        }
    }

    /**
     * Sizes and places the plain-text subtitle from the video's on-screen size. Example: for
     * screenWidth 1920 on a 1920x1080 display, proportion is 1.0. With screenHeight 1080 the text
     * is 72 px (54 on a tablet), and the bottom margin is topMargin + 60.
     */
    public void setVideoSizeInformation(final int originalWidth, final int originalHeight, final int screenWidth, final int screenHeight, final int leftMargin, final int topMargin) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSubtitleView != null) {
                    // Scales the bottom margin by the share of the display's longer side that the
                    // video spans.
                    float proportion = (float)screenWidth/(float) Math.max(
                            mActivity.getResources().getDisplayMetrics().heightPixels,
                             mActivity.getResources().getDisplayMetrics().widthPixels);

                    float textSize;
                    //check is it the subtitletextview in tablet
                    if(mActivity != null && Util.isTabletDevice(mActivity)){
                        // These are integer divisions, so the size is whole pixels: for example
                        // 1000 / 15 gives 66, not 66.67.
                        textSize = screenHeight / 20;
                    }else{
                        textSize = screenHeight / 15;
                    }

                    mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    float marginBottom = screenHeight / 18;
                    // The cast assumes the text view's parent is a FrameLayout; any other parent
                    // throws ClassCastException.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSubtitleView.getLayoutParams();
                    // topMargin is added into the bottom margin and the top margin is set to 0.
                    lp.setMargins(leftMargin, 0, 0, (int) (topMargin + marginBottom*proportion));
                    mSubtitleView.setLayoutParams(lp);
                }
            }
        });
    }

    public CaptionRenderer getCaptionRenderer(){
        return captionRenderer;
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {

    }
}
