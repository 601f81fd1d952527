package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the NexPlayer SDK's WebVTT caption view. The stand-in engine decodes no captions,
 * so it draws nothing.
 */
public class NexCaptionRendererForWebVTT extends View {

    public NexCaptionRendererForWebVTT(Context context) {
        super(context);
    }

    public void setDefaultTextSize(float size) {
    }

    public void setVideoSizeInformation(int width, int height, int screenWidth, int screenHeight,
            int left, int top) {
    }
}
