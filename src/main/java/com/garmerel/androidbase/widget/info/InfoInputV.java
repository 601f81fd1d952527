/*
 * InfoInputBase built with the parent and the info_input_vertical layout, adding nothing else.
 */
package com.garmerel.androidbase.widget.info;

import android.widget.LinearLayout;

import com.garmerel.androidbase.R;

public class InfoInputV extends InfoInputBase
{
    public InfoInputV(LinearLayout parent)
    {
        super(parent, R.layout.info_input_vertical);
    }
}
