/*
 * Shows a full-surface overlay when the network connection drops and hides it when the connection
 * returns, reporting NOT_CONNECTED or CONNECTED to the listener. Construction starts the shared
 * NetworkConnectivityManager listening. register hands mHandler to the manager so it can post
 * messages to it, unregister removes it, and onDestroy stops the listening. Each message re-reads
 * the manager's state instead of reading the message. The overlay is never shown on STB devices,
 * though the event is still sent.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.VideoPlayerFactory;
import com.cydara.media.fragment.VideoPlayerFactory.DeviceType;
import com.cydara.media.manager.NetworkConnectivityManager;
import com.cydara.media.manager.NetworkConnectivityManager.State;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

public class NetworkConnectUIController implements ViewController {
    
    public enum PlayerUIControllerViewEvent implements ViewEvent {
        NOT_CONNECTED, CONNECTED;
    }
    
    private View controller;
    private LayoutInflater inflater;
    
    private ViewEventListener viewEventListener;
    
    private AdaptivePlayer mPlayer;
    
    private Activity mActivity;
 
    private static final int SHOW_PROGRESS = 2;

    
    public NetworkConnectUIController(Activity activity) {
        super();
        mActivity = activity;  
        init();
    }

    public void setAdaptivePlayer(AdaptivePlayer v)
    {
        mPlayer = v;
    } 
    private void init() {
    	// Listening starts here; onDestroy is the matching call that stops it.
    	NetworkConnectivityManager.getInstance().startListening(mActivity);
        inflater = LayoutInflater.from(mActivity);
        // Inflated without a parent and hidden until the first not-connected message. The host
        // adds getContainerView() to its layout.
        controller = inflater.inflate(R.layout.network_connect_controller, null, false);
        this.controller.setVisibility(View.GONE);
 
    }
    
    public void onDestroy() {
    	NetworkConnectivityManager.getInstance().stopListening();
    }
    
    public void register() {
    	// The key is the class's hash code, not the instance's, so every instance of this class
    	// registers under the same key. unregister uses that same key to remove it.
    	NetworkConnectivityManager.getInstance().registerHandler(this.getClass().hashCode(), mHandler);
    }
    
    public void unregister() {
    	NetworkConnectivityManager.getInstance().unregisterHandler(this.getClass().hashCode());
    }
 

    protected boolean isNetworkConnected()
    {
        // Any state other than NOT_CONNECTED or UNKNOWN counts as connected.
        State state = NetworkConnectivityManager.getInstance().getState();
        return !( state == State.NOT_CONNECTED || state == State.UNKNOWN);
    }
    
    public void onConfigurationChanged() {
        if(mPlayer!=null)
        {
            // Resizes the overlay to the player surface, centred, only once it sits in a
            // FrameLayout. The work is posted to the shared handler.
            mViewHandler.post(new Runnable(){

                @Override
                public void run() {
                    if (NetworkConnectUIController.this.controller.getLayoutParams() instanceof FrameLayout.LayoutParams) { 
                        View surface = mPlayer.getSurface();
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(surface.getWidth(), surface.getHeight(), Gravity.CENTER);
                        controller.setLayoutParams(lp);
                    }
                }});
        }
    }
     
    public void show() {
        if(mActivity!=null)
        {
            // Visibility changes go through runOnUiThread, so show and hide may be called from any
            // thread, including from mHandler.
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (controller != null) {
                        if(mPlayer != null) {
                            if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                View surface = mPlayer.getSurface();
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(surface.getWidth(), surface.getHeight(), Gravity.CENTER);
                                controller.setLayoutParams(lp);
                            }
                        }
                        controller.setVisibility(View.VISIBLE);
                        mShowing = true;
                    }
                }
            });
        }
 
    }
    
    public void hide() {
        if(mActivity!=null)
        {
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (controller != null) {
                        controller.setVisibility(View.GONE);
                        mShowing = false;
                    }
                }
            });
        }
  
    }
    
    private boolean mShowing;
    /**
     * Created at construction, on that thread's looper. The message's what and contents are
     * ignored, so any message triggers a fresh state check.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(isNetworkConnected())
        	{
        		hide();
        		if(viewEventListener!=null)
    				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CONNECTED);
        	}
        	else
        	{
        		// STB devices get no overlay, but the listener still hears NOT_CONNECTED.
        		if(VideoPlayerFactory.getDeviceType() != DeviceType.STB)
        			show();
        		if(viewEventListener!=null)
    				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.NOT_CONNECTED);
        	}
        }
    }; 

    @Override
    public void initialize() {
    }

    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {
                   
    }

    @Override
    public void setViewEventListener(ViewEventListener ucl) {
        this.viewEventListener = ucl;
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
    public void onViewEventComplete(ViewEvent event, Object... extraValues) {
    }

    @Override
	public <E extends ViewEvent> void setViewVisibility(E viewEvent, int visibility) {
		if(PlayerUIControllerViewEvent.NOT_CONNECTED == viewEvent) {
			
		}
		else if(PlayerUIControllerViewEvent.CONNECTED == viewEvent) {
			
		}
	}

}
