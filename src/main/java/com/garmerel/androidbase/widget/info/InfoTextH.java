/*
 * InfoTextBase fixed to the info_text_horizontal layout, with no behavior of its own.
 */
package com.garmerel.androidbase.widget.info;

import android.widget.LinearLayout;

import com.garmerel.androidbase.R;

public class InfoTextH extends InfoTextBase
{
    public InfoTextH(LinearLayout parent)
    {
        super(parent, R.layout.info_text_horizontal);
    }
}
