package com.lanlaza.nexplayerengine;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the NexPlayer SDK's CEA-708 caption view. The stand-in engine decodes no captions,
 * so it draws nothing.
 */
public class NexEIA708CaptionView extends View {

    public NexEIA708CaptionView(Context context) {
        super(context);
    }
}
