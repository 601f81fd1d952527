/*
 * Holds caption styling, here only the text colour, which is white unless changed; CaptionRenderer
 * reads it.
 */
package com.cydara.media.widgets;

import android.graphics.Color;

/**
 * How closed captions are drawn.
 */
public class CaptionSettings {
    public int fontColor = Color.WHITE;
}
