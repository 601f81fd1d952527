package com.panframe.android.lib;

/**
 * Stand-in for the PanFrame SDK's ways of looking around: by touch, or by moving the device.
 */
public enum PFNavigationMode {
    TOUCH, MOTION
}
