/*
 * Drives the on-screen controls for a time-shifted live stream: a seek bar scaled 0..10000 whose
 * right end is the live edge, a play/pause control, clock-time labels and a "behind live" icon.
 * Two layouts are built from the device type: a set-top-box layout with section labels and a
 * floating date label above the thumb, and a mobile layout with click-driven buttons. The seek bar
 * position maps to an offset in milliseconds behind live, and that offset drives the player seek,
 * the labels, the icon and the direction events sent to the ViewEventListener. A message handler
 * runs the auto-hide timer, a once-per-second refresh loop that also tracks how far a paused
 * position drifts from live, and a debounced SEEK_TO that performs seeks requested by
 * setSeekProgress. Nothing is shown until enableUI() is called and a player is attached with
 * setMediaPlayerControl().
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlaza.nexplayerengine.NexPlayer;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.fragment.VideoPlayerFactory.DeviceType;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.util.Util;
import com.cydara.media.view.TimeShiftSeekBar;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

/**
 * Implements the seek bar and click listeners itself, so every drag and every mobile button press
 * comes straight into the methods of this class.
 */
public class TimeShiftPlayerUIController implements ViewController,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Events sent to the ViewEventListener; SEEK_FORWARD, SEEK_BACKWARD and SEEK_STAY carry the
     * new offset and whether it is at least DEFAULT_TIMESHIFT_MODE_TIME, and CLEAR_CAPTIONSTRING
     * follows each seek.
     */
    public static enum PlayerUIControllerViewEvent implements ViewEvent {
        PLAY_BUTTON, PAUSE_BUTTON, SEEKBAR, SEEK_STAY, SEEK_FORWARD, SEEK_BACKWARD, CLEAR_CAPTIONSTRING, SETTING, FULL_SCREEN, CLOSE
    }

    /**
     * Message codes for mHandler: auto-hide, the periodic label refresh and the deferred seek.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int SEEK_TO = 3;

    /**
     * Milliseconds the controller stays up after show() before FADE_OUT hides it.
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * Delay before a requested seek runs, so a burst of forward or backward presses ends in a
     * single player seek.
     */
    private static final int sDefaultSeekToTimeout = 1500;
    /**
     * Step in milliseconds used by forWard() and backWard().
     */
    private static final long sDefaultSeekTime = 30000;

    /**
     * Offsets of 60000 ms or more count as time-shift mode: the icon is shown and the isTimeShift
     * flag of seek events is true.
     */
    private static final int DEFAULT_TIMESHIFT_MODE_TIME = 60000;

    private SeekBar seekBar;
    private boolean mShowSeekbar = true, mShowClose = true;
    /**
     * True between pause() and the next play() or seek; together with mCurrentSystemTime it makes
     * SHOW_PROGRESS move the paused position away from live as wall time passes.
     */
    private boolean mPause = false;
    private boolean mShowTitle = false;
    private TextView mTitle;
    private TextView mCurrentDateTime;
    private TextView current_date_time_for_seekbar;
    private TextView mPosition_over_duration;
    private ViewController.ViewEventListener viewEventListener = null;
    private MediaPlayerControl mPlayer;
    private DeviceType deviceType = null;
    private boolean mShare = false;

    /**
     * While true, setProgress() and the SHOW_PROGRESS updates leave the seek bar alone; set by a
     * touch drag or setSeekProgress() and cleared by onStopTrackingTouch() or SEEK_TO.
     */
    private boolean mDragging;
    private boolean mShowing;
    /**
     * Starts false, so show() returns at once until enableUI() is called.
     */
    private boolean allowUI;
    /**
     * Pause snapshot fields filled by pause() and reset to 0 by play(); a non-zero
     * mCurrentSystemTime marks that a snapshot is active.
     */
    private long mCurrentPosition = 0;
    private long mCurrentRealStartTime = 0;
    private int mCurrentSeekBarProgress = 0;
    private long mCurrentSystemTime = 0;
    /**
     * Target position in the player's seekable-range coordinates, computed as range end minus
     * offset and used by SEEK_TO.
     */
    private long mSeekToPosition = 0;
    /**
     * Milliseconds behind the live edge, 0 at live; also the previous value against which seek
     * direction is decided.
     */
    private long mOffset = 0;

    /**
     * Earliest clock time the user may reach; when it is greater than 0, clock times before it are
     * clamped to it and the thumb is pulled forward.
     */
    private long mVodLiveStartTime = 0;

    private Activity mActivity;
    private LayoutInflater inflater;
    private View controller;
    private LinearLayout time_shift_controller;
    private LinearLayout time_shift_icon;
    private LinearLayout media_controller_container;
    private LinearLayout seekbar_container;

    private LinearLayout prosition_over_duration_layout;
    private LinearLayout current_date_time_for_seekbar_container;
    private TextView playing_time_title;
    private TextView real_time_title;
    private TextView back_ward_time;
    private TextView for_ward_time;
    private TextView play_title;

    // for mobile/tablet
    private LinearLayout play_button_layout, setting_button_layout, bottom;
    private ImageView play_button, fullscreen;
    private ImageView close;
    private TextView setting_title;

    /**
     * Last full-screen state passed to setViewStatus(); decides the full-screen icon and title
     * visibility.
     */
    private DisplayStatus currentDisplayStatus = null;

    /**
     * Screen position last applied to the floating date label, so moveDutationContainer() scrolls
     * only by the change.
     */
    private int currentX = 0;
    private int currentY = 0;
    /**
     * Kept so a new start-time warning cancels the one still on screen instead of queueing behind
     * it.
     */
    private Toast toast;

    /**
     * The device type is read once here and fixes which layout and which code branches this
     * instance uses.
     */
    public TimeShiftPlayerUIController(Activity activity) {
        mActivity = activity;
        deviceType = VideoPlayerFactory.getDeviceType();
        initView();
    }

    /**
     * Inflates the layout for the device type and binds view fields; fields of the other layout
     * stay null, which the many null checks below rely on.
     */
    private void initView() {
        inflater = LayoutInflater.from(mActivity);
        if (deviceType == DeviceType.STB) {
            controller = inflater.inflate(R.layout.time_shift_player_controller, null, false);
            // The STB seek bar is a TimeShiftSeekBar, which sectionTime() later depends on when it
            // casts seekBar.
            seekBar = (TimeShiftSeekBar) controller.findViewById(R.id.seekbar1);
            bottom = (LinearLayout) controller.findViewById(R.id.bottom);
            media_controller_container = (LinearLayout) controller.findViewById(R.id.media_controller_container);
            seekbar_container = (LinearLayout) controller.findViewById(R.id.seekbar_container);
            prosition_over_duration_layout = (LinearLayout) controller.findViewById(R.id.prosition_over_duration_layout);
            playing_time_title = (TextView) controller.findViewById(R.id.playing_time_title);
            mCurrentDateTime = (TextView) controller.findViewById(R.id.current_date_time);
            play_title = (TextView) controller.findViewById(R.id.play_title);
            real_time_title = (TextView) controller.findViewById(R.id.real_time_title);
            back_ward_time = (TextView) controller.findViewById(R.id.back_ward_title);
            for_ward_time = (TextView) controller.findViewById(R.id.for_ward_title);
            current_date_time_for_seekbar_container = (LinearLayout) controller.findViewById(R.id.current_date_time_for_seekbar_container);
            current_date_time_for_seekbar = (TextView) controller.findViewById(R.id.current_date_time_for_seekbar);
            mCurrentDateTime.getPaint().setFakeBoldText(true);
        } else {
            // Only the mobile layout gets click listeners in this class; onClick() compares
            // against these views, which stay null on STB.
            controller = inflater.inflate(R.layout.mobile_time_shift_player_controller, null, false);
            seekBar = (SeekBar) controller.findViewById(R.id.seekbar1);
            play_button_layout = (LinearLayout) controller.findViewById(R.id.play_button_layout);
            setting_button_layout = (LinearLayout) controller.findViewById(R.id.setting_button_layout);
            play_button = (ImageView) controller.findViewById(R.id.play_button);
            fullscreen = (ImageView) controller.findViewById(R.id.fullscreen);
            close = (ImageView) controller.findViewById(R.id.close);
            play_title = (TextView) controller.findViewById(R.id.play_title);
            setting_title = (TextView) controller.findViewById(R.id.setting_title);
            mTitle = (TextView) controller.findViewById(R.id.title);
            play_button_layout.setOnClickListener(this);
            setting_button_layout.setOnClickListener(this);
            fullscreen.setOnClickListener(this);
            close.setOnClickListener(this);
        }
        time_shift_controller = (LinearLayout) controller.findViewById(R.id.time_shift_controller);
        time_shift_icon = (LinearLayout) controller.findViewById(R.id.time_shift_icon);
        // Both the controller panel and the time-shift icon start hidden; show() and hide() switch
        // between them.
        time_shift_controller.setVisibility(View.GONE);
        time_shift_icon.setVisibility(View.GONE);
        mPosition_over_duration = (TextView) controller.findViewById(R.id.position_over_duration);
        if(seekBar != null){
            seekBar.setOnSeekBarChangeListener(this);
            // The bar uses 10000 steps regardless of stream length and starts at 10000, the live
            // edge.
            seekBar.setMax(10000);
            seekBar.setProgress(10000);
        }
    }

    /**
     * Attaching the player refreshes the play/pause label right away so it matches the current
     * playback state.
     */
    public void setMediaPlayerControl(MediaPlayerControl mediaPlayerControl) {
        this.mPlayer = mediaPlayerControl;
        updatePausePlay();
    }

    public void setVodLiveStartTime(long mVodLiveStartTime) {
        this.mVodLiveStartTime = mVodLiveStartTime;
    }

    public long getVodLiveStartTime() {
        return mVodLiveStartTime;
    }

    /**
     * Milliseconds behind live as last computed by a seek, a drag end, play() or the paused-drift
     * update.
     */
    public long getOffset() {
        return mOffset;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Resizes the controller to the video surface size, centred, after a configuration change; the
     * size is read inside the posted task so layout has settled by then.
     */
    public void onConfigurationChanged() {
        if (mPlayer != null) {
            mViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Only applied when the controller sits in a FrameLayout, as the new params
                    // are FrameLayout params.
                    if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        View vieo = mPlayer.getPlayer().getSurface();
                        FrameLayout.LayoutParams parmes = new FrameLayout.LayoutParams(vieo.getWidth(),
                                vieo.getHeight(), Gravity.CENTER);
                        controller.setLayoutParams(parmes);
                    }
                }
            });
        }
    }

    /**
     * Shows with the default 3 second auto-hide.
     */
    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * A timeout of 0 removes any pending FADE_OUT so the controller stays up until hide() is
     * called.
     */
    public void show(final int timeout) {
        if (!allowUI)
            return;

        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // The section labels, size and visibility are set up only on the
                    // hidden-to-shown transition; repeated calls while visible only refresh the
                    // buttons and restart the timers.
                    if (!mShowing) {
                        sectionTime();
                        setProgress();
                        if (mPlayer != null) {
                            if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                View vieo = mPlayer.getPlayer().getSurface();
                                FrameLayout.LayoutParams parmes = new FrameLayout.LayoutParams(vieo.getWidth(),
                                        vieo.getHeight(), Gravity.CENTER);
                                controller.setLayoutParams(parmes);
                            }
                        }

                        time_shift_controller.setVisibility(View.VISIBLE);
                        // The time-shift icon and the full controller are never shown together;
                        // hide() may bring the icon back.
                        time_shift_icon.setVisibility(View.GONE);
                        if (current_date_time_for_seekbar_container != null) {
                            // The floating label is placed before it becomes visible so it does
                            // not appear at its old position.
                            moveDutationContainer();
                            current_date_time_for_seekbar_container.setVisibility(View.VISIBLE);
                        }
                        mShowing = true;
                    }
                    updatePausePlay();
                    updateFullScreen();
                    // Removing first keeps a single SHOW_PROGRESS chain alive, since each tick
                    // schedules the next one.
                    mHandler.removeMessages(SHOW_PROGRESS);
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);

                    Message msg = mHandler.obtainMessage(FADE_OUT);
                    // Each show() restarts the fade timer, so the controller hides timeout ms
                    // after the last call.
                    if (timeout != 0) {
                        mHandler.removeMessages(FADE_OUT);
                        mHandler.sendMessageDelayed(msg, timeout);
                    } else
                        mHandler.removeMessages(FADE_OUT);
                }
            });
        }
    }

    /**
     * Hides the panel and, when the stream is far enough behind live, leaves the time-shift icon
     * visible instead.
     */
    public void hide() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mShowing) {
                        try {
                            // The refresh chain is stopped only while playing; when paused it
                            // keeps running so the drift branch of SHOW_PROGRESS keeps updating
                            // mOffset and the icon while hidden.
                            if (mPlayer != null && mPlayer.isPlaying() && !mPause)
                                mHandler.removeMessages(SHOW_PROGRESS);
                            if (mPlayer != null) {
                                if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                    View vieo = mPlayer.getPlayer().getSurface();
                                    FrameLayout.LayoutParams parmes = new FrameLayout.LayoutParams(vieo.getWidth(),
                                            vieo.getHeight(), Gravity.CENTER);
                                    controller.setLayoutParams(parmes);
                                }
                            }
                            time_shift_controller.setVisibility(View.GONE);
                            time_shift_icon.setVisibility(View.GONE);
                            if (current_date_time_for_seekbar_container != null) {
                                current_date_time_for_seekbar_container.setVisibility(View.GONE);
                            }
                            // For example, mOffset of 90000 leaves the icon visible, while 30000
                            // leaves nothing on screen.
                            if (mOffset >= DEFAULT_TIMESHIFT_MODE_TIME) {
                                time_shift_icon.setVisibility(View.VISIBLE);
                            }
                        } catch (IllegalArgumentException ex) {
                            Log.w("MediaController", "already removed");
                        }
                        mShowing = false;
                    }
                }
            });
        }
    }

    void lockUI() {
        mHandler.removeMessages(FADE_OUT);
    }

    /**
     * allowUI is cleared first so nothing can show the controller again, then hide() is posted and
     * any pending auto-hide is cancelled.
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
     * Refreshes the clock-time label from the player's seekable range; returns 0 without work when
     * there is no player or a drag is running, otherwise 1000, which SHOW_PROGRESS uses to time
     * its next tick.
     */
    private int setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }

        moveDutationContainer();
        updatePausePlay();

        // Clock labels are only recomputed while playing; when paused they keep the text set by
        // pause() or the drift update.
        if (mPlayer != null && mPlayer.isPlaying()) {
            NexPlayer player = (NexPlayer) mPlayer.getPlayer().getBasePlayer();
            long programTime = mPlayer.getProgramTime();

            // if stb
            if (mCurrentDateTime != null && deviceType == DeviceType.STB) {
                if (player != null) {
                    try {
                        // Clock time of playback is program time plus the window length (range end
                        // minus range start) minus mOffset; e.g. a 3,600,000 ms window with
                        // mOffset 600,000 gives program time plus 3,000,000.
                        long[] playRange = player.getSeekableRangeInfo();
                        long playTime = playRange[1] - playRange[0];
                        long currentplayingTime = programTime + playTime - mOffset;

                        // Times earlier than the configured start time are shown as the start time
                        // itself.
                        if (mVodLiveStartTime > 0 && currentplayingTime < mVodLiveStartTime) {
                            currentplayingTime = mVodLiveStartTime;
                        }
                        String currentplayingTimeStr = Util.stringForProgramTime(currentplayingTime);
                        String liveStr = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                        // When Util.stringForProgramTime() returns null the live text is shown
                        // instead.
                        mCurrentDateTime.setText(currentplayingTimeStr == null ? liveStr : currentplayingTimeStr);
                        if(current_date_time_for_seekbar != null){
                            current_date_time_for_seekbar.setText(currentplayingTimeStr == null ? liveStr : currentplayingTimeStr);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else if (mPosition_over_duration != null && deviceType != DeviceType.STB) {
                if (player != null) {
                    try {
                        // update real time
                        int progress = seekBar.getProgress();
                        long duration = mPlayer.getDuration();
                        // Maps progress to milliseconds: progress 7500 on a 3,600,000 ms duration
                        // gives 2,700,000, i.e. an offset of 900,000 behind live.
                        long newposition = ((long) progress * duration) / 10000L;
                        if (newposition < 0) {
                            newposition = 0;
                        } else if (newposition > duration) {
                            newposition = duration;
                        }
                        long offset = duration - newposition;
                        long[] playRange = player.getSeekableRangeInfo();
                        long playTime = playRange[1] - playRange[0];
                        long currentplayingTime = programTime + playTime - offset;

                        if (mVodLiveStartTime > 0 && currentplayingTime < mVodLiveStartTime) {
                            currentplayingTime = mVodLiveStartTime;
                        }

                        String currentplayingTimeStr = Util.stringForProgramTime(currentplayingTime);
                        String liveStr = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                        // An offset of 0 (thumb at the right end) shows the live text instead of a
                        // clock time.
                        mPosition_over_duration.setText(offset > 0 ? currentplayingTimeStr : liveStr);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return 1000;
    }

    // Keeps the date/time label positioned above the seekbar thumb.
    private void moveDutationContainer() {
        // Only the STB layout has both containers, so on mobile this does nothing.
        if (current_date_time_for_seekbar_container != null && media_controller_container != null) {
            int[] location = new int[2];
            media_controller_container.getLocationOnScreen(location);

            // Label x is the thumb centre minus half the label width; e.g. a 1000 px track with
            // zero padding at progress 5000 of 10000 puts the thumb 500 px from the container's
            // left edge.
            int x = location[0] - current_date_time_for_seekbar.getWidth() / 2 + seekbar_container.getPaddingLeft()
                    + seekBar.getPaddingLeft()
                    + (int) ((float) this.seekBar.getProgress() / seekBar.getMax()
                    * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()));

            // Label y sits above the container by the label height plus the timebox_padding_bottom
            // dimension.
            int y = location[1]
                    - current_date_time_for_seekbar.getHeight()
                    - (int) (mActivity.getResources().getDimensionPixelSize(
                    R.dimen.timebox_padding_bottom));

            // scrollBy moves content opposite to its arguments, so scrolling by (old - new) shifts
            // the label by (new - old); e.g. x going from 400 to 500 scrolls by -100 and moves the
            // label 100 px right.
            current_date_time_for_seekbar_container.scrollBy(currentX - x, currentY - y);
            currentX = x;
            currentY = y;
        }
    }

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs this controller.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    // While shown and playing, setProgress() returns 1000 here, so the next tick
                    // is scheduled 1000 - 0 = 1000 ms later.
                    if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
                        pos = setProgress();
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    } else {
                        // The chain always reschedules itself, even when nothing is updated this
                        // tick.
                        msg = obtainMessage(SHOW_PROGRESS);
                        sendMessageDelayed(msg, 1000);

                        // While shown and paused, the paused point slides away from live as live
                        // moves on, so progress is recomputed from the pause snapshot and elapsed
                        // wall time.
                        if (!mDragging && mShowing && mPlayer != null && !mPlayer.isPlaying() && mPause
                                && seekBar != null && mCurrentSystemTime > 0) {
                            int progress = mCurrentSeekBarProgress;
                            long duration = mPlayer.getDuration();
                            if (duration > 0) {
                                long newposition = ((long) progress * duration) / 10000L;
                                // For example, paused at progress 10000 on a 3,600,000 ms
                                // duration: 20 s later pos is 3,580,000, progress becomes 9944 and
                                // mOffset 20000.
                                pos = newposition - (System.currentTimeMillis() - mCurrentSystemTime);
                                if (pos < 0) {
                                    pos = 0;
                                } else if (pos > duration) {
                                    pos = duration;
                                }
                                progress = (int) ((10000L * pos) / duration);
                                seekBar.setProgress(progress);
                                long offset = duration - pos;
                                if (offset > mPlayer.getDuration()) {
                                    offset = mPlayer.getDuration();
                                }
                                mOffset = offset;
                                if (mPosition_over_duration != null && deviceType == DeviceType.STB) {
                                    String liveStr = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                                    mPosition_over_duration.setText(offset > 0 ? "-" + Util.stringForTime((int) offset)
                                            : liveStr);
                                } else if (mPosition_over_duration != null && deviceType != DeviceType.STB) {
                                    // On mobile, setProgress() recomputes the clock text from the
                                    // updated thumb, though it only does so when the player is
                                    // playing.
                                    setProgress();
                                }
                            }
                        } else if (mPlayer != null && !mPlayer.isPlaying() && mPause) {
                            int progress = mCurrentSeekBarProgress;
                            long duration = mPlayer.getDuration();
                            long newposition = ((long) progress * duration) / 10000L;
                            pos = newposition - (System.currentTimeMillis() - mCurrentSystemTime);
                            if (pos < 0) {
                                pos = 0;
                            } else if (pos > duration) {
                                pos = duration;
                            }
                            long offset = duration - pos;
                            if (offset > mPlayer.getDuration()) {
                                offset = mPlayer.getDuration();
                            }
                            mOffset = offset;
                            // Keeps the hidden-state icon in step with the drifting offset: it
                            // appears once the paused point is 60000 ms or more behind live.
                            if (offset >= DEFAULT_TIMESHIFT_MODE_TIME) {
                                time_shift_icon.setVisibility(View.VISIBLE);
                            } else {
                                time_shift_icon.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                case SEEK_TO:
                    long offset = -1;
                    if (msg != null && msg.obj != null) {
                        // obj carries the offset set by setSeekProgress(); -1 means no seekable
                        // range was read, in which case no direction event is sent and mOffset is
                        // not updated.
                        offset = Long.valueOf((Long) msg.obj);
                    }

                    if (mPlayer != null) {
                        // An offset of 0 jumps to the live edge with gotoCurrentLivePosition()
                        // rather than seeking to a computed position.
                        if (offset == 0) {
                            NexPlayer player = (NexPlayer) mPlayer.getPlayer().getBasePlayer();
                            if (player != null) {
                                player.gotoCurrentLivePosition();
                            }
                        } else {
                            // Any other offset seeks to mSeekToPosition as last computed by
                            // setSeekProgress().
                            mPlayer.seekTo((int) mSeekToPosition);
                        }
                        mPause = false;
                    }
                    if (viewEventListener != null) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
                    }

                    // SEEK_FORWARD, SEEK_BACKWARD and SEEK_STAY are chosen by comparing the old
                    // offset with the new one. A smaller offset means moving toward live, which is
                    // forward. mOffset is updated only after this comparison, because the
                    // comparison needs the previous value.
                    if (offset >= 0) {
                        boolean isTimeShift = offset >= DEFAULT_TIMESHIFT_MODE_TIME;
                        if (viewEventListener != null) {
                            if (mOffset > offset) {
                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD, offset,
                                        isTimeShift);
                            } else if (mOffset < offset) {
                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD, offset,
                                        isTimeShift);
                            } else {
                                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY, offset,
                                        isTimeShift);
                            }
                        }
                        mOffset = offset;
                    }
                    // For example, mOffset of 90000 shows "-" followed by
                    // Util.stringForTime(90000), and 0 shows the live text.
                    if (mPosition_over_duration != null && deviceType == DeviceType.STB) {
                        String liveStr = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                        mPosition_over_duration.setText(mOffset > 0 ? "-" + Util.stringForTime((int) mOffset)
                                : liveStr);
                    }
                    if (mOffset >= DEFAULT_TIMESHIFT_MODE_TIME) {
                        time_shift_icon.setVisibility(View.VISIBLE);
                    } else {
                        time_shift_icon.setVisibility(View.GONE);
                    }

                    // Releases the block set by setSeekProgress(), so refreshes and drags update
                    // the bar again.
                    mDragging = false;
                    break;
            }

        }
    };

    /**
     * Only the mobile views are registered, so on STB none of these branches match.
     */
    @Override
    public void onClick(View v) {
        if (v == play_button_layout) {
            playorpause();
        } else if (v == setting_button_layout) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SETTING);
            }
        } else if (v == fullscreen) {
            if(viewEventListener != null){
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.FULL_SCREEN);
            }
        } else if (v == close) {
            if(viewEventListener != null){
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLOSE);
            }
        }
    }

    /**
     * The label names the action the control will perform: while playing it reads pause, while
     * stopped it reads play.
     */
    public void updatePausePlay() {
        if (mActivity == null || mPlayer == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPlayer.isPlaying()) {
                    // STB changes only the text; mobile also swaps the button icon.
                    if (deviceType == DeviceType.STB && play_title != null) {
                        play_title.setText(mActivity.getString(R.string.time_shift_pause));
                    } else if (deviceType != DeviceType.STB && play_button != null && play_title != null) {
                        play_button.setImageResource(R.drawable.btn_player_pause);
                        play_title.setText(R.string.pause);
                    }
                } else {
                    if (deviceType == DeviceType.STB && play_title != null) {
                        play_title.setText(mActivity.getString(R.string.time_shift_play));
                    } else if (deviceType != DeviceType.STB && play_button != null && play_title != null) {
                        play_button.setImageResource(R.drawable.btn_player_play);
                        play_title.setText(R.string.play);
                    }
                }
            }
        });
    }

    /**
     * Runs only on the mobile layout, as fullscreen is null on STB.
     */
    private void updateFullScreen() {
        if (mActivity == null || fullscreen == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In either full-screen status the titles appear and the icon offers the shrink
                // action; otherwise titles hide and the icon offers full screen.
                if (currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE
                        || currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT) {
                    titleVisibility(true);
                    fullscreen.setImageResource(R.drawable.btn_player_mini);
                } else {
                    titleVisibility(false);
                    fullscreen.setImageResource(R.drawable.btn_player_full);
                }
            }
        });
    }

    private void titleVisibility(final boolean isVisible) {
        if (mActivity == null) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (play_title != null) {
                    play_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }

                if (setting_title != null) {
                    setting_title.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                }

                if (mTitle != null) {
                    // The title stays visible when setTitle(..., true) asked for it, even outside
                    // full screen.
                    mTitle.setVisibility(mShowTitle ? View.VISIBLE : isVisible ? View.VISIBLE : View.GONE);
                }

                if (close != null) {
                    // Close visibility comes only from mShowClose, which setViewVisibility() sets.
                    close.setVisibility(mShowClose ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * The flag is stored before the text is set so the posted task sees it; passing false does not
     * hide a title already shown.
     */
    public void setTitle(final String title, boolean isVisible) {
        mShowTitle = isVisible;
        setTitle(title);
    }

    public void setTitle(final String title) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTitle != null) {
                        if (mShowTitle) {
                            mTitle.setVisibility(View.VISIBLE);
                        }
                        mTitle.setText(title);
                    }
                }
            });
        }
    }

    /**
     * Builds the four STB section labels from the duration: three negative offsets from the left
     * end, then the real-time label for the live end.
     */
    public void sectionTime() {
        if (seekBar == null || mPlayer == null) {
            return;
        }

        if (deviceType == DeviceType.STB) {
            int durantion = mPlayer.getDuration();
            // For a 3,600,000 ms duration the step is 1,200,000, giving -3,600,000, -2,400,000 and
            // -1,200,000 formatted by Util.stringForSectionTime().
            int average_time = durantion / 3;
            String[] label = new String[4];
            for (int i = 0; i < label.length; i++) {
                if (i == 3) {
                    label[i] = mActivity.getString(R.string.time_shift_real_time);
                } else {
                    int timeInt = durantion - (average_time * i);
                    String timeStr = "-" + Util.stringForSectionTime(mActivity, timeInt);
                    label[i] = timeStr;
                }
            }
            ((TimeShiftSeekBar) seekBar).setSectionTime(label);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress() from this class arrive with fromUser false and only move the
        // floating label; the rest runs only during a user drag.
        if (!fromUser) {
            moveDutationContainer();
            return;
        }
        if (mPlayer != null) {
            long duration = mPlayer.getDuration();
            long newposition = ((long) progress * duration) / 10000L;
            if (mPosition_over_duration != null && deviceType == DeviceType.STB) {
                String liveStr = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                // STB shows the distance from live while dragging, e.g. progress 5000 on 3,600,000
                // ms shows "-" with 1,800,000 formatted.
                mPosition_over_duration.setText(duration - newposition > 0 ? "-" + Util.stringForTime((int) (duration
                        - newposition))
                        : liveStr);
            } else if (mPosition_over_duration != null && deviceType != DeviceType.STB) {
                // update real time
                NexPlayer player = (NexPlayer) mPlayer.getPlayer().getBasePlayer();
                long programTime = mPlayer.getProgramTime();
                long offset = duration - newposition;
                if (player != null) {
                    try {
                        long[] playRange = player.getSeekableRangeInfo();
                        if (playRange != null) {
                            long playTime = playRange[1] - playRange[0];
                            long currentplayingTime = programTime + playTime - offset;
                            // A drag before the start time pulls the thumb forward to the position
                            // matching the start time; the setProgress() call re-enters this
                            // method with fromUser false.
                            if (mVodLiveStartTime > 0 && currentplayingTime < mVodLiveStartTime) {
                                long _currentplayingTime = mVodLiveStartTime - currentplayingTime;
                                // E.g. 120,000 ms before the start time at newposition 1,000,000
                                // of 3,600,000 gives progress 10000 * 1,120,000 / 3,600,000 =
                                // 3111.
                                progress = (int) ((10000L * (_currentplayingTime + newposition)) / duration);
                                currentplayingTime = mVodLiveStartTime;
                                seekBar.setProgress(progress);
                                if (mActivity != null) {
                                    // The previous warning is cancelled so repeated drags past the
                                    // start time show a single toast.
                                    if (toast != null) {
                                        toast.cancel();
                                        toast = null;
                                    }
                                    toast = Toast.makeText(mActivity, R.string.live_event_start_time,
                                            Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }

                            String currentplayingTimeStr = Util.stringForProgramTime(currentplayingTime);
                            String liveStr = mActivity != null ? mActivity
                                    .getString(R.string.time_shift_live) : "Live";
                            mPosition_over_duration.setText(offset > 0 ? currentplayingTimeStr : liveStr);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Blocks the periodic refresh from moving the thumb under the finger and keeps the
        // controller up with no fade for the whole drag.
        mDragging = true;
        show(0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // -1 stays as the offset when no player range is available, which skips the direction
        // event and keeps mOffset.
        long offset = -1;
        if (mPlayer != null) {
            int progress = seekBar.getProgress();
            long duration = mPlayer.getDuration();
            long newposition = ((long) progress * duration) / 10000L;
            NexPlayer player = (NexPlayer) mPlayer.getPlayer().getBasePlayer();
            if (player != null) {
                long[] playRange = player.getSeekableRangeInfo();
                if (playRange != null) {
                    // The seek target is the range end minus the offset, e.g. an offset of 600,000
                    // seeks to 600,000 ms before the range end.
                    offset = duration - newposition;
                    long url = playRange[1];
                    newposition = url - offset;
                    mSeekToPosition = newposition;
                }
            }
            if (offset >= 0) {
                boolean isTimeShift = offset >= DEFAULT_TIMESHIFT_MODE_TIME;
                if (viewEventListener != null) {
                    // Direction is decided against the previous mOffset before it is overwritten,
                    // as in SEEK_TO.
                    if (mOffset > offset) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_FORWARD, offset, isTimeShift);
                    } else if (mOffset < offset) {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_BACKWARD, offset, isTimeShift);
                    } else {
                        viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SEEK_STAY, offset, isTimeShift);
                    }
                }
                mOffset = offset;
            }
            if (mPosition_over_duration != null && deviceType == DeviceType.STB) {
                String liveStr = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                mPosition_over_duration.setText(mOffset > 0 ? "-" + Util.stringForTime((int) mOffset)
                        : liveStr);
            }
            // A drag seeks at once, unlike the button seeks which go through the delayed SEEK_TO.
            mPlayer.seekTo((int) newposition);
            mPause = false;
        }
        mDragging = false;
        if (viewEventListener != null) {
            viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLEAR_CAPTIONSTRING);
        }
        // Restarts the default 3 second auto-hide now that the drag is over.
        show();
    }

    @Override
    public void initialize() {
        // Inflates again, replacing controller and every view field; a container view obtained
        // earlier is no longer the one this object updates.
        initView();
    }

    @Override
    public void setViewEventListener(ViewEventListener viewEventListener) {
        this.viewEventListener = viewEventListener;
    }

    /**
     * No lookup by layout container, id or tag is offered; these always return null.
     */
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
    public View getViewByTag(Object id) {
        return null;
    }

    @Override
    public void onViewEventComplete(ViewEvent viewEvent, Object... result) {

    }

    /**
     * Only the close button is affected; the stored flag takes effect the next time
     * titleVisibility() runs.
     */
    @Override
    public <E extends ViewEvent> void setViewVisibility(E viewEvent, int visibility) {
        if (PlayerUIControllerViewEvent.CLOSE == viewEvent) {
            if (visibility == View.VISIBLE) {
                mShowClose = true;
            } else {
                mShowClose = false;
            }
        }
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent videoPlayerUIComponent, DisplayStatus displayStatus) {
        // A show request uses a timeout of 0, so the controller stays until a hide request
        // arrives.
        if (videoPlayerUIComponent == VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER
                && displayStatus == DisplayStatus.SHOW_TIME_SHIFT_UICONTROLLER) {
            show(0);
        } else if (videoPlayerUIComponent == VideoPlayerUIComponent.TIME_SHIFT_PLAYER_UICONTROLLER
                && displayStatus == DisplayStatus.HIDE_TIME_SHIFT_UICONTROLLER) {
            hide();
        } else if(videoPlayerUIComponent == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
            currentDisplayStatus = displayStatus;
            updateFullScreen();
        }
    }

    /**
     * The listener is told which action is about to happen before pause() or play() runs it.
     */
    public void playorpause() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                if (viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PAUSE_BUTTON);
                }
                pause();
            } else {
                if (viewEventListener != null) {
                    viewEventListener.onViewEvent(PlayerUIControllerViewEvent.PLAY_BUTTON);
                }
                play();
            }
        }
        updatePausePlay();
    }

    /**
     * Resumes from a pause, accounting for how far live has moved on during the pause.
     */
    public void play() {
        if (mPlayer != null) {
            // Distance from the seekable window start to the paused position at pause time; a
            // pause longer than this means the paused point has left the window.
            long time = mCurrentPosition - mCurrentRealStartTime;
            // E.g. paused 900,000 ms after the window start and resumed after 1,200,000 ms: the
            // thumb goes to 0 and the oldest position is sought instead.
            if (mCurrentSystemTime > 0 && ((System.currentTimeMillis() - mCurrentSystemTime) > time) && mPause) {
                if (seekBar != null) {
                    seekBar.setProgress(0);
                }
                // Seeks without delay through SEEK_TO; this branch does not call controlstart().
                setSeekProgress(0, false);
            } else {
                // Otherwise the paused progress is shifted left by the pause length, in the same
                // way as the SHOW_PROGRESS drift update, before playback restarts.
                if (mCurrentSystemTime > 0) {
                    int progress = mCurrentSeekBarProgress;
                    long duration = mPlayer.getDuration();
                    long newposition = ((long) progress * duration) / 10000L;
                    newposition = newposition - (System.currentTimeMillis() - mCurrentSystemTime);
                    if (newposition < 0) {
                        newposition = 0;
                    } else if (newposition > duration) {
                        newposition = duration;
                    }
                    progress = (int) ((10000L * newposition) / duration);
                    seekBar.setProgress(progress);
                    long offset = duration - newposition;
                    if (offset > mPlayer.getDuration()) {
                        offset = mPlayer.getDuration();
                    }
                    mOffset = offset;
                    if (mPosition_over_duration != null && deviceType == DeviceType.STB) {
                        String liveStr = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                        mPosition_over_duration.setText(offset > 0 ? "-" + Util.stringForTime((int) offset)
                                : liveStr);
                    } else if (mPosition_over_duration != null && deviceType != DeviceType.STB) {
                        setProgress();
                    }
                }
                mPlayer.controlstart();
            }
            // Clearing the snapshot stops the paused-drift updates in SHOW_PROGRESS.
            mCurrentSystemTime = 0;
            mCurrentPosition = 0;
            mCurrentRealStartTime = 0;
            mCurrentSeekBarProgress = 0;
            mPause = false;
        }

    }

    /**
     * Pauses playback and records the position, wall time and thumb progress that play() and the
     * drift update work from.
     */
    public void pause() {
        if (mPlayer != null) {
            mPlayer.controlpause();
            mCurrentPosition = mPlayer.getCurrentPosition();
            mCurrentSystemTime = System.currentTimeMillis();
            if (seekBar != null) {
                mCurrentSeekBarProgress = seekBar.getProgress();
            }

            int progress = mCurrentSeekBarProgress;
            long duration = mPlayer.getDuration();
            long newposition = ((long) progress * duration) / 10000L;
            if (newposition < 0) {
                newposition = 0;
            } else if (newposition > duration) {
                newposition = duration;
            }
            long offset = duration - newposition;
            NexPlayer player = (NexPlayer) mPlayer.getPlayer().getBasePlayer();
            long programTime = mPlayer.getProgramTime();
            if (player != null) {
                long[] playRange = player.getSeekableRangeInfo();
                if (playRange != null) {
                    long playTime = playRange[1] - playRange[0];
                    // The range start saved here is what play() measures the paused position
                    // against.
                    mCurrentRealStartTime = playRange[0];
                    long currentplayingTime = programTime + playTime - offset;
                    String currentplayingTimeStr = Util.stringForProgramTime(currentplayingTime);
                    // The label shows the clock time at which playback was paused, using the same
                    // formula as setProgress().
                    mPosition_over_duration.setText(currentplayingTimeStr);
                }
            }
            mPause = true;
        }

    }

    /**
     * Moves the thumb to the live end and, after the usual delay, SEEK_TO jumps to the live
     * position because the offset is 0.
     */
    public void seekToRealTime() {
        if (seekBar != null) {
            seekBar.setProgress(10000);
        }
        setSeekProgress(0, true);

    }

    /**
     * Moves the thumb 30000 ms further behind live; the seek follows after the debounce delay.
     */
    public void backWard() {
        setSeekProgress(-sDefaultSeekTime, true);
    }

    public void forWard() {
        setSeekProgress(sDefaultSeekTime, true);
    }

    /**
     * Moves the thumb by seektime ms from its current position, updates labels, and queues
     * SEEK_TO, delayed by 1500 ms when is_preDelay is true and sent at once otherwise.
     */
    public void setSeekProgress(final long seektime, final boolean is_preDelay) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    long offset = -1;
                    // Blocks the periodic refresh until SEEK_TO runs, so the moved thumb is not
                    // overwritten in between.
                    mDragging = true;
                    // Dropping the pending seek coalesces presses: three forWard() calls within
                    // 1500 ms each start from the already moved thumb, ending 90 s further on with
                    // one seek.
                    mHandler.removeMessages(SEEK_TO);
                    if (seekBar != null && mPlayer != null) {
                        int progress = seekBar.getProgress();
                        long duration = mPlayer.getDuration();

                        // E.g. backWard() at progress 10000 on 3,600,000 ms: 3,600,000 - 30,000 =
                        // 3,570,000, progress 9916 and offset 30000.
                        long newposition = ((long) progress * duration) / 10000L;
                        newposition = newposition + seektime;
                        if (newposition < 0) {
                            newposition = 0;
                        } else if (newposition > duration) {
                            newposition = duration;
                        }

                        // A zero duration yields progress 0 instead of dividing by zero.
                        progress = duration > 0 ? (int) ((10000L * newposition) / duration) : 0;
                        NexPlayer player = (NexPlayer) mPlayer.getPlayer().getBasePlayer();
                        boolean isLessThanSTime = false;
                        if (player != null) {
                            long[] playRange = player.getSeekableRangeInfo();
                            if (playRange != null) {
                                offset = duration - newposition;
                                long url = playRange[1];
                                mSeekToPosition = url - offset;
                                long programTime = mPlayer.getProgramTime();
                                // Same clock time as setProgress() computes: target minus range
                                // start plus program time equals program time plus window length
                                // minus offset.
                                long currentplayingTime = mSeekToPosition + programTime - playRange[0];

                                // A target before the start time is pushed forward by the
                                // shortfall in both the progress and mSeekToPosition, and the
                                // label shows the start-time message.
                                if (mVodLiveStartTime > 0 && currentplayingTime < mVodLiveStartTime) {
                                    long _currentplayingTime = mVodLiveStartTime - currentplayingTime;
                                    progress = duration > 0 ? (int) ((10000L * (_currentplayingTime + newposition)) / duration) : 0;
                                    mSeekToPosition += _currentplayingTime;
                                    currentplayingTime = mVodLiveStartTime;
                                    isLessThanSTime = true;
                                }

                                String currentplayingTimeStr = Util.stringForProgramTime(currentplayingTime);
                                if (mCurrentDateTime != null && deviceType == DeviceType.STB) {
                                    String liveStr = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                                    mCurrentDateTime.setText(currentplayingTimeStr == null ? liveStr : currentplayingTimeStr);
                                    if (current_date_time_for_seekbar != null) {
                                        if (isLessThanSTime) {
                                            current_date_time_for_seekbar.setText(mActivity.getString(R.string.live_event_start_time));
                                        } else {
                                            current_date_time_for_seekbar.setText(currentplayingTimeStr == null ? liveStr : currentplayingTimeStr);
                                        }
                                    }
                                } else if (mPosition_over_duration != null && deviceType != DeviceType.STB) {
                                    String liveStr = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                                    mPosition_over_duration.setText(offset > 0 ? currentplayingTimeStr : liveStr);
                                    if (mActivity != null && isLessThanSTime) {
                                        if (toast != null) {
                                            toast.cancel();
                                            toast = null;
                                        }
                                        toast = Toast.makeText(mActivity, R.string.live_event_start_time, Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                }
                            }
                        }
                        seekBar.setProgress(progress);
                    }
                    moveDutationContainer();
                    if (mPosition_over_duration != null && deviceType == DeviceType.STB) {
                        String liveStr = mActivity != null ? mActivity.getString(R.string.time_shift_live) : "Live";
                        mPosition_over_duration.setText(offset > 0 ? "-" + Util.stringForTime((int) offset)
                                : liveStr);
                    }
                    Message msg = mHandler.obtainMessage(SEEK_TO);
                    msg.obj = Long.valueOf(offset);
                    mHandler.removeMessages(SEEK_TO);
                    // The delay gives later presses time to replace this message before any seek
                    // happens.
                    if (is_preDelay) {
                        mHandler.sendMessageDelayed(msg, sDefaultSeekToTimeout);
                    } else {
                        mHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Returns the clock time of the position seektime ms away from the current thumb, clamped to
     * the bar; 0 when there is no player, seek bar or seekable range.
     */
    public long getCurrentDateTime(long seektime) {
        long currentplayingTime = 0;
        if (mPlayer != null && seekBar != null) {
            int progress = seekBar.getProgress();
            long duration = mPlayer.getDuration();
            long newposition = ((long) progress * duration) / 10000L;
            newposition = newposition + seektime;
            if (newposition < 0) {
                newposition = 0;
            } else if (newposition > duration) {
                newposition = duration;
            }
            long offset = duration - newposition;
            NexPlayer player = (NexPlayer) mPlayer.getPlayer().getBasePlayer();
            if (player != null) {
                long[] playRange = player.getSeekableRangeInfo();
                long programTime = mPlayer.getProgramTime();
                if (playRange != null) {
                    long playTime = playRange[1] - playRange[0];
                    // Same formula as setProgress(): program time plus window length minus the
                    // offset of the shifted position.
                    currentplayingTime = programTime + playTime - offset;
                }
            }
        }

        return currentplayingTime;

    }
}
