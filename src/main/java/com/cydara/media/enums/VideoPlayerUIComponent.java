package com.cydara.media.enums;

/**
 *
 * The clickable UI control components in the video player
 */
public enum VideoPlayerUIComponent {
    /**
     * The seek bar constants mirror the names in VideoPlayerAction; renaming one side may break
     * code that maps between them.
     */
    PLAY_BUTTON,
    PAUSE_BUTTON,
    FULL_SCREEN_BUTTON,
    CLOSE_BUTTON,
    SETTING_BUTTON,
    SETTING_DONE_BUTTON,
    CHAPTER_MARK_BUTTON,
    CHAPTER_MARK_DONE_BUTTON,
    CHAPTER_MARK_ITEM,
    SHARE_BUTTON,
    NEXT_EPISODE_BUTTON,
    LEARN_MORE_BUTTON,

    /*
     * The clickable events for seek bar
     */
    SEEKBAR_MOVMENT_DETECTED,
    SEEKBAR_FORWARD_DETECTED,
    SEEKBAR_BACKWARD_DETECTED,
    SEEKBAR_STAY_DETECTED,
    /**
     * The controller and title entries name whole UI areas rather than single buttons.
     */
    TIME_SHIFT_PLAYER_UICONTROLLER,
    PLAYER_UICONTROLLER,
    SETTING_UICONTROLLER,
    TITLE
}
