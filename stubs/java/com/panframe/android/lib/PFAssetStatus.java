package com.panframe.android.lib;

/**
 * Stand-in for the PanFrame SDK's asset states.
 */
public enum PFAssetStatus {
    DOWNLOADING, DOWNLOADCANCELLED, DOWNLOADED, LOADED, PLAYING, PAUSED, STOPPED, COMPLETE, ERROR
}
