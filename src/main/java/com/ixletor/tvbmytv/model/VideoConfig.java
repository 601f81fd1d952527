/*
 * Holds playback preferences that start from the static defaults, with every boolean option set to
 * true. The DEFAULT_ statics are not final, so reassigning them changes what later constructors
 * and fallback lookups use.
 */
package com.ixletor.tvbmytv.model;

public class VideoConfig implements Cloneable{
    public static String DEFAULT_QUALITY = "auto";
    public static String DEFAULT_AUDIO = "Cantonese";
    public static String DEFAULT_SUBTITLE = "tc";

    public String quality;
    public String audio;
    public String subtitle;
    public boolean isWifiOnly = true;
    public boolean isAutoPlay = true;
    public boolean isHardWareDecode = true;
    public boolean isNeedMobileUsageMsg = true;

    public VideoConfig(){
        quality = DEFAULT_QUALITY;
        audio = DEFAULT_AUDIO;
        subtitle = DEFAULT_SUBTITLE;
    }

    /**
     * super.clone makes a shallow field copy. Since the class implements Cloneable, Object.clone
     * does not throw, and the catch would only fall back to a fresh default config.
     */
    @Override
    public VideoConfig clone(){
        VideoConfig config;
        try {
            config = (VideoConfig)super.clone();
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
            config = new VideoConfig();
        }
        return config;
    }
}
