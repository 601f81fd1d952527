/*
 * Shows a Base64-encoded text watermark over the video for fixed spells on a repeating cycle. A
 * java.util.Timer ticks once a second on its own thread and, while the state is PLAYING, adds 1000
 * to an elapsed counter. Once the counter reaches INTERVAL, the timer posts a message to a
 * Handler, which shows the overlay, schedules a hide HIDETIME later and then resets the counter so
 * the cycle starts again. pauseWaterMark and playWaterMark freeze and resume the counter, and
 * playWaterMark starts the timer when none exists. destoryWaterMark cancels the timer and any
 * pending messages. Each show sizes the overlay to the player's surface and picks a random edge
 * for the text.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.media.widgets.VerticalTextView;
import com.cydara.mediaplayer.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WatermarkUIController implements ViewController {

    /**
     * Elapsed playback time, in ms, before the watermark appears; it is compared against a counter
     * that each tick raises by 1000.
     */
    public final static int INTERVAL = 5000;  //Unit: ms
    /**
     * How long the watermark stays up once shown.
     */
    public final static int HIDETIME = 10000;   //Unit: ms

    private static final int SHOWWATERMARK  = 1;
    private static final int HIDEWATERMARK  = 2;
    private LayoutInflater inflater;
    private View controller;
    private VerticalTextView watemark_textview;
    private Timer timer;
    /**
     * Elapsed counter in ms, written by both the timer thread and the handler. A value of -1 means
     * the watermark is showing, and counting halts until the hide resets it to 0.
     */
    private int time;
    private WatermarkTimerTask timertask;
    private boolean isShow = false;
    private STATE state = STATE.PAUSE;
    //记录最后的时间
    private int lastTime;
    private ViewEventListener viewEventListener;
    private Activity mActivity;
    private AdaptivePlayer mPlayer;

    /**
     * Built without a Looper argument, so it runs on the thread that constructs this controller;
     * the timer thread posts here instead of touching views itself.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SHOWWATERMARK:
            	System.err.println("SHOWWATERMARK" + time);
                show();
                // Queues the hide; with HIDETIME at 10000 the watermark stays up for 10 s.
                mHandler.sendEmptyMessageDelayed(HIDEWATERMARK,HIDETIME);
                break;
            case HIDEWATERMARK:
            	System.err.println("HIDEWATERMARK" + time);
                hide();
                // Resetting from -1 to 0 lets the ticks count again, so the next show comes
                // INTERVAL plus one tick later.
                time = 0;
                break;
            }
        }
    };

    public void setAdaptivePlayer(AdaptivePlayer player){
        mPlayer = player;
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {

    }

    public enum STATE {
        PAUSE,
        PLAYING
    }
    
    public enum PlayerUIControllerViewEvent implements ViewEvent {

    }

    @Override
    public void initialize() {

    }

    public WatermarkUIController(Activity mActivity) {
        this.mActivity = mActivity;
        init();
    }

    private void init() {
        inflater = LayoutInflater.from(mActivity);
        // Inflated detached and hidden; the host adds getContainerView() to its layout, and show()
        // reveals it.
        controller = inflater.inflate(R.layout.watemark_controller, null, false);
        controller.setVisibility(View.GONE);
        watemark_textview = (VerticalTextView) controller.findViewById(R.id.watemark_textview);
    }

    /**
     * Empty or null input leaves the previous text in place. Otherwise the value, a ';' and the
     * Util.stringForyyMMdd() string are Base64-encoded together and shown.
     */
    public void setWaterMarkValue(String watemark) {
        if (watemark_textview != null && !TextUtils.isEmpty(watemark)) {
            watemark_textview.setText(encodeWaterMark(watemark + ";" + Util.stringForyyMMdd()));
        }
    }

    public String encodeWaterMark(final String watemark) {
        // Encodes the bytes from the platform default charset. Base64.DEFAULT breaks long output
        // into lines and ends it with a newline.
        return Base64.encodeToString(watemark.getBytes(),Base64.DEFAULT);
    }

    /**
     * Reapplies the same surface-sized, centred layout as show(), posted as a runnable, and only
     * when a player is set and the overlay's parent is a FrameLayout.
     */
    public void onConfigurationChanged() {
        if (mPlayer != null) {
            mViewHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        View surfaceView = mPlayer.getSurface();
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(surfaceView.getWidth(), surfaceView.getHeight(), Gravity.CENTER);
                        controller.setLayoutParams(lp);
                    }
                }
            });
        }
    }
    
    /**
     * Called by the handler when the interval has elapsed. It matches the overlay to the surface
     * view's size, centred, so the watermark's edges follow the video. The resize is skipped if no
     * player is set or the parent is not a FrameLayout, but the overlay is still made visible.
     */
    public void show() {
        if (controller != null) {
            if (mPlayer != null) {
                if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    View surfaceView = mPlayer.getSurface();
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(surfaceView.getWidth(), surfaceView.getHeight(), Gravity.CENTER);
                    controller.setLayoutParams(lp);
                }
            }
            controller.setVisibility(View.VISIBLE);
        }
        showWateMark();
    }

    public void hide() {
        if (controller != null)
            controller.setVisibility(View.GONE);
        hideWateMark();
    }

    public void showWateMark() {
        if (watemark_textview != null) {
        	System.err.println("Watermark");
            if (watemark_textview.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            	System.err.println("Watermark.showWaterMark()");
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Each case pins the text to one edge with a matching reading direction: centred
                // at the top reading horizontally, on the left edge read bottom to top, or on the
                // right edge read top to bottom. Any other value leaves the params with no rules.
                switch (random()) {
                    case 0:
                        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        watemark_textview.setDirection(VerticalTextView.HORIZONTAL);
                        break;
                    case 1:
                        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                        watemark_textview.setDirection(VerticalTextView.BOTTOM_TO_TOP);
                        break;
                    case 2:
                        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        watemark_textview.setDirection(VerticalTextView.TOP_TO_BOTTOM);
                        break;
                    default:
                        break;
                }

                // The params are replaced only when the parent is a RelativeLayout; otherwise the
                // text keeps its current placement but is still shown.
                watemark_textview.setLayoutParams(lp);
            }
            System.err.println("WatermarkshowWaterMark(): watemark_textview = " + watemark_textview.getText());
            watemark_textview.setVisibility(View.VISIBLE);
            isShow = true;
        }
    }
    
    public void hideWateMark(){
        if (watemark_textview != null){
            isShow = false;
            watemark_textview.setVisibility(View.GONE);
        }
    }

    /**
     * Reflects the text view, not the overlay container; destoryWaterMark also clears it.
     */
    public boolean isShow(){
        return isShow;
    }

    /**
     * Returns 0 or 1 with equal odds; the modulo by 2 and the added 0 leave nextInt's result
     * unchanged.
     */
    private int random() {
        Random r = new Random();
        return (r.nextInt(2) % (2 - 1 + 1)) + 0;
    }

    @Override
    public void setViewEventListener(ViewEventListener listener) {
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
     * The first tick comes 1 s after scheduling, then one every 1 s. Any previous task is
     * cancelled first so that it stops advancing the counter.
     */
    private void initTimer() {
    	System.err.println("INTERVAL:::initTimer:::" + INTERVAL);
        timer = new Timer();
        if (timertask != null)
            timertask.cancel();
        timertask = new WatermarkTimerTask();
        state = STATE.PLAYING;
        timer.schedule(timertask, 1000, 1000);
    }

    /**
     * Saves the counter so that a resume carries on from the same point. The timer keeps ticking
     * but adds nothing while the state is PAUSE.
     */
    public void pauseWaterMark() {
        //暂停时，设定状态为暂停状态
        state = STATE.PAUSE;
        lastTime = time;
    }

    /**
     * Restores the saved counter unless it was -1 (paused while the watermark was up), in which
     * case the counter stays as it is. Starts the timer only when none exists, that is on first
     * use or after destoryWaterMark.
     */
    public void playWaterMark() {
        //回到播放状态
        if (lastTime >= 0)
            time = lastTime;
        state = STATE.PLAYING;
        if (timer == null)
            initTimer();
    }

    /**
     * Stops the cycle and drops queued show and hide messages but leaves the views as they are. A
     * later playWaterMark builds a new timer.
     */
    public void destoryWaterMark() {
        if (timertask != null) {
            timertask.cancel();
            timertask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mHandler != null){
            mHandler.removeMessages(SHOWWATERMARK);
            mHandler.removeMessages(HIDEWATERMARK);
        }
        isShow = false;
    }

    /**
     * Runs on the Timer's background thread, so it only updates the counter and posts to mHandler
     * rather than touching views.
     */
    class WatermarkTimerTask extends TimerTask {
        @Override
        public void run() {
        	// With INTERVAL at 5000 and a start from 0, the ticks at 1 to 5 s raise time to 5000,
        	// and the tick at 6 s triggers the show. Setting -1 stops further counting until the
        	// hide resets it.
        	if (time >= INTERVAL) {
                //当超过规定的时间后，开始显示水印
        		time = -1;
                mHandler.sendEmptyMessage(SHOWWATERMARK);
            } else {
                if (time >= 0 && state == STATE.PLAYING) {
                	System.err.println("time" + time);
                    time += 1000;
                }
            }
        }
    }

}
