/*
 * Gives each RecyclerView item one fixed inset on all four sides through the item-offset hook.
 */
package com.ixletor.tvbmytv.widget.recylerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps margin pixels free on every side of each cell.
 */
public class MarginDecorator extends RecyclerView.ItemDecoration {

    private final int margin;

    public MarginDecorator(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells get both insets: with margin 8 they sit 16 pixels apart, while list
        // edges get 8.
        outRect.set(margin, margin, margin, margin);
    }
}
