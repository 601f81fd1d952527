/*
 * Keeps one process-wide analytics state. Settings (enabled, test, customer key) come first, then
 * init decides whether sessions are allowed, content info is recorded, and createSession opens at
 * most one session until cleanupSession. Pause and resume only swap the monitored player reference
 * while a session is open, and every step is logged rather than forwarded.
 */
package com.cydara.media.conviva;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * The players' video analytics session. It is switched on only by the "enable_conviva" bundle
 * flag; no analytics library is linked, so an enabled session is kept here and logged.
 */
public class ConvivaManager {
    private static final String TAG = "ConvivaManager";
    private static ConvivaManager instance;

    private boolean enabled = false;
    private boolean test = false;
    private String customerKey;
    private boolean initialized = false;
    private boolean created = false;
    private boolean playingInstreamAd = false;
    private Object monitoredPlayer;
    private String assetName;
    private String streamUrl;
    private boolean isLive;
    private String playerName;
    private String viewerId;
    private String defaultCdn;
    private HashMap<String, String> tags;

    /**
     * Creates the single instance on first use; synchronized so two first callers cannot each
     * create one.
     */
    public static synchronized ConvivaManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConvivaManager();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public void setCustomerKey(String customerKey) {
        this.customerKey = customerKey;
    }

    public void init() {
        // Needs both the flag and a key; calling init before setEnabled or setCustomerKey leaves
        // sessions off until init runs again.
        initialized = enabled && customerKey != null;
        Log.i(TAG, "init enabled=" + enabled + " test=" + test + " initialized=" + initialized);
    }

    /**
     * Only stores the values; createSession reads them when it logs the session, so call this
     * first.
     */
    public void setConvivaContentInfo(String assetName, String streamUrl, boolean isLive, String playerName,
                                      String viewerId, String defaultCdn, HashMap<String, String> tags) {
        this.assetName = assetName;
        this.streamUrl = streamUrl;
        this.isLive = isLive;
        this.playerName = playerName;
        this.viewerId = viewerId;
        this.defaultCdn = defaultCdn;
        this.tags = tags;
    }

    /** Starts a session monitoring the given player (a MediaPlayer or a NexPlayer). */
    public void createSession(Object player) {
        // Ignored before a successful init and while a session is open, so a second call keeps the
        // first player.
        if (!initialized || created) {
            return;
        }
        created = true;
        monitoredPlayer = player;
        Log.i(TAG, "createSession asset=" + assetName + " url=" + streamUrl + " live=" + isLive
                + " player=" + playerName + " viewer=" + viewerId + " cdn=" + defaultCdn + " tags=" + tags);
    }

    public boolean isCreated() {
        return created;
    }

    /**
     * Without a session this does nothing; with one, the session stays created and only the player
     * reference is dropped.
     */
    public void pauseMonitor() {
        if (created) {
            monitoredPlayer = null;
            Log.i(TAG, "pauseMonitor");
        }
    }

    public void resumeMoitor(Object player) {
        if (created) {
            monitoredPlayer = player;
            Log.i(TAG, "resumeMonitor");
        }
    }

    /**
     * Clearing created is what lets createSession start a new session.
     */
    public void cleanupSession() {
        if (created) {
            created = false;
            monitoredPlayer = null;
            Log.i(TAG, "cleanupSession");
        }
    }

    /**
     * Kept apart from the session state, so it survives cleanupSession.
     */
    public void setPlayingInstreamAdStatus(boolean playingInstreamAd) {
        this.playingInstreamAd = playingInstreamAd;
    }

    public boolean getPlayingInstreamAdStatus() {
        return playingInstreamAd;
    }
}
