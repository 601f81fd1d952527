/*
 * A FrameLayout that inflates a gesture overlay and classifies touch events handed to it through
 * touch(), using a GestureDetector with an inner listener. touch() and the listener share
 * firstScroll, GESTURE_FLAG and isGesture: a DOWN arms firstScroll, the first scroll after it sets
 * the progress flag and marks a gesture, and UP or CANCEL clears the flag and reports whether a
 * gesture took place. showPlayerGestureIcon reveals the icon and the overlay, and a handler
 * message hides both after three seconds.
 */
package com.cydara.media.player.panframe;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydara.mediaplayer.R;

public class VRGesture extends FrameLayout {

    public static final String VR_GESTURE_ICON_SHOW = "VR_GESTURE_ICON_SHOW";

    private Context context;
    private View mRoot;
    private View mPlayerGestureLayout;
    private LinearLayout player_gesture_icon_layout;
    private GestureDetector mGestureDetector;

    private static final int GESTURE_MODIFY_PROGRESS = 1;
    /**
     * 0 means no gesture; the first scroll after a DOWN sets it to GESTURE_MODIFY_PROGRESS, and UP
     * or CANCEL resets it.
     */
    private int GESTURE_FLAG = 0;

    private static final int HIDE_PLAYER_PROGRESS = 0;
    private static final int HIDE_PLAYER_GESTURE_ICON = 1;
    private static final int PLAYER_GESTURE_TIMEOUT = 3000;

    private boolean firstScroll = false;
    private boolean isGesture = false;
    private boolean isGestureIcon = false;

    public VRGesture(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VRGesture(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VRGesture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added as this frame's single child.
        mRoot = inflate.inflate(R.layout.vr_gesture, null);
        mPlayerGestureLayout = mRoot.findViewById(R.id.vr_gesture_layout);
        player_gesture_icon_layout = (LinearLayout) mRoot.findViewById(R.id.vr_gesture_icon_layout);
        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
        addView(mRoot);
    }

    public boolean touch(View thisView, MotionEvent event) {
        boolean b = true;
        // When the detector reports an event as handled, for instance the second tap of a double
        // tap because onDoubleTap returns true, the method returns true before the state updates
        // below run.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                firstScroll = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            // UP and CANCEL return false only when no scroll gesture was marked since the DOWN;
            // every other path returns true.
            case MotionEvent.ACTION_UP:
                GESTURE_FLAG = 0;
                if (isGesture) {
                    isGesture = false;
                } else {
                    b = false;
                }
                break;
        }
        return b;
    }

    public boolean isGestureIcon() {
        return isGestureIcon;
    }

    public void showPlayerGestureIcon() {
        // Does nothing while the icon is already shown, so repeated calls neither re-show it nor
        // push the hide time back.
        if (player_gesture_icon_layout != null && !isGestureIcon) {
            isGestureIcon = true;
            player_gesture_icon_layout.setVisibility(VISIBLE);
            if (mPlayerGestureLayout != null) {
                mPlayerGestureLayout.setVisibility(View.VISIBLE);
            }
            if (mDismissHandler != null) {
                Message msg = mDismissHandler.obtainMessage(HIDE_PLAYER_GESTURE_ICON);
                // Pending hide messages are removed before the new one is sent, so only one hide
                // is ever queued, due 3000 ms later.
                mDismissHandler.removeMessages(HIDE_PLAYER_GESTURE_ICON);
                mDismissHandler.sendMessageDelayed(msg, PLAYER_GESTURE_TIMEOUT);
            }
        }
    }

    public void hidePlayerGestureIcon() {
        if (player_gesture_icon_layout != null) {
            // Hides both layouts and clears the flag; the timer calls this, and callers may call
            // it directly.
            player_gesture_icon_layout.setVisibility(GONE);
        }
        if (mPlayerGestureLayout != null) {
            mPlayerGestureLayout.setVisibility(View.GONE);
        }
        isGestureIcon = false;
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int metricsHeight = 0;
            int metricsWidth = 0;
            // If the context is not an Activity, the cast fails inside the try and both metrics
            // stay 0.
            try {
                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                metricsWidth = displaymetrics.widthPixels;
                metricsHeight = displaymetrics.heightPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (firstScroll) {
                // The two comparisons set the same flag, so the first scroll after a DOWN sets it
                // whatever its direction.
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
                }

                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
                }
            }
            if (e1 != null && e2 != null) {
                float mOldX = e1.getX(), mOldY = e1.getY();
                int y = (int) e2.getY();
                int x = (int) e2.getX();
                if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS) {
                    isGesture = true;
                }
            }
            // Cleared after the first scroll so only that scroll sets the flag; later scrolls
            // still mark isGesture while the flag stays set.
            firstScroll = false;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * view, and its messages run there.
     */
    private Handler mDismissHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // HIDE_PLAYER_PROGRESS hides only the outer gesture layout and leaves
                // isGestureIcon unchanged.
                case HIDE_PLAYER_PROGRESS:
                    if (mPlayerGestureLayout != null) {
                        mPlayerGestureLayout.setVisibility(View.GONE);
                    }
                    break;
                case HIDE_PLAYER_GESTURE_ICON:
                    hidePlayerGestureIcon();
                    break;
            }
        }
    };

}
