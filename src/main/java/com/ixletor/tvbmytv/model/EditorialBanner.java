/*
 * Editorial banner with an id, name and status, and an item list that starts empty.
 */
package com.ixletor.tvbmytv.model;

import java.util.ArrayList;

public class EditorialBanner {


    public ArrayList<EditorialBannerItem> items = new ArrayList<EditorialBannerItem>();

    public String id;
    public String name;
    public String status;

}
