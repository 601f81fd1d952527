/*
 * Enumerates the player's layout states (full-screen or not, landscape or portrait) and the
 * show/hide states of the controller and setting panels.
 */
package com.cydara.media.enums;

/**
 * The display status for video player
 */
public enum DisplayStatus {
    FULL_SCREEN_LANDSCAPE,
    FULL_SCREEN_PORTRAIT,
    NON_FULL_SCREEN_LANDSCAPE,
    NON_FULL_SCREEN_PORTRAIT,
    SHOW_TIME_SHIFT_UICONTROLLER,
    HIDE_TIME_SHIFT_UICONTROLLER,
    SHOW_UICONTROLLER,
    HIDE_UICONTROLLER,
    SHOW_SETTING,
    HIDE_SETTING
}
