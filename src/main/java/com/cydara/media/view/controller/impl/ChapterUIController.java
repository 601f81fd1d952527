/*
 * Shows a horizontal gallery of chapter marks over the video and keeps the highlighted chapter in
 * step with playback. setData supplies the chapters and builds the adapter. show makes the overlay
 * visible, selects and scrolls to the current chapter, and starts a Handler loop that re-checks
 * the position while the overlay is shown and the player is playing; hide stops that loop. Tapping
 * a chapter seeks the player to its time and reports CHAPTER_ITEM, and the Done button reports
 * DONE, both through the listener set by setViewEventListener.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cydara.media.adapter.GalleryItemAdapter;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.info.ChapterMarkInfo;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

public class ChapterUIController implements ViewController, OnClickListener, AdapterView.OnItemClickListener {
      
    public enum PlayerUIControllerViewEvent implements ViewEvent {
        DONE, CHAPTER_ITEM
    }
    
    private View controller;
    private Button done;
    private LayoutInflater inflater;
    private ViewEventListener viewEventListener;
    private AdaptivePlayer mPlayer;
    private HListView gallery;
    private GalleryItemAdapter adapter;
    /**
     * Index of the chapter last highlighted, -1 before any. setSelection compares against it so
     * the adapter is refreshed only when the chapter changes.
     */
    private int chapterIndex = -1;
    
    private ArrayList<ChapterMarkInfo> chapterMarkList;
    
    private Activity mActivity;
     
    public ChapterUIController(Activity activity) {
        super();
        mActivity = activity;  
        init();
    }

    public void setAdaptivePlayer(AdaptivePlayer v)
    {
        mPlayer = v;
    } 
    private void init() {
        
        inflater = LayoutInflater.from(mActivity);
        // Inflated with no parent and hidden. The host adds getContainerView() to its layout, and
        // until it sits in a FrameLayout the resize in show and onConfigurationChanged is skipped.
        controller = inflater.inflate(R.layout.chapter_controller, null, false);
        controller.setVisibility(View.GONE);
        done = (Button)controller.findViewById(R.id.done);
        gallery = (HListView)controller.findViewById(R.id.chapter_group_item_gallery);
        gallery.setOnItemClickListener(this);
    
        done.setOnClickListener(this);
    }
    
    public void setData(ArrayList<? extends Parcelable> list){
        // Unchecked cast, so the list must really hold ChapterMarkInfo items. They must be in
        // ascending time order, because the chapter scans stop at the first chapter not yet
        // reached. Each call replaces the adapter with a new one.
        chapterMarkList = (ArrayList<ChapterMarkInfo>)list;
        adapter = new GalleryItemAdapter(mActivity,chapterMarkList);
        gallery.setAdapter(adapter);
        
    }

    public void onConfigurationChanged() {
        if(mPlayer!=null)
        {
            mViewHandler.post(new Runnable(){

                @Override
                public void run() {
                    // Resizes the overlay to the player surface's current size, centred, only once
                    // its parent is a FrameLayout. The work runs later through the shared handler.
                    if (ChapterUIController.this.controller.getLayoutParams() instanceof FrameLayout.LayoutParams) { 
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
                        // Jumps straight to the current chapter, then starts the SHOW_PROGRESS
                        // loop, which keeps running only while mShowing is true.
                        setProgress();
                        mHandler.sendEmptyMessage(SHOW_PROGRESS);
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
                        // Drops any pending tick so the refresh loop ends while the overlay is
                        // hidden.
                        mHandler.removeMessages(SHOW_PROGRESS);
                        controller.setVisibility(View.GONE);
                        mShowing = false;
                    }
                }
            });
        }
 
    }
    
    
    /**
     * Starts at -1 and adds one for each chapter whose start time lies strictly before the
     * playback position, stopping at the first that doesn't. For example, chapters at 0, 60000 and
     * 120000 with position 90000 give index 1. At position 0 no chapter is passed, so the index
     * stays -1 and nothing changes. The adapter is refreshed only when the index differs from
     * chapterIndex. Returns the position, or -1 with no player.
     */
    private int setSelection() {
        int position = mPlayer == null ? -1 : mPlayer.getPosition();
        if(mPlayer == null)
            return position;
        int index = -1;
        if(chapterMarkList!=null&&chapterMarkList.size()>0)
        {
            for(int i=0;i<chapterMarkList.size();i++)
            {
                ChapterMarkInfo cminfo = chapterMarkList.get(i);
                if(position>cminfo.getTime())
                    index++;
                else
                    break;
            }
             
            System.err.println("index"+index);
            if(index != -1 && chapterIndex!=index)
            {
                if(gallery!=null)
                {
                    chapterIndex = index;
                    adapter.setSelection(index);
                    adapter.notifyDataSetChanged();
                }
            }
                           
        } 
        return position;
    }
    
    /**
     * Runs the same chapter scan as setSelection, but always re-applies the highlight and also
     * scrolls the gallery to it, so the list lands on the current chapter when shown. Returns 0
     * rather than -1 when there is no player.
     */
    private int setProgress() {
        int position = mPlayer == null ? 0 : mPlayer.getPosition();
        if(mPlayer == null)
            return position;
        mPlayer.getDuration();
        int index = -1;
        if(chapterMarkList!=null&&chapterMarkList.size()>0)
        {
            for(int i=0;i<chapterMarkList.size();i++)
            {
                ChapterMarkInfo cminfo = chapterMarkList.get(i);
                if(position>cminfo.getTime())
                    index++;
                else
                    break;
            }
            
            System.err.println("index"+index);
            if(index != -1)
            {
                if(gallery!=null)
                {
                    chapterIndex = index;
                    adapter.setSelection(index);
                    adapter.notifyDataSetChanged();
                    gallery.requestFocusFromTouch();
                    gallery.setSelection(index);
                }
            }
                           
        } 
        return position;
    }
    
    private boolean mShowing;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Created at construction, so it handles messages on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case SHOW_PROGRESS:
                System.err.println("SHOW_PROGRESS");
                int pos = ChapterUIController.this.setSelection();
                // Re-check the playback position about every second to keep the
                // highlighted chapter current
                if (mShowing && mPlayer != null && mPlayer.isPlaying()) {
                    msg = obtainMessage(SHOW_PROGRESS);
                    // Waits until the next whole second of playback. At position 2300 the next
                    // check comes after 700, landing on 3000.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
 
                }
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
        // Only this class's two events have an effect; any other ViewEvent is ignored.
        if (PlayerUIControllerViewEvent.CHAPTER_ITEM == viewEvent) {
            gallery.setVisibility(visibility);
        }
        else if(PlayerUIControllerViewEvent.DONE == viewEvent) {
            done.setVisibility(visibility);
        }
        
    }

    @Override
    public void onClick(View v) {
        
        if(v == done) {
            if(viewEventListener!=null)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DONE);
        }
 
    } 
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps when there is no player or data, or when the position is past the end of
        // the list.
        if(mPlayer!=null&&chapterMarkList!=null&&chapterMarkList.size()>0&&position<chapterMarkList.size())
        {
            ChapterMarkInfo info = chapterMarkList.get(position);
            // Highlights the tapped chapter at once and records it, then seeks to its start time,
            // narrowed to int for seekTo.
            chapterIndex = position;
            adapter.setSelection(position);
            adapter.notifyDataSetChanged();
            mPlayer.seekTo((int)info.getTime());
            if(viewEventListener!=null)
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CHAPTER_ITEM);
        }
    }

}
