package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Stand-in for the NexPlayer SDK's caption text view: a TextView with the outline settings its
 * subclasses draw with. An edge colour of 0 means no outline.
 */
public class NexCaptionTextView extends TextView {

    protected int m_nEdgeColor = 0;
    protected float m_strokeWidth = 0;
    protected int m_baseFontColor = Color.WHITE;

    public NexCaptionTextView(Context context) {
        super(context);
    }
}
