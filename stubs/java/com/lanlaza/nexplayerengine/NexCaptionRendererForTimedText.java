package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Stand-in for the NexPlayer SDK's 3GPP timed-text caption view. The stand-in engine decodes no
 * captions, so it draws nothing.
 */
public class NexCaptionRendererForTimedText extends View {

    public NexCaptionRendererForTimedText(Context context) {
        super(context);
    }

    public void setScaleRatio(float scale) {
    }

    public void setTextBoxOnLayout(Rect textBox) {
    }

    public void setVideoSizeInformation(int width, int height, int screenWidth, int screenHeight,
            int left, int top) {
    }
}
