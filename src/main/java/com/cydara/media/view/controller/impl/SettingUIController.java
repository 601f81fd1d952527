/*
 * Presents a settings panel with quality, audio and subtitle rows plus a done button, inflated
 * once and hidden until show is called. Clicks on those four views become matching enum events for
 * the listener, and each row's value text can be set from any thread through runOnUiThread. show
 * and onConfigurationChanged resize the panel to the player's surface when it sits in a
 * FrameLayout, and setViewStatus maps the SETTING_UICONTROLLER show and hide statuses onto show
 * and hide.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

public class SettingUIController implements ViewController, View.OnClickListener {
    private Activity mActivity;
    private LayoutInflater inflater;
    private View controller;
    private ViewController.ViewEventListener viewEventListener;
    private Button done;
    private LinearLayout quality_button_layout;
    private LinearLayout audio_button_layout;
    private LinearLayout subtitle_button_layout;
    private TextView quality_value;
    private TextView audio_value;
    private TextView subtitle_value;
    private AdaptivePlayer mPlayer;

    /**
     * One value for each clickable view; the same values select the view in setViewVisibility.
     */
    public static enum PlayerUIControllerViewEvent implements ViewController.ViewEvent {
        DONE, QUALITY, AUDIO, SUBTITLE
    }

    public SettingUIController(Activity activity) {
        mActivity = activity;
        init();
    }

    /**
     * The player is used only to read the surface size when resizing the panel.
     */
    public void setAdaptivePlayer(AdaptivePlayer player) {
        mPlayer = player;
    }

    /**
     * Listeners are set on all four views here, so each id must be in the setting_controller
     * layout or construction fails with a NullPointerException.
     */
    private void init() {
        inflater = LayoutInflater.from(mActivity);
        controller = inflater.inflate(R.layout.setting_controller, null, false);
        controller.setVisibility(View.GONE);
        done = (Button) controller.findViewById(R.id.done);
        quality_button_layout = (LinearLayout) controller.findViewById(R.id.quality_button_layout);
        audio_button_layout = (LinearLayout) controller.findViewById(R.id.audio_button_layout);
        subtitle_button_layout = (LinearLayout) controller.findViewById(R.id.subtitle_button_layout);
        quality_value = (TextView) controller.findViewById(R.id.quality_value);
        audio_value = (TextView) controller.findViewById(R.id.audio_value);
        subtitle_value = (TextView) controller.findViewById(R.id.subtitle_value);
        done.setOnClickListener(this);
        quality_button_layout.setOnClickListener(this);
        audio_button_layout.setOnClickListener(this);
        subtitle_button_layout.setOnClickListener(this);
    }

    /**
     * Each of the three values is applied through its own UI-thread runnable.
     */
    public void setSettingValue(String quality, String audio, String subtitle) {
        setQuality(quality);
        setAudio(audio);
        setSubtitle(subtitle);
    }

    /**
     * runOnUiThread runs the update at once on the UI thread and posts it from any other thread,
     * so callers need not be on the main thread.
     */
    public void setQuality(final String quality) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (quality_value != null)
                        quality_value.setText(quality);
                }
            });
        }
    }

    public void setAudio(final String audio) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (audio_value != null)
                        audio_value.setText(audio);
                }
            });
        }
    }

    public void setSubtitle(final String subtitle) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (subtitle_value != null) {
                        subtitle_value.setText(subtitle);
                    }
                }
            });
        }
    }

    /**
     * Does nothing without a player; otherwise a posted runnable resizes the panel to the surface,
     * reading its size when that runnable runs rather than at the call.
     */
    public void onConfigurationChanged() {
        if (mPlayer != null) {
            mViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        View surface = mPlayer.getSurface();
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surface.getWidth(),
                                surface.getHeight(), Gravity.CENTER);
                        controller.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    /**
     * When the panel sits in a FrameLayout and a player is set, it is resized to the surface and
     * centered before it becomes visible.
     */
    public void show() {
        if (mActivity != null) {

            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (controller != null) {
                        if (mPlayer != null
                                && controller.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                            View surface = mPlayer.getSurface();
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(surface.getWidth(),
                                    surface.getHeight(), Gravity.CENTER);
                            controller.setLayoutParams(layoutParams);
                        }
                        controller.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Only visibility changes, so the layout params from the last show are kept.
     */
    public void hide() {
        if (mActivity != null) {

            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (controller != null) {
                        controller.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Views are already built by the constructor, so there is nothing left to do here.
     */
    @Override
    public void initialize() {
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
    public View getViewByTag(Object tag) {
        return null;
    }

    @Override
    public void onViewEventComplete(ViewController.ViewEvent event, Object... extraValues) {
    }

    /**
     * Sets visibility on the view matching the event; any other event is ignored.
     */
    @Override
    public <E extends ViewController.ViewEvent> void setViewVisibility(E viewEvent, int visibility) {
        if (PlayerUIControllerViewEvent.AUDIO == viewEvent) {
            audio_button_layout.setVisibility(visibility);
        }
        else if (PlayerUIControllerViewEvent.DONE == viewEvent) {
            done.setVisibility(visibility);
        }
        else if (PlayerUIControllerViewEvent.QUALITY == viewEvent) {
            quality_button_layout.setVisibility(visibility);
        }
        else if (PlayerUIControllerViewEvent.SUBTITLE == viewEvent) {
            subtitle_button_layout.setVisibility(visibility);
        }
    }

    /**
     * Views are matched by identity against the fields set in init; a click is dropped when no
     * listener is set.
     */
    @Override
    public void onClick(View v) {
        if (v == done) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.DONE);
            }
        }
        else if (v == quality_button_layout) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.QUALITY);
            }
        }
        else if (v == audio_button_layout) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.AUDIO);
            }
        }
        else if (v == subtitle_button_layout) {
            if (viewEventListener != null) {
                viewEventListener.onViewEvent(PlayerUIControllerViewEvent.SUBTITLE);
            }
        }

    }

    /**
     * Acts only for SETTING_UICONTROLLER with SHOW_SETTING or HIDE_SETTING; all other pairs are
     * ignored.
     */
    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {
        if (component == VideoPlayerUIComponent.SETTING_UICONTROLLER && status == DisplayStatus.SHOW_SETTING) {
            show();
        }
        else if (component == VideoPlayerUIComponent.SETTING_UICONTROLLER && status == DisplayStatus.HIDE_SETTING) {
            hide();
        }

    }

}
