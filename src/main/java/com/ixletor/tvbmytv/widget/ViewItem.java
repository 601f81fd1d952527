/*
 * Base for a view block: the constructor inflates the subclass's layout, makes it fill the parent
 * with weight 1, and appends it to the given container.
 */
package com.ixletor.tvbmytv.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class ViewItem {
    public View root;
    public abstract Integer setLayout();
    public abstract void setView();

    public ViewItem(ViewGroup main)
    {
        // setLayout runs inside this constructor, before the subclass's field initialisers.
        this.root= LayoutInflater.from(main.getContext()).inflate(setLayout(),null);
        this.root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        main.addView(this.root);
    }

    public View getRoot()
    {
        return this.root;
    }
}
