/*
 * Shows a next-episode prompt over the video with a title and a thumbnail, and reports
 * NEXT_EPISODE to the listener when its button area is tapped. setNextEpisodeValue sets the title
 * on the UI thread and loads the thumbnail from a URL on a background thread. show and hide toggle
 * the overlay on the UI thread and size it to the player surface. A tap on the button area also
 * hides the prompt.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NextEpisodeUIController implements ViewController,OnClickListener {
    
    public enum PlayerUIControllerViewEvent implements ViewEvent {
        NEXT_EPISODE;
    }
    
    private View controller;
    private TextView next_episode;
    private ImageView next_episode_thumbnail;
    private LinearLayout next_episode_button_layout;
    private LayoutInflater inflater;
    private ViewEventListener viewEventListener;
    private AdaptivePlayer mPlayer;
    private Activity mActivity;
     
    public NextEpisodeUIController(Activity activity) {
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
        // Inflated without a parent and hidden. Only the button layout takes clicks, so onClick
        // tests for that view.
        controller = inflater.inflate(R.layout.next_episode_controller, null, false); 
        controller.setVisibility(View.GONE);
        
        next_episode_button_layout = (LinearLayout)controller.findViewById(R.id.next_episode_button_layout);
        next_episode_thumbnail = (ImageView)controller.findViewById(R.id.next_episode_thumbnail); 
        next_episode = (TextView)controller.findViewById(R.id.next_episode);
    
        next_episode_button_layout.setOnClickListener(this);
    }
 
    /**
     * Title and thumbnail are set independently. The text lands on the next UI-thread pass, while
     * the image appears only after its download finishes.
     */
    public void setNextEpisodeValue(String episode,String thumbnail){
        setEpisode(episode);
        setThumbnail(thumbnail);
    }  

    public void setEpisode(final String episode){
        if(mActivity!=null)
        {
            // Posted to the UI thread so callers may be on any thread. The text is skipped if the
            // view was not found.
            mActivity.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (next_episode != null) {
                        next_episode.setText(episode);
                    }
                }
            });
        } 
    }  
     

    /**
     * Each call starts a new thread, and nothing cancels an earlier one, so with overlapping calls
     * the image that finishes decoding last is the one shown. Any IOException, including a
     * malformed URL, is printed and leaves the current image unchanged. BitmapFactory.decodeStream
     * returns null for data it cannot decode, which clears the image.
     */
    public void setThumbnail(final String thumbnail){ 
        if (next_episode_thumbnail != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL aURL = new URL(thumbnail);
                        InputStream in = aURL.openStream();     
                        final Bitmap bmp = BitmapFactory.decodeStream(in);
                        // The bitmap is applied on the UI thread because views cannot be changed
                        // from this worker thread.
                        mActivity.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                next_episode_thumbnail.setImageBitmap(bmp);
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    
                }
            }).start();
        } 
    }  
    public void onConfigurationChanged() {
        if(mPlayer!=null)
        {
            mViewHandler.post(new Runnable(){

                @Override
                public void run() {
                    // Resizes only once the overlay is in a FrameLayout; the post defers the work
                    // to the shared handler.
                    if (NextEpisodeUIController.this.controller.getLayoutParams() instanceof FrameLayout.LayoutParams) { 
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
                        // When no player has been set, the resize to the surface size is skipped,
                        // but the overlay still becomes visible.
                        if(mPlayer != null) {
                            if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                                View surface = mPlayer.getSurface();
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(surface.getWidth(), surface.getHeight(), Gravity.CENTER);
                                controller.setLayoutParams(lp);
                            }
                        }
                        controller.setVisibility(View.VISIBLE);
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
                    }
                }
            });
        }
  
    } 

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
        // Only NEXT_EPISODE has an effect, and it shows or hides the button area rather than the
        // whole overlay.
        if(PlayerUIControllerViewEvent.NEXT_EPISODE == viewEvent) {
            next_episode_button_layout.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == next_episode_button_layout) {
            // The event is sent only when a listener is set, but the prompt hides either way.
            if(viewEventListener!=null) {
                Log.e(NextEpisodeUIController.class.getSimpleName(), "onClick(): next_episode_button_layout clicked");
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.NEXT_EPISODE);
            }
            hide();
        }
    }
}
