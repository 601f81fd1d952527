package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the NexPlayer SDK's CEA-608 caption view. The stand-in engine decodes no captions,
 * so it draws nothing.
 */
public class NexCaptionRenderer extends View {

    public NexCaptionRenderer(Context context) {
        super(context);
    }

    public void setRenderArea(int left, int top, int width, int height) {
    }
}
