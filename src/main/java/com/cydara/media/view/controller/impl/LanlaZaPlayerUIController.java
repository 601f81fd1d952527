/*
 * Drives an on-screen playback overlay inflated from a layout: a seek bar scaled to 0–1000,
 * position and duration labels, and play, fullscreen, VR, chapter, share, setting and close
 * buttons. Taps and seek gestures are forwarded to the MediaPlayerControl and announced to the
 * ViewEventListener as PlayerUIControllerViewEvent values. A Handler carries three timed messages:
 * FADE_OUT hides the overlay, SHOW_PROGRESS refreshes the seek bar about once a second, and
 * SEEK_TO performs a deferred seek. show() does nothing until enableUI() has been called, and most
 * view changes are posted through Activity.runOnUiThread.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.player.panframe.PFPlayer;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

/**
 * Implements the listener interfaces itself, so the seek bar and every button registered in
 * initView report back to this instance; onClick tells the buttons apart by comparing view
 * references.
 */
public class LanlaZaPlayerUIController implements ViewController,SeekBar.OnSeekBarChangeListener,View.OnClickListener{
    
    private Activity mActivity;
    private LayoutInflater inflater;
    private View controller; 
    private TextView mEndTime;
    private TextView mCurrentTime;
    private TextView mTitle;
    /**
     * Last status passed to setViewStatus for FULL_SCREEN_BUTTON; it is null until then, and
     * updateFullScreen treats null as not full screen.
     */
    private DisplayStatus currentDisplayStatus;
    /**
     * mShowSeekbar, mShowClose and mShowTitle record the requested visibility, so later passes
     * (showShareController, titleVisibility, setTitle) reapply it instead of reading the views.
     */
    private boolean mShowSeekbar = true;
    private boolean mShowClose = true;
    private boolean mShowTitle = false;
    /**
     * False until enableUI(); while false, show() returns without doing anything, so the overlay
     * cannot appear.
     */
    private boolean allowUI;
    /**
     * True from the moment show() makes the overlay visible until hide() sets it GONE; show()
     * skips its setup steps while this is already true.
     */
    private boolean mShowing;
    /**
     * While set, showShareController makes the seek bar INVISIBLE and the right-hand button group
     * GONE.
     */
    private boolean mShare;
    public boolean isShare() {
        return mShare;
    }

    /**
     * Sets whether the controller is in share mode.
     */
    public void setShare(boolean isShare) {
        this.mShare = isShare;
    }

    /**
     * Milliseconds the overlay stays up after show() before FADE_OUT hides it.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SEEK_TO = 3;
    /**
     * Step in milliseconds used by forWard and backWard (30 s).
     */
    private static final long sDefaultSeekTime = 30000;
    /**
     * Delay before an accumulated skip is applied, so presses made within 2 s combine into one
     * seek.
     */
    private static final int sDefaultSeekToTimeout = 2000;
    /**
     * True while the user's finger is on the seek bar; setProgress then returns early, so the
     * periodic refresh does not move the bar under the finger.
     */
    private boolean mDragging;
    private MediaPlayerControl mPlayer;
    /**
     * Sum of pending skip steps added by setSeekProgress; reset to 0 when SEEK_TO is handled with
     * a player present.
     */
    private long mSeekTime=0;
    
    private SeekBar seekBar;
    private LinearLayout play_button_layout,chapter_button_layout,middle_right,
                            setting_button_layout,share_button_layout,vr_mode_button_layout;
    private ImageView play_button,fullscreen,vr_mode,close;
    private TextView play_title,chapter_title,share_title,setting_title;
    
    private ViewEventListener viewEventListener=null;
    /**
     * Player position captured before a seek (at drag start or in SEEK_TO), compared with the
     * target to choose SEEK_FORWARD, SEEK_BACKWARD or SEEK_STAY.
     */
    private int currentPosition = 0;

    /**
     * Events sent to the ViewEventListener; setViewVisibility also uses them as keys to pick which
     * control to show or hide.
     */
    public static enum PlayerUIControllerViewEvent implements ViewEvent{
        PLAY_BUTTON,PAUSE_BUTTON,SEEKBAR,SEEK_STAY,SEEK_FORWARD,SEEK_BACKWARD,FULL_SCREEN,SHARE,SETTING,CHAPTER,CLOSE,CLEAR_CAPTIONSTRING,VR_MODE;

      
    }

    
    
