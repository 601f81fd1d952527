/*
 * Holds the text of one subtitle cue, fixed once built.
 */
package com.cydara.media.subtitles.text;

/**
 * One piece of subtitle text shown by SubtitleLayout.
 */
public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
