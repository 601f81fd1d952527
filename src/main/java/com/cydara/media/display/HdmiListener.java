/*
 * Broadcast receiver that passes the boolean "state" extra of the two HDMI plug actions to one
 * listener and ignores every other intent.
 */
package com.cydara.media.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells the player whether an HDMI display is plugged in, from the system's sticky HDMI
 * broadcasts (boolean extra "state").
 */
public class HdmiListener extends BroadcastReceiver {
    public static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
    public static final String ACTION_HDMI_HW_PLUGGED = "android.intent.action.HDMI_HW_PLUGGED";

    public interface UpdateHdmiStateListenner {
        void onUpdateHdmiState(boolean state);
    }

    private UpdateHdmiStateListenner listener;

    public void setUpdateHdmiStateListenner(UpdateHdmiStateListenner listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both actions are handled alike, and a missing extra reads as unplugged (false); with no
        // listener set the broadcast is dropped.
        if (listener != null && (ACTION_HDMI_PLUGGED.equals(action) || ACTION_HDMI_HW_PLUGGED.equals(action))) {
            listener.onUpdateHdmiState(intent.getBooleanExtra("state", false));
        }
    }
}
