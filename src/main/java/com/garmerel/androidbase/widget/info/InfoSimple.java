/*
 * InfoBase built from a layout the caller chooses, adding nothing of its own.
 */
package com.garmerel.androidbase.widget.info;

import android.widget.LinearLayout;

public class InfoSimple extends InfoBase
{
    public InfoSimple(LinearLayout parent, int layout)
    {
        super(parent, layout);
    }
}
