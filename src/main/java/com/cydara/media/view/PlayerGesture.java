/*
 * Gives a player overlay that turns a horizontal drag into a seek offset and hides its overlay
 * views on timers. The host forwards touches to touch(), which feeds a GestureDetector.
 * ACTION_DOWN arms firstScroll, and the first scroll decides whether the drag is horizontal; if so
 * it calls onVideoSpeedStart, and later scrolls report offsets through onVideoSpeedChanged. The
 * host calls setVideoSpeedContent to show progress text, which sets isGesture. On up or cancel, a
 * set isGesture leads to one direction event, onVideoSpeedStop with the last offset, and a reset
 * of the state.
 */
package com.cydara.media.view;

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
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

public class PlayerGesture extends FrameLayout  {
    /**
     * In milliseconds (300000): the seek span for a drag across the full screen width.
     */
    public static final int DEFAULT_VIDEO_SPEED = 5*60*1000;//default video speed is 5 minutes 
	private static final int HIDE_PLAYER_PROGRESS = 0;
	private static final int HIDE_PLAYER_GESTURE_ICON = 1;
    /**
     * Shares the value 1 with HIDE_PLAYER_GESTURE_ICON, but it is a GESTURE_FLAG state, not a
     * handler message code.
     */
    private static final int GESTURE_MODIFY_PROGRESS = 1;
    private OnVideoSpeedListener mVideoSpeedListener;
    private View mRoot;
    private TextView mProgressText;
    private View mProgressLayout;
    private View mPlayerGestureLayout;
    private GestureDetector mGestureDetector;
    //gesture
  	private boolean firstScroll = false;
  	/**
  	 * 0 means no mode; set to GESTURE_MODIFY_PROGRESS only when the first scroll after a down is
  	 * horizontal, and cleared on up or cancel.
  	 */
  	private int GESTURE_FLAG = 0;
  	/**
  	 * Set only by setVideoSpeedContent; on up or cancel it decides between ending a seek and
  	 * returning false.
  	 */
  	private boolean isGesture  = false;
  	private boolean isGestureIcon = false;
  	private static final int PLAYER_GESTURE_TIMEOUT = 3000;
  	private LinearLayout player_gesture_icon_layout;
  	public static final  String GESTURE_ICON_SHOW = "GESTURE_ICON_SHOW";

  	private ViewController.ViewEventListener viewEventListener = null;
  	
  	public enum PlayerUIControllerViewEvent implements ViewController.ViewEvent{
		DRAG_SEEK_STAY,
		DRAG_SEEK_FORWARD,
		DRAG_SEEK_BACKWARD
	}
	public void setViewEventListener(ViewController.ViewEventListener listener){
        this.viewEventListener = listener;
    }
    
