/*
 * Sizes the video player and switches it between normal and fullscreen layouts as the screen
 * orientation changes, and holds a forced orientation only until the user turns the device to
 * match it and back. Orientation updates run updateImmersive, which sets the player's
 * fullscreen-button state, the system UI flags and the top container's visibility, and then
 * updatePlayerLayout, which sets the player container's height and sends a tracking event. The
 * shared field isImmersiveModeEnabled decides that height and the tracking label. Without a
 * fragment from setPlayerFragment, the player-specific steps are skipped and
 * onNetworkStatusChanged throws.
 */
package com.ixletor.tvbmytv.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.fragment.TVBPlayerFragment;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.fragment.LanlaZaPlayerFragment;
import com.cydara.media.fragment.PrironoPlayerFragment;
import com.cydara.vod.R;

public class TVBPlayerActivity extends TVBDrawerFragmentActivity {

    public boolean disableNextConfigChange = false;

    TVBPlayerFragment playerFragment;

    /**
     * A new listener is created on each initialiseSensor call. It disables itself once the forced
     * orientation is released, and goFullScreen, shrinkToPotraitMode and shrink enable it again.
     */
    OrientationEventListener sensorEvent;
    /**
     * Current step in releasing the orientation lock. Null means nothing is being watched, so the
     * listener ignores every reading.
     */
    private SensorStateChangeActions mSensorStateChanges;