    /**
     * Inflates the overlay at once, so the accessors and setViewVisibility work right after
     * construction; the overlay starts hidden and allowUI starts false.
     */
    public LanlaZaPlayerUIController(Activity activity) {
        this.mActivity = activity;
        initView();
    }
    
    
    @Override
    public void initialize() {
        // Re-inflates the layout, replacing controller and every view field; a view obtained
        // earlier from getContainerView is then no longer the one this class updates.
        initView();
    }

    @Override
    public void setViewEventListener(ViewEventListener listener) {
        this.viewEventListener = listener;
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
        return controller.findViewById(id);
    }

    @Override
    public View getViewByTag(Object tag) {
       return controller.findViewWithTag(tag);
    }

    @Override
    public void onViewEventComplete(ViewEvent event, Object... extraValues) {
        if(PlayerUIControllerViewEvent.CHAPTER == event){
            
        }
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E viewEvent, int visibility) {
        // Applies one visibility to the control matching the event. PLAY_BUTTON and PAUSE_BUTTON
        // both target the same layout. CLOSE changes only the mShowClose flag, which takes effect
        // the next time titleVisibility runs. SEEKBAR stores its flag and also sets the bar and
        // both time labels. Any other event falls through to the group check below.
        if(PlayerUIControllerViewEvent.CHAPTER == viewEvent){
            chapter_button_layout.setVisibility(visibility);
        }else if(PlayerUIControllerViewEvent.CLOSE == viewEvent){
            if(visibility == View.VISIBLE){
                mShowClose = true;
            }else{
                mShowClose = false;
            }
        }else if(PlayerUIControllerViewEvent.FULL_SCREEN == viewEvent){
            fullscreen.setVisibility(visibility);
        }else if(PlayerUIControllerViewEvent.PAUSE_BUTTON == viewEvent){
            play_button_layout.setVisibility(visibility);
        }else if(PlayerUIControllerViewEvent.PLAY_BUTTON == viewEvent){
            play_button_layout.setVisibility(visibility);
        }
        else if(PlayerUIControllerViewEvent.SEEKBAR == viewEvent){
            if(visibility == View.VISIBLE){
                mShowSeekbar = true;
            }else{
                mShowSeekbar = false;
            }
            if(null != seekBar)
            seekBar.setVisibility(visibility);
            if(null != mEndTime)
            mEndTime.setVisibility(visibility);
            if(null != mCurrentTime)
            mCurrentTime.setVisibility(visibility);
        }else if(PlayerUIControllerViewEvent.SETTING == viewEvent){
            setting_button_layout.setVisibility(visibility);
        }else if(PlayerUIControllerViewEvent.SHARE == viewEvent){
            share_button_layout.setVisibility(visibility);
        }else if(PlayerUIControllerViewEvent.VR_MODE == viewEvent){
            vr_mode_button_layout.setVisibility(visibility);
        }
        
        // The right-hand group is hidden, with its half-circle background removed, only when
        // chapter, share and setting are all GONE; INVISIBLE still counts as present. Example:
        // hiding SHARE and SETTING while CHAPTER is visible keeps the group and its background.
        if(chapter_button_layout.getVisibility()==View.GONE
                && share_button_layout.getVisibility()==View.GONE
                && setting_button_layout.getVisibility()==View.GONE){
            middle_right.setVisibility(View.GONE);
            // setBackground exists from API 16; older releases need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                middle_right.setBackground(null);
            }else{
                middle_right.setBackgroundDrawable(null);
            }
        }else{
            middle_right.setVisibility(View.VISIBLE);
            middle_right.setBackgroundResource(R.drawable.half_circle);
        }
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {
        // Only FULL_SCREEN_BUTTON is handled; statuses for other components are ignored.
        if(component == VideoPlayerUIComponent.FULL_SCREEN_BUTTON){
            currentDisplayStatus = status;
            updateFullScreen();
        }
    }
    
