/*
 * Inflates the row layout into itself and keeps the icon and title views found there, which the
 * setters and getImageView then use.
 */
package com.ixletor.tvbmytv.widget.sidemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydara.vod.R;

/**
 * One row of the side menu: an icon and a title. Subclasses that build their own rows use the
 * one-argument constructor and inflate into this view in their own initViews.
 */
public class ResideMenuItem extends LinearLayout {

    private ImageView iv_icon;
    private TextView tv_title;

    /**
     * Leaves iv_icon and tv_title null, so setIcon and setTitle throw NullPointerException until
     * initViews has run.
     */
    public ResideMenuItem(Context context) {
        super(context);
    }

    public ResideMenuItem(Context context, int icon, String title) {
        super(context);
        initViews(context);
        setIcon(icon);
        setTitle(title);
    }

    public void initViews(Context context) {
        // With this view as the root, the layout's views become children of the row.
        LayoutInflater.from(context).inflate(R.layout.reside_menu_item, this);
        iv_icon = (ImageView) findViewById(R.id.iv_reside_menu_icon);
        tv_title = (TextView) findViewById(R.id.tv_reside_menu_title);
    }

    public void setIcon(int icon) {
        iv_icon.setImageResource(icon);
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setTitle(int title) {
        tv_title.setText(title);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public ImageView getImageView() {
        return iv_icon;
    }
}