    @Override
    public void onCreate(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState, layoutId);
        // The listener starts at once, but mSensorStateChanges is still null here, so readings are
        // ignored until setPlayerFragment or one of the fullscreen calls sets a state.
        initialiseSensor(true);

    }

    @Override
    public void onDestroy() {
        // Stops sensor callbacks once the activity is gone.
        if (sensorEvent != null)
            sensorEvent.disable();
        super.onDestroy();
    }


    /**
     * Sets the player fragment and applies the current orientation to it.
     *
     * @param fragment
     */
    public void setPlayerFragment(TVBPlayerFragment fragment) {
        this.playerFragment = fragment;

        // config caches the configuration, while checkOrientation reads it afresh; calling
        // checkOrientation here applies the current orientation to the new fragment at once.
        config = getResources().getConfiguration();
        checkOrientation(getResources().getConfiguration());
        // Arms the watcher for the orientation the screen is in now.
        if (App.me.isPortrait())
            mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES;
        else
            mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;

    }

    /**
     * Whether the player is shown in fullscreen immersive mode.
     */
    public boolean isImmersiveModeEnabled = false;

    Configuration config;

    public void onConfigurationChanged(Configuration newConfig) {
        checkOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    public void checkOrientation(Configuration newConfig) {
        try {
            // Only landscape and portrait are handled; any other orientation value leaves the
            // layout untouched.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                // Phones always enter fullscreen in landscape. Tablets keep the flag as it was, so
                // a tablet turned to landscape stays in its previous mode.
                if (!App.isTablet) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    isImmersiveModeEnabled = true;
                }
                // updateImmersive runs before updatePlayerLayout, so the top container and the
                // fragment layout change first; updatePlayerLayout then reads the field set just
                // above.
                updateImmersive(newConfig, isImmersiveModeEnabled);

                updatePlayerLayout(newConfig);

            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The field is cleared first because updatePlayerLayout reads the field, not an
                // argument, for the height and the tracking label.
                isImmersiveModeEnabled = false;
                updateImmersive(newConfig, false);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                updatePlayerLayout(newConfig);
            }
        } catch (Exception e) {
            // A failure here leaves the layout partly updated; the exception is only printed.
            e.printStackTrace();
        }
    }


    /**
     * Updates the player's fullscreen button status and the system UI visibility.
     *
     * @param isImmersiveModeEnabled
     */
    public void updateImmersive(Configuration newConfig, boolean isImmersiveModeEnabled) {

        // The parameter shadows the field of the same name. This method uses the argument and
        // never stores it, so passing true from goFullScreen does not change
        // isImmersiveModeEnabled.
        if (playerFragment != null) {
            if (playerFragment.getPlayer() != null) {
                // Only these two player types are told about the change; the boolean passed is
                // true for landscape.
                if (playerFragment.getPlayer() instanceof LanlaZaPlayerFragment)
                    ((LanlaZaPlayerFragment) playerFragment.getPlayer()).onConfigurationChanged(!App.me.isPortrait(newConfig));
                if (playerFragment.getPlayer() instanceof PrironoPlayerFragment)
                    ((PrironoPlayerFragment) playerFragment.getPlayer()).onConfigurationChanged(!App.me.isPortrait(newConfig));

                // Each orientation and mode pair maps to one button state. For example, landscape
                // with the flag false gives NON_FULL_SCREEN_LANDSCAPE; other orientations set
                // nothing.
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && isImmersiveModeEnabled)
                    playerFragment.getPlayer().setUIStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON, DisplayStatus.FULL_SCREEN_LANDSCAPE);
                else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isImmersiveModeEnabled)
                    playerFragment.getPlayer().setUIStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON, DisplayStatus.NON_FULL_SCREEN_LANDSCAPE);
                else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && isImmersiveModeEnabled)
                    playerFragment.getPlayer().setUIStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON, DisplayStatus.FULL_SCREEN_PORTRAIT);
                else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isImmersiveModeEnabled)
                    playerFragment.getPlayer().setUIStatus(VideoPlayerUIComponent.FULL_SCREEN_BUTTON, DisplayStatus.NON_FULL_SCREEN_PORTRAIT);
            }

        }

        // Starts from the current system UI bits so unrelated flags are kept.
        int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
        if (isImmersiveModeEnabled) {
            if (Build.VERSION.SDK_INT >= 14) {
                // OR sets these bits, so a flag that is already set stays set. Each flag is only
                // applied on the API level that defines it.
                newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= 18) {
                newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
        } else {

            if (Build.VERSION.SDK_INT >= 14) {
                // Clearing with AND-NOT is idempotent, like the OR branch above.
                newUiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= 16) {
                newUiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= 18) {
                newUiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

        }

        if (playerFragment != null) {
            try {

                // findViewById returns null when the layout has no such view, hence the null
                // checks.
                if (isImmersiveModeEnabled) {
                    if (findViewById(R.id.fragment_container_top) != null)
                        findViewById(R.id.fragment_container_top).setVisibility(View.GONE);
                } else {
                    if (findViewById(R.id.fragment_container_top) != null)
                        findViewById(R.id.fragment_container_top).setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Lets the fragment adjust its own layout to the mode.
            playerFragment.updatePlayerLayout(isImmersiveModeEnabled);
        }
    }

    /**
     * Resizes the player container for the given configuration.
     *
     * @param config
     */
    public void updatePlayerLayout(Configuration config) {


        // The tracking event is sent on every call, so each orientation or mode change records
        // fullscn or normal.
        if (isImmersiveModeEnabled)
            TrackingManager.startTrackVideo(me(), "stateChange", "video", "screen", "fullscn");
        else
            TrackingManager.startTrackVideo(me(), "stateChange", "video", "screen", "normal");

        // If the layout has no player container, container is null and the resulting
        // NullPointerException is caught and printed below.
        View container = findViewById(R.id.fragment_container_player);
        try {

            // 16:9 player height for the screen width
            int playerScreenHeight = (int) ((float) App.screenWidth() / 16.0f * 9.0f);


            // Example: a screen width of 1080 gives 1080 / 16 × 9 = 607.5, truncated to 607.
            // Tablets in non-fullscreen landscape scale that value by App.playerSizePerScreen.
            if (App.isTablet && config.orientation == Configuration.ORIENTATION_LANDSCAPE && !isImmersiveModeEnabled)
                playerScreenHeight = (int) ((float) App.screenWidth() / 16.0f * 9.0f * App.playerSizePerScreen);
            if (App.isTablet && config.orientation == Configuration.ORIENTATION_LANDSCAPE && isImmersiveModeEnabled)
                // Tablet fullscreen: the player covers the whole screen height
                playerScreenHeight = App.screenHeight() + App.dpToPx(44);


            // Both branches set the same height; the mode matters only through playerScreenHeight
            // computed above.
            if (isImmersiveModeEnabled) {
                container.getLayoutParams().height = playerScreenHeight;
            } else
                container.getLayoutParams().height = playerScreenHeight;

            // Lets the episode page lay out around the new player height.
            if (me() instanceof ProgrammeDetailEpisodeActivity)
                ((ProgrammeDetailEpisodeActivity) me()).onPlayerLayoutChange(playerScreenHeight);

            container.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onNetworkStatusChanged() {
        // Throws NullPointerException if setPlayerFragment has not been called.
        playerFragment.onNetworkStatusChanged();
    }


    public void goFullScreen() {

        // From portrait this only requests landscape, and the layout is not updated in this
        // branch. When the screen is already landscape, fullscreen is applied directly.
        if (App.me.isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            updateImmersive(App.me.getResources().getConfiguration(), true);
            updatePlayerLayout(App.me.getResources().getConfiguration());
        }

        // Arms the lock release: once the device is turned to landscape and then back toward
        // upright, the orientation is unlocked. The listener disables itself after each release,
        // so it is re-enabled or created here.
        mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;
        if (sensorEvent == null)
            initialiseSensor(true);
        else
            sensorEvent.enable();

    }


    public void shrinkToPotraitMode() {
        // Mirrors goFullScreen: it forces portrait, or exits fullscreen in place if the screen is
        // already portrait.
        if (!App.me.isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            updateImmersive(App.me.getResources().getConfiguration(), false);
            updatePlayerLayout(App.me.getResources().getConfiguration());
        }

        // Arms the portrait release watch and re-enables the listener, as goFullScreen does.
        mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES;
        if (sensorEvent == null)
            initialiseSensor(true);
        else
            sensorEvent.enable();

    }

    /**
     * Exits the fullscreen UI in the current orientation without requesting a rotation, then arms
     * the portrait watch.
     */
    public void shrink() {

        updateImmersive(App.me.getResources().getConfiguration(), false);
        updatePlayerLayout(App.me.getResources().getConfiguration());

        mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES;
        if (sensorEvent == null)
            initialiseSensor(true);
        else
            sensorEvent.enable();

    }

    /**
     * Each call builds a new listener and replaces the reference; enable decides whether it starts
     * receiving readings at once.
     */
    void initialiseSensor(boolean enable) {
        Log.e("", "[initialiseSensor]");
        sensorEvent = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

            // Readings are degrees 0–359 clockwise from upright. For the landscape lock, the
            // device must first reach 60–120 or 240–300, and a later reading within 40° of upright
            // unlocks. Example: fullscreen is tapped at 0°, the user turns to 90° (the state
            // advances), then back to 10° (the lock is released). Because of the else-if chain,
            // only one step runs per reading.
            @Override
            public void onOrientationChanged(int orientation) {
                // Once the device has been turned to the forced orientation and back, release the orientation lock
                if (mSensorStateChanges != null && mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES && (orientation >= 60 && orientation <= 120 || orientation >= 240 && orientation <= 300)) {

                    // A reading of ORIENTATION_UNKNOWN (-1, device lying flat) also passes the
                    // next branch's orientation <= 40 check, so laying the device flat releases
                    // the lock as well.
                    mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD;

                } else if (mSensorStateChanges != null && mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD && (orientation <= 40 || orientation >= 320)) {

                    // UNSPECIFIED hands orientation control back to the system; the listener then
                    // stops until it is armed again.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    mSensorStateChanges = null;
                    sensorEvent.disable();

                } else if (mSensorStateChanges != null && mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES && (orientation >= 300 && orientation <= 359 || orientation >= 0 && orientation <= 45)) {

                    // For the portrait lock, the device must first reach near upright (300–359 or
                    // 0–45), and then a landscape reading (240–300 or 60–130) releases. A reading
                    // of 300 fits both steps, but the else-if chain limits it to one step per
                    // reading.
                    mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD;

                } else if (mSensorStateChanges != null && mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD && (orientation <= 300 && orientation >= 240 || orientation <= 130 && orientation >= 60)) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    mSensorStateChanges = null;
                    sensorEvent.disable();

                }

            }

        };
        // With enable false the listener exists but receives nothing until enable() is called.
        if (enable)
            sensorEvent.enable();
    }


    /**
     * Two-step sequences: a WATCH state waits for the device to match the forced orientation, and
     * a SWITCH state waits for it to turn back, after which the lock is released.
     */
    private enum SensorStateChangeActions {
        WATCH_FOR_LANDSCAPE_CHANGES, SWITCH_FROM_LANDSCAPE_TO_STANDARD, WATCH_FOR_POTRAIT_CHANGES, SWITCH_FROM_POTRAIT_TO_STANDARD
    }

}
