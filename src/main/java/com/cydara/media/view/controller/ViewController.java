/*
 * Defines the contract the player overlay controllers share. Each exposes its root view, takes a
 * listener to which it reports user actions as ViewEvent values, and toggles parts of its UI by
 * event.
 */
package com.cydara.media.view.controller;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;

public interface ViewController {
    
    /**
     * One Handler is shared by every implementation. It is built with no Looper argument, so it
     * posts to the looper of the thread that initializes this interface.
     */
    public static final Handler mViewHandler = new Handler();
    
    public void initialize();
    
    public interface ViewEvent {
        
    }
    
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status);
    
    public void setViewEventListener(ViewEventListener ucl);
    
    ViewGroup getLayoutContainer();
    
    View getContainerView();
    
    View getViewById(int id);
    
    View getViewByTag(Object tag);
    
    public interface ViewEventListener {
        
        void onViewEvent(ViewEvent event, Object ... extraValues);
    }
    
    public <E extends ViewEvent> void setViewVisibility(E viewEvent, int visibility);
    
    public void onViewEventComplete(ViewEvent viewEvent, Object ... extraValues);
    
}
