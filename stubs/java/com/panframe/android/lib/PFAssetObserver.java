package com.panframe.android.lib;

/**
 * Stand-in for the PanFrame SDK's asset observer: told of each state the asset enters.
 */
public interface PFAssetObserver {
    void onStatusMessage(PFAsset asset, PFAssetStatus status);
}
