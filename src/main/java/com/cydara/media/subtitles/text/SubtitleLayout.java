/*
 * Rebuilds its children on every cue update: each cue becomes its own outlined text view, stacked
 * vertically and anchored to the bottom centre.
 */
package com.cydara.media.subtitles.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.cydara.media.subtitles.StrokeTextView;

import java.util.List;

/**
 * Shows the current subtitle cues, one line each, stacked at the bottom of the video.
 */
public class SubtitleLayout extends LinearLayout {

    public SubtitleLayout(Context context) {
        this(context, null);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** Replaces the shown cues; null or an empty list clears them. */
    public void setCues(List<Cue> cues) {
        // Old lines are removed first, so null, an empty list or any new list all start from an
        // empty layout.
        removeAllViews();
        if (cues == null) {
            return;
        }
        for (Cue cue : cues) {
            StrokeTextView line = new StrokeTextView(getContext());
            line.setText(cue.text);
            line.setTextColor(0xFFFFFFFF);
            // The size is in scaled pixels, TextView's default unit; a cue with several lines
            // stays in one view with its line breaks kept.
            line.setTextSize(20);
            line.setGravity(Gravity.CENTER);
            addView(line, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
