/*
 * Models one live channel: multilingual title and description, EPG lists, an ad descriptor and a
 * nested stream map. The stream map is walked by key path, HK then prirono-mobile-v2 or hls, to
 * decide whether ad insertion is on and which playback link to use. The casts in these walks are
 * unchecked, and any exception is caught and yields the default. Channel matching compares a
 * string against ad.channel first and then against the "path" entry of custom.
 */
package com.ixletor.tvbmytv.model;

import android.util.Log;

import com.ixletor.tvbmytv.Common;
import com.cydara.vod.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveChannel implements Serializable{

    public  MutliLangTitle title,description;

    public  ArrayList<LiveChannelEPG> epgs = new ArrayList<LiveChannelEPG>();

    public  ArrayList<LiveChannelEPG> todayEpgs = new ArrayList<LiveChannelEPG>();

    public  LiveChannelEPG curEPG, nextEPG,prevEPG;

    /**
     * Nested maps keyed by strings. The inner values must be Map<String,Object> or String for the
     * lookups below; otherwise a ClassCastException is caught and the default is returned.
     */
    public  Map<String,Object> stream = new HashMap<String,Object>();


    /**
     * Read only for its "path" entry, by matchChannelPath.
     */
    public Map custom;

    public String pre;

    public String banner;

    public LiveChannelAd ad;

    public String cover;

    public String post;

    /**
     * Returns ad.channel directly; unlike getChannelIcon, this requires ad to be set.
     */
    public String getChannelString(){
        return ad.channel;
    }

    /**
     * Returns 0 when ad or its channel is null, or when the mapped id matches none of the four
     * letters, so 0 means no icon.
     */
    public int getChannelIcon() {
        int _Icon = 0;
        if (ad != null && ad.channel != null) {

            if (Common.mapChannelIdString(ad.channel).equalsIgnoreCase("j")) {
                _Icon = (R.drawable.ic_epg_81);
            }else if (Common.mapChannelIdString(ad.channel).equalsIgnoreCase("b")) {
                _Icon = (R.drawable.ic_epg_82);
            }else if (Common.mapChannelIdString(ad.channel).equalsIgnoreCase("c")) {
                _Icon = (R.drawable.ic_epg_83);
            }else if (Common.mapChannelIdString(ad.channel).equalsIgnoreCase("a")) {
                _Icon=(R.drawable.ic_epg_85);
            }

        }

        return _Icon;
    }


    /**
     * A case-insensitive match on ad.channel wins; otherwise the custom path is tried. An unset ad
     * or channel throws inside the try and yields false without the path ever being tried.
     */
    public boolean matchChannelString(String channel){
        try {
            if (ad.channel.equalsIgnoreCase(channel)){
                return true;
            }else {
                return matchChannelPath(channel);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public boolean matchChannelPath(String channel){
        try {
            // A missing "path" key throws on toString and is caught, giving false.
            if (custom!= null && custom.get("path").toString().equalsIgnoreCase(channel)){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when HK/prirono-mobile-v2/enable_insert is "yes"; every other path returns
     * false.
     */
    public boolean isEnableAdInsert(){
        try {
            if (stream.containsKey("HK")) {

                Map<String,Object> tempHK = (Map<String,Object>) stream.get("HK");
                if (tempHK.containsKey("prirono-mobile-v2")) {

                    Map<String,Object> prirono = (Map<String,Object> )tempHK.get("prirono-mobile-v2");
                    if (prirono.containsKey("enable_insert")) {
                        // The cast assumes enable_insert holds a String; any other type throws
                        // ClassCastException and ends in false.
                        if (((String)prirono.get("enable_insert")).equalsIgnoreCase("yes")) {
                            return true;
                        }else {
                            if (prirono.containsKey("no_insert"))
                            {
                            }
                        }
                    }
                } else  {
                    if (tempHK.containsKey("hls"))
                    {
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Link order: the insert or no_insert prirono link chosen by enable_insert, skipping blank
     * values, then HLS ABR, then "".
     */
    public String getLiveLink(){
        try {
            if (stream.containsKey("HK")) {

                Map<String,Object> tempHK = (Map<String,Object>) stream.get("HK");
                if (tempHK.containsKey("prirono-mobile-v2")) {

                    Map<String,Object> prirono = (Map<String,Object> )tempHK.get("prirono-mobile-v2");
                    if (prirono.containsKey("enable_insert")) {
                        // A prirono map without enable_insert skips both links and goes straight
                        // to the HLS lookup; a non-String enable_insert throws and returns "".
                        if (((String)prirono.get("enable_insert")).equalsIgnoreCase("yes")) {
                            if (prirono.containsKey("insert"))
                            {
                                String retVal;
                                retVal = (String)prirono.get("insert");
                                Log.d("","getLiveLink Live channel link"+retVal);
                                if (!retVal.trim().equals(""))
                                {
                                    return retVal;
                                }
                            }
                        }else {
                            if (prirono.containsKey("no_insert"))
                            {
                                String retVal;

                                retVal = (String)prirono.get("no_insert");
                                Log.d("","getLiveLink Live channel link"+retVal);
                                if (!retVal.trim().equals(""))
                                {
                                    return retVal;
                                }
                            }
                        }
                    }
                }
                // fall back to the HLS stream
                if (tempHK.containsKey("hls"))
                {
                    // Also reached when prirono-mobile-v2 yields no non-blank link; for example,
                    // enable_insert "yes" with insert "  " returns the hls ABR link.
                    Map<String,Object> hls = (Map<String,Object>) tempHK.get("hls");
                    if (hls.containsKey("ABR"))
                    {
                        String retVal;

                        retVal = (String)hls.get("ABR");
                        Log.d("","getLiveLink Live channel link"+retVal);

                        // The ABR link is returned even if blank, unlike the prirono links.
                        return retVal;
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returned when HK or ABR is missing, or when any cast or lookup throws.
        return "";
    }
}
