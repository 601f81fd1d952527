/*
 * InfoTextBase fixed to the info_text_vertical layout, with no behavior of its own.
 */
package com.garmerel.androidbase.widget.info;

import android.widget.LinearLayout;

import com.garmerel.androidbase.R;

public class InfoTextV extends InfoTextBase
{
    public InfoTextV(LinearLayout parent)
    {
        super(parent, R.layout.info_text_vertical);
    }
}
