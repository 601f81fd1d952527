/*
 * Drives an on-screen playback bar with a seek bar scaled 0 to 1000, a floating current-time label
 * and a play/pause title, all inflated from one layout and kept hidden until show runs. A
 * main-thread Handler runs three jobs: a fade-out timer that hides the bar, a progress refresh
 * that reschedules itself about once per second, and a deferred seek that applies a pending
 * position to the player and reports its direction to the listener. Touch drags and the
 * backWard/forWard steps share currentPosition, mDragging and mSeekLock, which pause the progress
 * refresh while a seek is under way. show does nothing until enableUI has been called, and without
 * a MediaPlayerControl the progress, title and seek steps are skipped.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.util.Util;
import com.cydara.media.view.TimeShiftSeekBar;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

public class STBPlayerUIController implements ViewController, SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private Activity mActivity;
    private LayoutInflater inflater;
    private View controller;
    private boolean mShowing;
    private boolean mShare;
    private TimeShiftSeekBar seekBar;
    private TextView mCurrentTime;
    private TextView play_title;
    private TextView back_ward_time;
    private TextView for_ward_time;
    private TextView playing_time_title;
    private LinearLayout seekbar_container;
    /**
     * Set by a touch drag and by setSeekProgress; while true, setProgress returns 0 without
     * touching any view, and the refresh loop only polls.
     */
    public boolean mDragging;
    /**
     * Raised by setSeekProgress and lowered when the SEEK_TO message runs, so the refresh loop
     * cannot overwrite the pending target on the seek bar.
     */
    public boolean mSeekLock = false;
    private boolean mShowSeekbar = true;
    private boolean mShowClose = true;
    private static final int sDefaultTimeout = 3000;// 3000
    private static final int sDefaultSeekToTimeout = 2000;// 2000
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SEEK_TO = 3;
    private static final long sDefaultSeekTime = 30000;
    /**
     * Offset in milliseconds that setSeekProgress adds to on each step, so several presses within
     * the seek delay stack up into one target.
     */
    public long mSeekTime = 0;
    /**
     * Position captured when a drag or a run of steps begins; it is the base for step targets and
     * for the forward/backward/stay events.
     */
    private int currentPosition = 0;
    private ViewController.ViewEventListener viewEventListener = null;
    private MediaPlayerControl mPlayer;
    private LinearLayout stb_player_controller;
    private LinearLayout media_controller_container;
    private LinearLayout prosition_over_duration_layout;
    /**
     * Last screen x and y computed for the time label, kept so the next move scrolls by the
     * difference only.
     */
    private int currentX;
    private int currentY;
    /**
     * False by default, so show is ignored until enableUI.
     */
    private boolean allowUI;
    private DisplayStatus currentDisplayStatus;

    public STBPlayerUIController(Activity activity) {
        super();
        mActivity = activity;
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(mActivity);
        // Inflated without a parent; the host attaches it through getContainerView.
        controller = inflater.inflate(R.layout.stb_player_controller, null, false);
        stb_player_controller = (LinearLayout) controller.findViewById(R.id.stb_player_controller);
        stb_player_controller.setVisibility(View.GONE);
        media_controller_container = (LinearLayout) controller.findViewById(R.id.media_controller_container);
        seekbar_container = (LinearLayout) controller.findViewById(R.id.seekbar_container);
        seekBar = (TimeShiftSeekBar) controller.findViewById(R.id.seekbar1);
        playing_time_title = (TextView) controller.findViewById(R.id.playing_time_title);
        play_title = (TextView) controller.findViewById(R.id.play_title);
        back_ward_time = (TextView) controller.findViewById(R.id.back_ward_title);
        for_ward_time = (TextView) controller.findViewById(R.id.for_ward_title);
        prosition_over_duration_layout = (LinearLayout) controller.findViewById(R.id.prosition_over_duration_layout);
        mCurrentTime = (TextView) controller.findViewById(R.id.current_time);
        mCurrentTime.getPaint().setFakeBoldText(true);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
            // Progress is kept in thousandths of the duration, which every position/progress
            // conversion in this class relies on.
            seekBar.setMax(1000);
        }
    }

    public void setMediaPlayerControl(MediaPlayerControl mediaPlayerControl) {
        mPlayer = mediaPlayerControl;
        updatePausePlay();
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Show the controller on screen. It will go away automatically after 3000 milliseconds of
     * inactivity.
     */
    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * Show the controller on screen. It will go away automatically after 'timeout' milliseconds of
     * inactivity.
     *
     * @param timeout The timeout in milliseconds. Use 0 to show the controller until hide() is
     *                called.
     */
    public void show(final int timeout) {
        if (allowUI && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Sizing, section labels and visibility are redone only when the bar is
                    // hidden, while the pause/play title, progress loop and fade timer are
                    // refreshed on every call.
                    if (!mShowing) {
                        sectionTime();
                        setProgress();
                        // When the host places the bar in a FrameLayout, it is resized to match
                        // the video surface and centered over it.
                        if (mPlayer != null && controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                            View surface = mPlayer.getPlayer().getSurface();
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surface.getWidth(),
                                    surface.getHeight(), Gravity.CENTER);
                            controller.setLayoutParams(layoutParams);
                        }
                        stb_player_controller.setVisibility(View.VISIBLE);
                        if (prosition_over_duration_layout != null) {
                            moveDutationContainer();
                            prosition_over_duration_layout.setVisibility(View.VISIBLE);
                        }
                        mShowing = true;
                    }
                    updatePausePlay();
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);

                    Message msg = mHandler.obtainMessage(FADE_OUT);
                    // A timeout of 0 only cancels any pending fade, so the bar stays until hide is
                    // called; otherwise the fade is re-armed from now.
                    if (timeout != 0) {
                        mHandler.removeMessages(FADE_OUT);
                        mHandler.sendMessageDelayed(msg, timeout);
                    }
                    else {
                        mHandler.removeMessages(FADE_OUT);
                    }
                }

            });

        }
    }

    public void hide() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (mShowing) {
                        try {
                            // Stops the progress loop so it does no refreshing while the bar is
                            // hidden.
                            mHandler.removeMessages(SHOW_PROGRESS);
                            stb_player_controller.setVisibility(View.GONE);
                            if (prosition_over_duration_layout != null) {
                                prosition_over_duration_layout.setVisibility(View.GONE);
                            }
                        }
                        catch (IllegalArgumentException ex) {
                            Log.w("MediaController", "already removed");
                        }
                        mShowing = false;
                    }
                }

            });

        }
    }

    /**
     * Cancels a pending fade so the bar does not disappear on its own.
     */
    void lockUI() {
        mHandler.removeMessages(FADE_OUT);
    }

    /**
     * Hides the bar and cancels any pending fade; later show calls are ignored until enableUI.
     */
    public void disableUI() {
        allowUI = false;
        hide();
        lockUI();
    }

    public void enableUI() {
        allowUI = true;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
            case FADE_OUT:
                hide();
                break;
            case SHOW_PROGRESS:
                // While playback runs undisturbed, the next refresh is timed to the next whole
                // second of media time: at position 45300 ms the delay is 1000 - 300 = 700 ms.
                if (!mDragging && !mSeekLock && mShowing && mPlayer != null && mPlayer.isPlaying()) {
                    pos = setProgress();
                    msg = obtainMessage(SHOW_PROGRESS);
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
                else {
                    // Otherwise the loop keeps polling every second, so refreshing resumes by
                    // itself once play restarts, a drag ends or the seek lock clears.
                    msg = obtainMessage(SHOW_PROGRESS);
                    sendMessageDelayed(msg, 1000);
                }
                break;
            // msg.obj carries the target in milliseconds set by setSeekProgress; -1 is passed to
            // the player if it is missing.
            case SEEK_TO: {
                int newPosition = -1;
                if (msg != null && msg.obj != null) {
                    newPosition = (Integer) msg.obj;
                }
                if (mPlayer != null) {
                    mPlayer.seekTo(newPosition);
                }
                if (viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
                    // Direction is judged against the position saved when the drag or step run
                    // began.
                    if (newPosition > currentPosition) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
                    }
                    else if (newPosition < currentPosition) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
                    }
                    else {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
                    }
                }
                mSeekLock = false;
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Moves the time label, sets the seek bar to thousandths of the duration and returns the
     * position in ms; for position 45000 and duration 180000 the bar gets 1000 * 45000 / 180000 =
     * 250.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        moveDutationContainer();

        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // Skipping a zero or negative duration avoids a division by zero; the product is formed as
        // a long so large positions do not overflow int.
        if (seekBar != null && duration > 0) {
            long pos = 1000L * position / duration;
            seekBar.setProgress((int) pos);
        }
        if (mCurrentTime != null)
            mCurrentTime.setText(Util.stringForTime(position));
        return position;
    }

    /**
     * Places the time label over the seek bar thumb: x is the container's screen x, minus half the
     * label width, plus both left paddings, plus progress/max of the track width, so progress 500
     * on an 800 px track adds 400 px.
     */
    private void moveDutationContainer() {
        if (prosition_over_duration_layout == null || media_controller_container == null) {
            return;
        }
        int[] position = new int[2];
        media_controller_container.getLocationOnScreen(position);
        int x = position[0] - mCurrentTime.getWidth() / 2 + seekbar_container.getPaddingLeft() + seekBar.getPaddingLeft()
                + (int) (((float) seekBar.getProgress() / seekBar.getMax())
                        * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()));
        // y puts the label one label height plus the timebox padding above the container's top
        // edge.
        int y = position[1] - mCurrentTime.getHeight() - mActivity.getResources().getDimensionPixelSize(R.dimen.timebox_padding_bottom);

        // scrollBy is relative, so the label is moved by the change from the previous x and y,
        // which must then be stored for the next call.
        prosition_over_duration_layout.scrollBy(currentX - x, currentY - y);
        currentY = y;
        currentX = x;

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The title names the action a press would take: pause while playing, play otherwise.
     */
    public void updatePausePlay() {
        if (play_title == null || mActivity == null || mPlayer == null) {
            return;

        }
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mPlayer.isPlaying()) {
                    play_title.setText(mActivity.getString(R.string.time_shift_pause));
                }
                else {
                    play_title.setText(mActivity.getString(R.string.time_shift_play));
                }
            }

        });
    }

    /**
     * Gives the seek bar four section labels: "00:00" at the start, the formatted duration at the
     * end and two blank ones between.
     */
    public void sectionTime() {
        if (seekBar == null || mPlayer == null) {
            return;
        }
        String[] st = new String[4];
        for (int i = 0, s = st.length; i < s; i++) {
            if (i == 0) {
                st[i] = "00:00";
            }
            else if (i == s - 1) {
                if (mPlayer != null) {
                    st[i] = Util.stringForTime(mPlayer.getDuration());
                }
                else {
                    st[i] = "";
                }
            }
            else {
                st[i] = "";
            }
        }
        seekBar.setSectionTime(st);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            moveDutationContainer();
        }
        else {
            if (mPlayer != null) {
                long duration = mPlayer.getDuration();
                long newposition = (progress * duration) / 1000L;
                if (mCurrentTime != null) {
                    mCurrentTime.setText(Util.stringForTime((int) newposition));
                }
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // A drag saves the start position, pauses playback and keeps the bar up with no fade
        // timeout.
        mDragging = true;
        if (mPlayer != null) {
            currentPosition = mPlayer.getCurrentPosition();
            Log.e("UIController", "onStartTrackingTouch(): this.mPlayer.getCurrentPosition() = "
                    + this.mPlayer.getCurrentPosition());
            mPlayer.controlpause();
        }
        show(0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks at once to the released progress, reports the direction against the saved
        // position, then re-arms the default three-second fade.
        mDragging = false;
        if (mPlayer != null) {
            int progress = seekBar.getProgress();
            long duration = mPlayer.getDuration();
            long newPosition = (duration * progress) / 1000L;
            mPlayer.seekTo((int) newPosition);
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
                if (newPosition > currentPosition) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD);
                }
                else if (newPosition < currentPosition) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD);
                }
                else {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY);
                }
            }
            Log.e("UIController", "onStopTrackingTouch(): this.mPlayer.getCurrentPosition() = "
                    + this.mPlayer.getCurrentPosition());
        }
        show();
    }

    /**
     * Events this controller sends to its listener.
     */
    public static enum PlayerUIControllerViewEvent implements ViewController.ViewEvent {
        PLAY_BUTTON, PAUSE_BUTTON, SEEKBAR, SEEK_STAY, SEEK_FORWARD, SEEK_BACKWARD, CLEAR_CAPTIONSTRING
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    @Override
    public void initialize() {
        initView();
    }

    @Override
    public void setViewEventListener(ViewController.ViewEventListener listener) {
        viewEventListener = listener;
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
    public <E extends ViewController.ViewEvent> void setViewVisibility(E viewEvent, int visibility) {

    }

    @Override
    public void onViewEventComplete(ViewController.ViewEvent event, Object... extraValues) {

    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {
        // Only the PLAYER_UICONTROLLER component is handled; showing through this path uses no
        // fade timeout.
        if (component == VideoPlayerUIComponent.PLAYER_UICONTROLLER && status == DisplayStatus.SHOW_UICONTROLLER) {
            show(0);
        }
        else if (component == VideoPlayerUIComponent.PLAYER_UICONTROLLER && status == DisplayStatus.HIDE_UICONTROLLER) {
            hide();
        }

    }

    /**
     * Play is requested only when the player is in a playback state and has not completed; the
     * title is refreshed in every case.
     */
    public void playorpause() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);
                mPlayer.controlpause();
            }
            else {
                if (mPlayer.getPlayer() != null && mPlayer.getPlayer().isInPlaybackState()
                        && mPlayer.getPlayer().getState() != AdaptivePlayer.VideoState.PLAYBACK_COMPLETED) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
                    mPlayer.controlstart();
                }
            }
        }

        updatePausePlay();
    }

    /**
     * Steps 30 seconds back, with the seek delayed so presses in quick succession merge.
     */
    public void backWard() {
        setSeekProgress(-30000, true);
    }

    public void forWard() {
        setSeekProgress(30000, true);
    }

    /**
     * Moves the seek bar to a stepped target and schedules the real seek: from 60000 ms with two
     * forward steps mSeekTime is 60000, the target is 120000, and with duration 180000 progress is
     * 1000 * 120000 / 180000 = 666.
     */
    public void setSeekProgress(final long seekTime, final boolean isDelay) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The base is read only when no drag or step is already running, so repeated steps
                // count from the same starting point.
                if (!mDragging && mPlayer != null) {
                    currentPosition = mPlayer.getCurrentPosition();
                }
                mDragging = true;
                mSeekLock = true;
                mHandler.removeMessages(SEEK_TO);
                long newPosition = 0;
                if (seekBar != null && mPlayer != null) {
                    int position = currentPosition;
                    long duration = mPlayer.getDuration();
                    mSeekTime += seekTime;
                    newPosition = position + mSeekTime;
                    System.err.println("duration" + duration);
                    System.err.println("newPosition" + newPosition);
                    // Targets are clamped to the range from 0 to the duration.
                    if (newPosition < 0)
                        newPosition = 0;
					else if (newPosition > duration) {
						newPosition = duration;
					}
                    int progress = duration > 0 ? (int) (1000 * newPosition / duration) : 0;
                    seekBar.setProgress(progress);
                }
                if (mCurrentTime != null) {
                    mCurrentTime.setText(Util.stringForTime((int) newPosition));
                }
                moveDutationContainer();
                Message msg = mHandler.obtainMessage(SEEK_TO);
                msg.obj = (int) newPosition;
                // Any earlier pending seek is dropped so only the latest target runs; with isDelay
                // it waits 2000 ms after the last step, otherwise it runs on the next Handler
                // pass.
                mHandler.removeMessages(SEEK_TO);
                if (isDelay)
                    mHandler.sendMessageDelayed(msg, sDefaultSeekToTimeout);
                else
                    mHandler.sendMessage(msg);
            }

        });
    }

}
