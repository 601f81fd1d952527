/*
 * Holds one linked item (image, url, type and target ids) with a caption in three languages.
 * getCaption returns the caption for the current language and uses caption_tc for any other
 * language; the result is null when that field was never set.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.util.UtilLang;

import java.io.Serializable;
import java.util.Locale;

public class Webmpm implements Serializable {
    public String image;
    public String programme_id;
    public String url;
    public String thumbnail;
    public String type;
    public String caption;
    public String caption_en;
    public String caption_sc;
    public String caption_tc;
    public String type_item_id;
    public String video_id;
    public String channel_path;
    public String name;

    public String getCaption(){
        if(UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE)){
            return caption_tc;
        }else if(UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE)){
            return caption_sc;
        }else if(UtilLang.getCurLang().equals(Locale.ENGLISH)){
            return caption_en;
        }
        return caption_tc;
    }
}
