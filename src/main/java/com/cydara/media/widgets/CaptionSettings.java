package com.cydara.media.widgets;

import android.graphics.Color;

/**
 * How closed captions are drawn: text colour, outline colour and width, and a text scale.
 */
public class CaptionSettings {
    public int fontColor = Color.WHITE;
    public int edgeColor = Color.BLACK;
    public float edgeWidth = 4f;
    public float fontScale = 1f;
}
