/*
 * Base for info rows: the constructor inflates the given layout against the parent and appends it
 * at the end, so rows appear in the order they are built.
 */
package com.garmerel.androidbase.widget.info;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Inflates a layout and appends it to the parent; self is the inflated view.
 */
public class InfoBase
{
    public View self;

    public InfoBase(LinearLayout parent, int layout)
    {
        // With false, inflate returns the new view itself, carrying the parent's layout params,
        // and leaves the attaching to addView.
        self = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        parent.addView(self);
    }
}
