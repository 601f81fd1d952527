/*
 * Holds one server-supplied prompt entry, keyed by location and by whether a given package is
 * installed, with text, video and image variants for each language. The getters choose a variant
 * from UtilLang.getCurLang() and, for images, from App.isTablet. The class is Serializable so a
 * whole entry can travel as an Intent extra.
 */
package com.ixletor.tvbmytv.migration;

import android.text.TextUtils;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.util.UtilLang;

import java.io.Serializable;
import java.util.Locale;

public class Migration implements Serializable {
    public String location;
    public int mytv_super_installed;
    public String message_en;
    public String message_tc;
    public String message_sc;
    public int is_shown;
    public int show_later_btn;
    public int show_download_btn;
    public String video_path_en;
    public String video_path_sc;
    public String video_path_tc;
    public String tablet_image_en;
    public String tablet_image_tc;
    public String tablet_image_sc;
    public String phone_image_en;
    public String phone_image_tc;
    public String phone_image_sc;

    /**
     * English picks message_en, simplified Chinese picks message_sc, and every other locale falls
     * back to message_tc; getVideoPath below follows the same rule.
     */
    public String getMessage() {
        return UtilLang.getCurLang().equals(Locale.ENGLISH) ? message_en : UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE) ? message_sc : message_tc;
    }

    public boolean isSameLocation(String location){
        // A null or empty argument gives false; otherwise the match ignores case, so "hk" matches
        // a stored "HK".
        return !TextUtils.isEmpty(location) && location.equalsIgnoreCase(this.location);
    }

    public String getVideoPath(){
        return UtilLang.getCurLang().equals(Locale.ENGLISH) ? video_path_en : UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE) ? video_path_sc : video_path_tc;
    }

    public boolean canGoPlayer(){
        return !TextUtils.isEmpty(getVideoPath());
    }

    /**
     * The fallback differs from the message and video getters: English and traditional Chinese are
     * matched, and any other locale gets the _sc image.
     */
    public String getImage(){
        if(App.isTablet){
            return UtilLang.getCurLang().equals(Locale.ENGLISH) ? tablet_image_en : UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE) ? tablet_image_tc : tablet_image_sc;
        }else{
            return UtilLang.getCurLang().equals(Locale.ENGLISH) ? phone_image_en : UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE) ? phone_image_tc : phone_image_sc;
        }
    }

    /**
     * True only when show_later_btn is 0: 0 becomes "0" and matches, while 1 or -1 do not.
     */
    public boolean isForceUpgrade() {
        return "0".equals(show_later_btn+"");
    }
}
