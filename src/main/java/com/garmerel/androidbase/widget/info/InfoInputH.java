/*
 * Horizontal input row built by InfoInputBase from info_input_horizontal. It adds an action image
 * button and a way to set the input box's key listener.
 */
package com.garmerel.androidbase.widget.info;

import android.text.method.KeyListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garmerel.androidbase.R;
import com.garmerel.androidbase.util.Ran;

public class InfoInputH extends InfoInputBase
{
    public ImageButton action_btn;

    public InfoInputH(LinearLayout parent)
    {
        super(parent, R.layout.info_input_horizontal);

        action_btn = (ImageButton) self.findViewById(R.id.info_input_action_btn);
        // Replaces the button's layout id with one from Ran.ranInt, rather than keep the id every
        // row inflated from this layout shares.
        action_btn.setId(Ran.ranInt());
    }

    public void setKeyListener(KeyListener listener)
    {
        input_box.setKeyListener(listener);
    }
}