    private void initView(){
        
        inflater = LayoutInflater.from(mActivity);
        // Inflated with no parent, so the layout root's own layout params are dropped until a
        // caller adds controller to a container.
        controller = inflater.inflate(R.layout.player_controller, null, false);
        // Starts GONE; only show() makes it visible.
        controller.setVisibility(View.GONE);
        seekBar = (SeekBar) controller.findViewById(R.id.seekbar1);
        mCurrentTime = (TextView)controller.findViewById(R.id.position);
        mEndTime = (TextView)controller.findViewById(R.id.duration);
        mTitle = (TextView)controller.findViewById(R.id.title);
        
       
        play_button = (ImageView )controller.findViewById(R.id.play_button);
        fullscreen= (ImageView)controller.findViewById(R.id.fullscreen);
        vr_mode= (ImageView)controller.findViewById(R.id.vr_mode);
        close= (ImageView)controller.findViewById(R.id.close);
        
        // A range of 0–1000 makes progress thousandths of the duration; onProgressChanged,
        // onStopTrackingTouch and setProgress all convert with this factor.
        if (null != seekBar) {
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setMax(1000);
        }
        
        play_title= (TextView)controller.findViewById(R.id.play_title);
        chapter_title= (TextView)controller.findViewById(R.id.chapter_title);
        share_title= (TextView)controller.findViewById(R.id.share_title);
        setting_title= (TextView)controller.findViewById(R.id.setting_title);
        
        play_button_layout= (LinearLayout)controller.findViewById(R.id.play_button_layout);
        chapter_button_layout= (LinearLayout)controller.findViewById(R.id.chapter_button_layout);
        setting_button_layout= (LinearLayout)controller.findViewById(R.id.setting_button_layout);
        share_button_layout= (LinearLayout)controller.findViewById(R.id.share_button_layout);
        vr_mode_button_layout= (LinearLayout)controller.findViewById(R.id.vr_mode_button_layout);
        middle_right= (LinearLayout)controller.findViewById(R.id.middle_right);
        // These layouts and buttons are not null-checked, unlike seekBar, so each id must exist in
        // player_controller or registration throws NullPointerException here.
        play_button_layout.setOnClickListener(this);
        chapter_button_layout.setOnClickListener(this);
        setting_button_layout.setOnClickListener(this);
        share_button_layout.setOnClickListener(this);
        vr_mode_button_layout.setOnClickListener(this);
        fullscreen.setOnClickListener(this);
        close.setOnClickListener(this);
    }
    