    /**
     * The last offset from onVideoSpeed; its sign picks the direction event on release, and it is
     * zeroed after onVideoSpeedStop.
     */
    private int mTimeMs=0;
    
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Message 0
     * hides only the gesture layout, and message 1 also hides the icon layout and clears
     * isGestureIcon.
     */
    private Handler mDismissHandler = new Handler(){
    	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case HIDE_PLAYER_PROGRESS:
		        	if (mPlayerGestureLayout != null){
		        		mPlayerGestureLayout.setVisibility(View.GONE);
		    		}
		            break;
				case HIDE_PLAYER_GESTURE_ICON:
					hidePlayerGestureIcon();
					break;
			}
		}
		
	};

    public PlayerGesture(Context context) {
        super(context);
        init();
    }

    public PlayerGesture(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerGesture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent and attached by addView, so the root's layout_ attributes
        // from the XML are not applied.
        mRoot = inflate.inflate(R.layout.player_gesture, null);
        mPlayerGestureLayout = mRoot.findViewById(R.id.player_gesture_layout);
        mProgressLayout = mRoot.findViewById(R.id.progress_layout);
        mProgressText = (TextView)mRoot.findViewById(R.id.progress_text);
        player_gesture_icon_layout = (LinearLayout)mRoot.findViewById(R.id.player_gesture_icon_layout);
        mGestureDetector = new GestureDetector(getContext(), new MyGestureListener());
        addView(mRoot);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Screen width is read on every scroll from the window manager of the view's context.
		 */
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			DisplayMetrics dm;
			// Screen size is read again on each scroll, so it follows rotation; if the lookup
			// throws, the trace is printed and both values stay 0.
			int mScreenWidth = 0, mScreenHeight = 0;
			try {
				dm = new DisplayMetrics();
				((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getMetrics(dm);
				mScreenWidth = dm.widthPixels;
				mScreenHeight = dm.heightPixels;
			} catch (Exception e) {
				e.printStackTrace();
			}

			// first touch
			if (firstScroll) {
				// Only the first scroll after a down picks the mode; ties count as horizontal, and
				// a vertical start leaves GESTURE_FLAG at 0 for the whole drag.
				if (Math.abs(distanceX) >= Math.abs(distanceY)) {
					GESTURE_FLAG = GESTURE_MODIFY_PROGRESS;
					if (mVideoSpeedListener != null) {
						mVideoSpeedListener.onVideoSpeedStart();
					}
				}
			}
			if (e1 == null || e2 == null) {
			} else {
				// The offset is measured from the down point, so it is cumulative: a drag of 540
				// px on a 1080 px screen gives 0.5, which onVideoSpeed turns into 150000 ms;
				// leftward drags give negative values.
				float mOldX = e1.getX(), mOldY = e1.getY();
				int x = (int) e2.getX();
				int y = (int) e2.getY();
				// adjust video speed
				if (GESTURE_FLAG == GESTURE_MODIFY_PROGRESS
						&& Math.abs(distanceX) > Math.abs(distanceY)) {
					if (mVideoSpeedListener != null) {
						// modify video speed
						mVideoSpeedListener
								.onVideoSpeedChanged(onVideoSpeed((x - mOldX) / mScreenWidth));
					}
				}
			}
			// Cleared so that the mode is decided only once per down.
			firstScroll = false;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Returning true makes the detector report a double tap as consumed, so touch()
			// returns before its own switch.
			return true;
		}
	}
    
    /**
     * user touch events and forward to gesture detector
     */
    public boolean touch(View v, MotionEvent event) {   	  
        boolean handled = true;

        // Any event the detector reports as handled skips the handling below, including the arming
        // on down and the cleanup on up.
        if (mGestureDetector.onTouchEvent(event)) {//call user action and return true
            return true;
        }
        // handle touch up
        switch(event.getAction()&MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                firstScroll=true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Schedules the overlay to hide 1 s after release.
                endGesture();              	    
          	    GESTURE_FLAG = 0;
          	    //handle video progress change
        	    if(isGesture){   
        	     	//enter video speed mode auto
        	    	if(mVideoSpeedListener != null){

        	    		if(viewEventListener != null){
        	                   
        	                    // A zero offset, for example a drag that returned to its start,
        	                    // gives DRAG_SEEK_STAY.
        	                    if(mTimeMs > 0)//video forward
        	                    	viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DRAG_SEEK_FORWARD);
        	                    else if(mTimeMs < 0)//video backward
        	                    	viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DRAG_SEEK_BACKWARD);
        	                    else
        	                    	viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DRAG_SEEK_STAY);
        	                }

        	    		mVideoSpeedListener.onVideoSpeedStop(mTimeMs);
        	    		mTimeMs = 0;
        	    	}
        	        isGesture = false;
        	    }else {
        	    	// No seek was shown, so the caller is told the touch was not used.
        	    	handled = false;//false means calling system action
        	    }
            break;
            
      	 case  MotionEvent.ACTION_MOVE:
      	     // Cancels a pending hide so the overlay stays up during a new drag.
      	     mDismissHandler.removeMessages(HIDE_PLAYER_PROGRESS);
           	 break;
        
      }
        
        return handled;
        
    }
       
    private void endGesture() {
       // Removes the pending hide first so only one is ever queued; each call restarts the 1 s
       // delay.
       mDismissHandler.removeMessages(HIDE_PLAYER_PROGRESS);
       mDismissHandler.sendEmptyMessageDelayed(HIDE_PLAYER_PROGRESS, 1000);    
    }
    
    /**
     * judge gesture icon whether show
     */
    public boolean isGestureIcon() {
		return isGestureIcon;
	}
      
    /**
     * show player gesture icon
     */
    public void showPlayerGestureIcon(){
        // The isGestureIcon guard means repeated calls while the icon shows do not restart its 3 s
        // timeout.
        if(player_gesture_icon_layout != null && !isGestureIcon){
        	 isGestureIcon = true;
        	 player_gesture_icon_layout.setVisibility(View.VISIBLE);
        	 
        	 if (mPlayerGestureLayout != null){
        		 mPlayerGestureLayout.setVisibility(View.VISIBLE);
    		}
        	
             if(mDismissHandler != null){
            	// obtainMessage does not queue the message, so the removeMessages that follows
            	// clears only older pending hides.
            	Message msg = mDismissHandler.obtainMessage(HIDE_PLAYER_GESTURE_ICON);
            	mDismissHandler.removeMessages(HIDE_PLAYER_GESTURE_ICON);
            	mDismissHandler.sendMessageDelayed(msg, PLAYER_GESTURE_TIMEOUT);
              }
        }
    }
    
    /**
     * hide player gesture icon
     */
    public void hidePlayerGestureIcon(){
    	if(player_gesture_icon_layout != null) player_gesture_icon_layout.setVisibility(View.GONE);
    	if (mPlayerGestureLayout != null){
    		mPlayerGestureLayout.setVisibility(View.GONE);
		}
    	isGestureIcon = false;
    }
    
    public void setOnVideoSpeedListener(OnVideoSpeedListener listener) {
        mVideoSpeedListener = listener;
    }  
    
    /**
     * On video speed
     */
	private int onVideoSpeed(float dx) {
	    mTimeMs = (int) ( DEFAULT_VIDEO_SPEED * dx);
		return mTimeMs;
	}
	
	/**
     * set player gesture text
     */
    public void setVideoSpeedContent(String info){
    	// Marks the current drag as a seek, so the next up or cancel reports it and ends it.
    	isGesture = true;
		if(mProgressText != null){
			mProgressText.setText(info);
		}
		if (mPlayerGestureLayout != null){
    		mPlayerGestureLayout.setVisibility(View.VISIBLE);
		}
		
    }
	
    /**
     * Calls come in this order: onVideoSpeedStart once, onVideoSpeedChanged for each step with a
     * cumulative offset, then onVideoSpeedStop with the final offset.
     */
    public interface OnVideoSpeedListener {
        public void onVideoSpeedChanged(int timeMs);
        public void onVideoSpeedStart();
        public void onVideoSpeedStop(int timeMs);
    }
    
}
