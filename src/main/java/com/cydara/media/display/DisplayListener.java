/*
 * Counts the system's displays and reports true while more than one exists, once on registration
 * and again whenever a display is added or removed. startListener and stopListener pair around the
 * period of interest. Set the listener before startListener, or the first report is lost.
 */
package com.cydara.media.display;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

/**
 * Tells the player whether a second display (a cast or mirroring target) is attached.
 */
public class DisplayListener implements DisplayManager.DisplayListener {

    public interface UpdateDisplayStateListener {
        void onUpdateDisplayState(boolean state);
    }

    private final DisplayManager displayManager;
    private UpdateDisplayStateListener listener;

    public DisplayListener(FragmentActivity activity) {
        displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
    }

    public void setUpdateDisplayStateListener(UpdateDisplayStateListener listener) {
        this.listener = listener;
    }

    public void startListener() {
        // Callbacks run on the main looper, so onUpdateDisplayState is called on the UI thread.
        displayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
        update();
    }

    public void stopListener() {
        displayManager.unregisterDisplayListener(this);
    }

    private void update() {
        if (listener != null) {
            // The built-in display counts as one, so any extra display makes this true.
            listener.onUpdateDisplayState(displayManager.getDisplays().length > 1);
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
        update();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        update();
    }

    /**
     * A changed property leaves the count as it is, so nothing is reported.
     */
    @Override
    public void onDisplayChanged(int displayId) {
    }
}
