/*
 * Serializable item shown inside an editorial group banner, with the group's name, images,
 * description, plan flags and an order value. isEpisode turns the is_episode string into a boolean
 * and logs the value it checks.
 */
package com.ixletor.tvbmytv.model;

import android.util.Log;

import com.ixletor.tvbmytv.Common;

import java.io.Serializable;

public class EditorialGroupBannerItem implements Serializable {


    public String editorial_group_name;

    /**
     * One declaration creates two string fields, the app mpm image and the app image.
     */
    public String editorial_group_app_mpm_image
    ,editorial_group_app_image
            ;

    public String editorial_group_web_image;
    public String editorial_group_description;

    public String objClass;
    public String subscription_plan_id;
    public String is_subscription_plan;
    public String editorial_group_id;
    public String editorial_banner_item_id;
    /**
     * Order is a float, so fractional positions between items are possible.
     */
    public float editorial_banner_item_order;
    public String is_episode;
    public String editorial_label;

    /**
     * Each call first writes the converted is_episode value to the error log with an empty tag. It
     * then returns true only when that value equals "1", ignoring case.
     */
    public boolean isEpisode()
    {
        Log.e("","Common.convertAllTypeToString(is_episode)"+Common.convertAllTypeToString(is_episode));
        if (Common.convertAllTypeToString(is_episode).equalsIgnoreCase("1"))
            return true;
        else
            return false;
    }

}
