/*
 * Info row with a text field; its layout must contain R.id.info_input_box, an EditText.
 */
package com.garmerel.androidbase.widget.info;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.garmerel.androidbase.R;

public class InfoInputBase extends InfoBase
{
    public EditText input_box;

    public InfoInputBase(LinearLayout parent, int layout)
    {
        super(parent, layout);
        // Null if the layout has no view with that id; a view with that id that is not an EditText
        // throws ClassCastException.
        input_box = (EditText) self.findViewById(R.id.info_input_box);
    }
}
