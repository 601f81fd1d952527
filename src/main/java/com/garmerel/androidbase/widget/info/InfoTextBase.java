/*
 * Display-only info row; it adds nothing to InfoBase's inflate-and-append.
 */
package com.garmerel.androidbase.widget.info;

import android.widget.LinearLayout;

public class InfoTextBase extends InfoBase
{
    public InfoTextBase(LinearLayout parent, int layout)
    {
        super(parent, layout);
    }
}