    /**
     * Until this is called mPlayer is null, and setProgress, the drag handlers, playorpause,
     * setSeekProgress and the SEEK_TO message skip every player call.
     */
    public void setMediaPlayerControl(MediaPlayerControl mediaPlayerControl) {
        this.mPlayer = mediaPlayerControl;
        updatePausePlay();
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Show the controller on screen. It will go away automatically after 3
     * seconds of inactivity.
     */
    public void show() {
        show(sDefaultTimeout);
    }
    

    /**
     * Show the controller on screen. It will go away automatically after
     * 'timeout' milliseconds of inactivity.
     * 
     * @param timeout The timeout in milliseconds. Use 0 to show the controller
     *            until hide() is called.
     */
    public void show(final int timeout) {
        // Ignored while allowUI is false. The work is posted to the UI thread, so when called from
        // another thread it runs after this method returns.
        if (allowUI && null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Setup done only on the hidden-to-shown transition: refresh progress, focus
                    // play, check pause support, size to the video surface, apply share mode, then
                    // make visible.
                    if (!mShowing) {
                        setProgress();
                        if (null != play_button) {
                            play_button.requestFocus();
                        }

                        disableUnsupportedButtons();

                        if (null != controller.getLayoutParams() && controller.getLayoutParams() instanceof FrameLayout.LayoutParams
                                && null != mPlayer && null != mPlayer.getPlayer()) {
                            // The surface is read through mPlayer, so this resizing is skipped until
                            // mPlayer and its player are set.
                            View surface = mPlayer.getPlayer().getSurface();
                            
                            updateFullScreen();
                            
                            if(null != mPlayer && null != mPlayer.getPlayer() && mPlayer.getPlayer() instanceof PFPlayer){
                                updateVRMode(((PFPlayer) mPlayer.getPlayer()).isCardboard());
                            }

                            // Makes the overlay as large as the video surface and centres it, so
                            // the controls cover the video area; this happens only when controller
                            // already carries FrameLayout.LayoutParams.
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surface.getWidth(),
                                    surface.getHeight(), Gravity.CENTER);
                            controller.setLayoutParams(layoutParams);

                        }
                        showShareController();
                        controller.setVisibility(View.VISIBLE);
                        mShowing = true;
                    }

                    // Runs on every call, even when already showing, so the icon follows the
                    // current play state.
                    updatePausePlay();

                    // cause the progress bar to be updated even if mShowing //
                    // was already true. This happens, for example, if we're //
                    // paused with the progress bar showing the user hits
                    // play.
                    if (timeout != 0) {
                        // A timeout of 0 means show until hide(): both the progress loop and the
                        // fade are cancelled. onStartTrackingTouch uses show(0), so the overlay
                        // stays up and the bar is not refreshed during a drag.
                        mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    } else {
                        mHandler.removeMessages(SHOW_PROGRESS);
                    }

                    Message msg = mHandler.obtainMessage(FADE_OUT);
                    if (0 != timeout) {
                        // Removing before re-sending restarts the countdown, so each show() call
                        // extends visibility to timeout ms from now.
                        mHandler.removeMessages(FADE_OUT);
                        mHandler.sendMessageDelayed(msg, timeout);
                    } else {
                        mHandler.removeMessages(FADE_OUT);
                    }
                }
            });

        }
    }

    /**
     * Stops the progress loop and hides the view but leaves a pending FADE_OUT queued; when it
     * fires, its hide() finds mShowing false and does nothing.
     */
    public void hide() {
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mShowing) {
                        try {
                            mHandler.removeMessages(SHOW_PROGRESS);
                            controller.setVisibility(View.GONE);
                        } catch (IllegalArgumentException ex) {
                            Log.w("MediaController", "already removed");
                        }
                        mShowing = false;
                    }
                }
            });
        }
    }

    /**
     * Cancels a pending fade so the overlay stays until hide() is called.
     */
    void lockUI() {
        mHandler.removeMessages(FADE_OUT);
    }

    /**
     * Blocks future show() calls, hides the overlay and cancels its fade; enableUI only allows
     * show() again and does not redisplay anything.
     */
    public void disableUI() {
        allowUI = false;
        hide();
        lockUI();
    }

    public void enableUI() {
        allowUI = true;
    }

    /**
     * Outside share mode the group is set VISIBLE even when setViewVisibility had hidden it
     * because all its buttons were GONE; show() calls this on each hidden-to-shown transition.
     */
    public void showShareController() {
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (null != seekBar) {
                        seekBar.setVisibility(!isShare() && mShowSeekbar ? View.VISIBLE : View.INVISIBLE);
                    }
                    if (null != middle_right) {
                        middle_right.setVisibility(isShare() ? View.GONE : View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Posted to the UI thread; unlike setViewVisibility, this and the share show/hide methods
     * below do not recompute the middle_right group's visibility.
     */
    public void showChapterMark() {
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (null != chapter_button_layout) {
                        chapter_button_layout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void hideChapterMark() {
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (null != chapter_button_layout) {
                        chapter_button_layout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public void showShare() {
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (null != share_button_layout) {
                        share_button_layout.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void hideShare() {
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (null != share_button_layout) {
                        share_button_layout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this controller, and handleMessage runs on that thread.
     */
    private Handler mHandler = new Handler() {
        

        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    // While playing, shown and not dragged, the next refresh lands on the next
                    // whole second of playback: at pos 12 340 ms it comes after 1000 - 340 = 660
                    // ms. Otherwise the bar is left alone but the check repeats every 1000 ms, so
                    // the loop keeps running until hide() or show(0) removes SHOW_PROGRESS.
                    if (!mDragging && mShowing && null != mPlayer && mPlayer.isPlaying()) {
                        pos = setProgress();
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    } else {
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000);
                    }
                    break;
                case SEEK_TO:
                    // If the message has no position, -1 goes to seekTo. The SEEK_* event sent
                    // after it is then decided by comparing against currentPosition, which is
                    // refreshed from the player just before the seek.
                    int newPosition=-1;
                    if(null != msg && null != msg.obj){
                        // setSeekProgress stores the clamped target here as an Integer.
                        newPosition  = (Integer)msg.obj;
                    }
                    if(null != mPlayer){
                        // Clearing mSeekTime ends the accumulation window, so the next skip press
                        // counts from the player's position again.
                        mSeekTime = 0;
                        currentPosition = mPlayer.getCurrentPosition();
                        mPlayer.seekTo(newPosition);
                    }
                    // The seek direction is only reported when a listener is set.
                    if(null != viewEventListener){
                        if(newPosition>currentPosition){
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
                        }else if(newPosition<currentPosition){
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
                        }else{
                            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The play button is only disabled here and is not re-enabled anywhere in this class; an
     * IncompatibleClassChangeError from canPause is caught and ignored, leaving the button
     * unchanged.
     */
    private void disableUnsupportedButtons() {
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (null != play_button && null != mPlayer && !mPlayer.canPause()) {
                            play_button.setEnabled(false);
                        }
                    } catch (IncompatibleClassChangeError ex) {

                    }
                }
            });

        }
    }
    
    public void updatePausePlay() {
        if (null != this.play_button && null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Without mPlayer the play icon is shown. setMediaPlayerControl calls this
                    // right after assigning.
                    if (null != mPlayer && mPlayer.isPlaying()){
                        play_button.setImageResource(R.drawable.btn_player_pause);
                        play_title.setText(R.string.pause);
                    }else{
                        play_button.setImageResource(R.drawable.btn_player_play);
                        play_title.setText(R.string.play);
                    }
                }
            });
        }
    }
    /**
     * Both full-screen statuses show the button labels and the minimise icon; any other status,
     * null included, hides the labels and shows the expand icon. titleVisibility posts a second
     * runnable for the labels.
     */
    private void updateFullScreen() {
        if(null != mActivity){
            mActivity.runOnUiThread(new Runnable() {
    
                @Override
                public void run() {
                    if(currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE || currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT){
                        titleVisibility(true);;
                        fullscreen.setImageResource(R.drawable.btn_player_mini);
                    }else{
                        titleVisibility(false);
                        fullscreen.setImageResource(R.drawable.btn_player_full);
                    }
                }
            });
        }
    }
    /**
     * True selects the 360 icon and false the VR icon; show() calls this when the player is a
     * PFPlayer, passing its isCardboard value.
     */
    public void updateVRMode(final boolean cardboard) {
        if(null != mActivity){
            mActivity.runOnUiThread(new Runnable() {
    
                @Override
                public void run() {
                    if(cardboard){
                        vr_mode.setImageResource(R.drawable.btn_vr_360icon);
                    }else{
                        vr_mode.setImageResource(R.drawable.btn_vr_vricon);
                    }
                }
            });
        }
    }
    /**
     * The flag is stored before posting, so later titleVisibility passes also keep the title
     * visible outside full screen.
     */
    public void setTitle(String title,boolean isVisible){
        mShowTitle = isVisible;
        setTitle(title);
    }
    public void setTitle(final String title){
        if(null != mActivity){
            mActivity.runOnUiThread(new Runnable() {
    
                @Override
                public void run() {
                    if(null != mTitle){
                        // Only ever makes the title visible; with mShowTitle false the current
                        // visibility is kept, and hiding is left to titleVisibility.
                        if(mShowTitle){
                            mTitle.setVisibility(View.VISIBLE);
                        }
                        mTitle.setText(title);
                    }
                }
            });
        }
    }
    private void titleVisibility(final boolean isVisible){
        if(null != mActivity){
            mActivity.runOnUiThread(new Runnable() {
    
                @Override
                public void run() {
                    if(null != play_title){
                        play_title.setVisibility(isVisible?View.VISIBLE:View.GONE);
                    }
                    if(null != chapter_title){
                        chapter_title.setVisibility(isVisible?View.VISIBLE:View.GONE);
                    }
                    if(null != share_title){
                        share_title.setVisibility(isVisible?View.VISIBLE:View.GONE);
                    }
                    if(null != setting_title){
                        setting_title.setVisibility(isVisible?View.VISIBLE:View.GONE);
                    }
                    if(null != mTitle){
                        // The title is visible when mShowTitle is set or in full screen; close
                        // follows mShowClose, which only setViewVisibility with CLOSE changes.
                        mTitle.setVisibility(mShowTitle?View.VISIBLE:(isVisible?View.VISIBLE:View.GONE));
                    }
                    if(null != close){
                        close.setVisibility(mShowClose?View.VISIBLE:View.GONE);
                    }
                }
            });
        }
        
    }

    /**
     * Gives the display size in pixels: getRealMetrics from API 17, getRawWidth and getRawHeight
     * by reflection on API 14–16, and the resources' metrics below 14. If reflection fails, the
     * exception is logged and a DisplayMetrics with default fields is returned.
     */
    private DisplayMetrics getDisplayMetrics(Context pContext) {
        DisplayMetrics dm = new DisplayMetrics();
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            Display display = ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getRealMetrics(dm);
        } else if (android.os.Build.VERSION.SDK_INT >= 14) {

            try {
                Display display = ((WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

                dm.widthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                dm.heightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                Log.i("Logger", e.toString());
            }
        } else {
            dm = pContext.getResources().getDisplayMetrics();
        }
        return dm;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
        if (!fromuser || null == mPlayer) {
            // We're not interested in programmatically generated changes to
            // the progress bar's position.
            return;
        }

        long duration = mPlayer.getDuration();
        // Example: duration 200 000 ms and progress 250 give 200 000 × 250 / 1000 = 50 000 ms,
        // shown as the current time during the drag; the seek itself waits for
        // onStopTrackingTouch.
        long newposition = (duration * progress) / 1000L;

        if (null != mCurrentTime)
            mCurrentTime.setText(Util.stringForTime((int) newposition));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Marks the drag so setProgress leaves the bar alone; if playing, the start position is
        // saved for the direction check and playback is paused. show(0) then keeps the overlay up
        // with no fade.
        mDragging = true;
        if(null != mPlayer && mPlayer.isPlaying()){
            currentPosition = mPlayer.getCurrentPosition();
            Log.e("UIController", "onStartTrackingTouch(): this.mPlayer.getCurrentPosition() = "+mPlayer.getCurrentPosition());
            mPlayer.controlpause();
        }
        show(0);
        
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        mDragging = false;

        // Seeks only when the player is in a playback state other than completed; otherwise the
        // drag simply ends and show() restores the normal timeout.
        if (null != mPlayer && null != mPlayer.getPlayer() && mPlayer.getPlayer().isInPlaybackState()
                && mPlayer.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
            int progress = bar.getProgress();
            long duration = mPlayer.getDuration();

            long newPosition = (duration * progress) / 1000L;
            if(null != viewEventListener ){
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
            }
            mPlayer.seekTo((int) newPosition);
            // The seek direction is only reported when a listener is set.
            if(null != viewEventListener ){
                // currentPosition is captured at drag start only if the player was playing; after
                // a drag on a paused player, the value left by the previous seek is used.
                if(newPosition>currentPosition){
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
                }else if(newPosition<currentPosition){
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
                }else{
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
                }
            }
            Log.e("UIController", "onStopTrackingTouch(): this.mPlayer.getCurrentPosition() = "+mPlayer.getCurrentPosition());
        }
        

        // Ensure that progress is properly updated in the future,
        // the call to show() does not guarantee this because it is a
        // no-op if we are already showing.
        show();
    }

    /**
     * Converts the position to thousandths: 45 000 of 180 000 ms gives 1000 × 45 000 / 180 000 =
     * 250. A duration of 0 or less leaves the bar untouched, so there is no division by zero, but
     * the labels are still written. Returns the position in ms, or 0 when there is no player or a
     * drag is in progress.
     */
    private int setProgress() {
        if (null == mPlayer || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration =mPlayer.getDuration();
        if (null != seekBar && duration > 0) {
            long pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
        }

        if (null != mEndTime)
            mEndTime.setText(Util.stringForTime(duration));

        if (null != mCurrentTime)
            mCurrentTime.setText(Util.stringForTime(position));
        return position;
    }

    @Override
    public void onClick(View view) {
        // Pausing is allowed whenever playback is running. Starting needs a playback state other
        // than completed, so a tap after completion only refreshes the icon.
        if (view == play_button_layout) {
            if (null != mPlayer) {
                if (mPlayer.isPlaying()){
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);
                    mPlayer.controlpause();
                }else{
                    if(null != mPlayer.getPlayer() && mPlayer.getPlayer().isInPlaybackState()
                        && mPlayer.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED){
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
                        mPlayer.controlstart();
                    }
                }
            }
            updatePausePlay();
        }else if(view == fullscreen){
            if(viewEventListener != null)viewEventListener.onViewEvent(PlayerUIControllerViewEvent.FULL_SCREEN);
        }else if(view == chapter_button_layout){
            if(viewEventListener != null)viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CHAPTER);
        }else if(view == setting_button_layout){
            // SETTING is reported only while the player is in a playback state other than
            // completed.
            if(viewEventListener != null && null != this.mPlayer.getPlayer() && this.mPlayer.getPlayer().isInPlaybackState()
                    && this.mPlayer.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED)viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SETTING);
        }else if(view == close){
            if(viewEventListener != null)viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLOSE);
        }else if(view ==share_button_layout){
            if(viewEventListener != null)viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SHARE);
        }else if(view ==vr_mode_button_layout){
            if(viewEventListener != null)viewEventListener.onViewEvent(PlayerUIControllerViewEvent.VR_MODE);
        }
    }
    
    /**
     * Unlike the play button in onClick, this starts playback without checking the player's
     * playback state.
     */
    public void playorpause() {
            if (null != mPlayer) {
                if (mPlayer.isPlaying()) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);
                    mPlayer.controlpause();
                } else {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
                    mPlayer.controlstart();
                }
            }
            updatePausePlay();
    }
    
    /**
     * backWard and forWard pass ±30 000 ms with the 2 s delay, so repeated presses add up.
     */
    public void backWard() {
        setSeekProgress(-sDefaultSeekTime, true);
    }
    public void forWard() {
        setSeekProgress(sDefaultSeekTime, true);
    }

    /**
     * Adds seekTime to the pending total, clamps the target to [0, duration], shows the target
     * time at once and schedules a single SEEK_TO. An earlier pending SEEK_TO is cancelled first,
     * so only the last press seeks. Example: at 100 000 ms, two forWard presses within 2 s give
     * mSeekTime 30 000 and then 60 000, and one seek to 160 000 plus any playback progress between
     * the presses.
     */
    public void setSeekProgress(final long seekTime, final boolean isDelay) {
        if (null != mActivity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long duration;
                    long newPosition=0;

                    mHandler.removeMessages(SEEK_TO);
                    if(viewEventListener != null)viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
 
                    // Without a seek bar or player, newPosition stays 0, mSeekTime is not
                    // increased, and a SEEK_TO for 0 is still queued.
                    if (null != seekBar && null != mPlayer) {
                        int position = mPlayer.getCurrentPosition();
                        duration = mPlayer.getDuration();
                       
                        mSeekTime  += seekTime;   // repeated clicks add up into one pending seek
                        newPosition = position + mSeekTime;
                        
                        System.err.println("duration"+duration);
                        System.err.println("newPosition"+newPosition);
                        // Example: at 10 000 ms, backWard gives -20 000, clamped to 0, while
                        // mSeekTime keeps the unclamped -30 000 until SEEK_TO is handled.
                        if (newPosition < 0) {
                            newPosition =0;
                        } else if (newPosition > duration) {
                            newPosition = duration;
                        }
                       
                       
                    }
                    if (null != mCurrentTime)
                        mCurrentTime.setText(Util.stringForTime((int) newPosition));
                    final Message msg = mHandler.obtainMessage(SEEK_TO);
                    msg.obj = (int)newPosition;
                    mHandler.removeMessages(SEEK_TO);
                    // With isDelay false the seek is sent at once, and the next handler pass ends
                    // the accumulation window.
                    if(isDelay){
                        mHandler.sendMessageDelayed(msg, sDefaultSeekToTimeout);
                    }else{
                        mHandler.sendMessage(msg);
                    }
                    
                }
            });

        }
        
    }

}
