/*
 * Filter with names in three languages, text for the "all" option and its selectable items.
 * getText localises the name, while getTrackingText always returns the English name.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.util.UtilLang;

import java.util.ArrayList;
import java.util.Locale;

public class Filter {

    public String filter_name_en;
    public String filter_name_tc;
    public String filter_name_sc;
    public String selected_all_text;

    public ArrayList<FilterItem> filter_items = new ArrayList<FilterItem>();

    /**
     * Checks English, then simplified Chinese, then traditional Chinese. Any other locale falls
     * back to the traditional Chinese name, not the English one used by CategoryItem and Channel.
     */
    public String getText()
    {
        if (UtilLang.getCurLang().equals(Locale.ENGLISH))
        {
            return filter_name_en;
        }
        else if (UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE))
        {
            return filter_name_sc;
        }
        else if (UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE))
        {
            return filter_name_tc;
        }
        return filter_name_tc;
    }

    /**
     * Always returns the English name, whatever the display language.
     */
    public String getTrackingText() {

        return filter_name_en;

    }

}
