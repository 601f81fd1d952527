/*
 * Plain record for one banner item: the group's name, app, app mpm and web images, and
 * description. Subscription plan flags and ids are held as strings.
 */
package com.ixletor.tvbmytv.model;

public class EditorialBannerItem {
    public String editorial_banner_item_id;
    public String editorial_group_name;
    public String editorial_group_id;
    public String editorial_group_app_mpm_image;

    public String editorial_group_app_image;
    public String editorial_group_web_image;
    public String editorial_group_description;
    public String is_subscription_plan;
    public String subscription_plan_id;
}
