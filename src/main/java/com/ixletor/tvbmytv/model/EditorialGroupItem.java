/*
 * Serializable programme tile inside an editorial group. Each flag has a plain copy and a sys_
 * copy that may hold numbers, strings or null. The is* methods read both copies: GoCoin and
 * possession need either copy to be "1", while pay needs every present copy to be free of "0".
 * getDesc builds the episode count line from number_of_episodes and has_catchup using localized
 * strings from the application object.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.cydara.vod.R;

import java.io.Serializable;
import java.util.ArrayList;

public class EditorialGroupItem implements Serializable {


    public String editorial_group_item_id;
    public String description_short;
    /**
     * Both poster lists start empty, so callers can iterate over them without a null check.
     */
    public ArrayList<ImageUrlItem> poster_image = new ArrayList<ImageUrlItem>();
    public ArrayList<ImageUrlItem> poster = new ArrayList<ImageUrlItem>();
    public Object view_count;
    public String name;
    public String number_of_episodes;
    public String title;
    public String programme_image;
    public String programme_name;
    public String programme_id;
    public String video_id;
    public String path;
    public String poster_200;
    public String poster_ori;
    public boolean is_new;
    public String first_time_onair;
    public String editorial_group_id;
    /**
     * Flags are untyped Objects; each is read only through Common.convertAllTypeToString and
     * compared with "1" or checked for "0".
     */
    public Object gotv_channel;
    public Object gocoin;
    public Object possess_video;
    public ArrayList<String> types = new ArrayList<String>();
    public Object is_pay;

    public Object has_catchup;



    /**
     * The sys_ fields mirror is_pay, gotv_channel, gocoin and possess_video, and each flag method
     * consults both copies.
     */
    public Object sys_is_pay;
    public Object sys_gotv_channel;
    public Object sys_gocoin;

    public Object sys_possess_video;
    public boolean isShowViewed = false;

    public String getViewCount()
    {
        return Common.convertAllTypeToString(view_count);
    }


    /**
     * True when either gocoin or sys_gocoin converts to "1", ignoring case.
     */
    public boolean isGoCoin()
    {
        return Common.convertAllTypeToString(gocoin).equalsIgnoreCase("1")|| Common.convertAllTypeToString(sys_gocoin).equalsIgnoreCase("1");

    }

    /**
     * Returns false for content that isPay does not treat as paid, whatever the channel flags
     * hold. For paid content it is true when either channel flag is "1".
     */
    public boolean isGoChannel()
    {
        return  isPay()?Common.convertAllTypeToString(gotv_channel).equalsIgnoreCase("1")|| Common.convertAllTypeToString(sys_gotv_channel).equalsIgnoreCase("1"):false;

    }

    public boolean isPossess()
    {
        return Common.convertAllTypeToString(possess_video).equalsIgnoreCase("1")|| Common.convertAllTypeToString(sys_possess_video).equalsIgnoreCase("1");
    }

    public boolean isGOTVPay()
    {
        // At least one pay flag must be non-null, and each non-null flag must not contain "0". For
        // example, is_pay 1 with sys_is_pay null gives true, while "10" contains a zero and gives
        // false.
        return (is_pay!=null || sys_is_pay!=null )&&
                (is_pay==null  || !Common.convertAllTypeToString(is_pay).contains("0")) &&
                (sys_is_pay==null || !Common.convertAllTypeToString(sys_is_pay).contains("0")) ;
    }
    public boolean isPay()
    {

        return (is_pay!=null || sys_is_pay!=null )&&
                (is_pay==null  || !Common.convertAllTypeToString(is_pay).contains("0")) &&
                (sys_is_pay==null || !Common.convertAllTypeToString(sys_is_pay).contains("0")) ;
    }


    /**
     * Returns "" when the episode total is "0". Otherwise it shows all episodes when has_catchup
     * is "0", and an "updated to" line for catch-up content.
     */
    public String getDesc(){
        String total = Common.convertAllTypeToString(number_of_episodes);
        String result = "";
        if (total.equalsIgnoreCase("0"))
        {

        }
        else
        {
            if (Common.convertAllTypeToString(has_catchup).equalsIgnoreCase("0"))
            {
                // This branch reads its text from App.context, while the other branches use
                // App.me.
                result = String.format(App.context.getString(R.string.TXT_All_Episode), number_of_episodes );
            }
            else
            {
                // an eight-character value is a yyyyMMdd date
                if (number_of_episodes!=null && number_of_episodes.length()==8)
                {
                    result =   String.format(App.me.getString(R.string.TXT_Updated_To), number_of_episodes.substring(0, 4)+"/"+number_of_episodes.substring(4, 6)+"/"+number_of_episodes.substring(6, 8));
                }
                else
                {
                    result =  String.format(App.me.getString(R.string.TXT_Updated_Episode),number_of_episodes );
                }
            }
        }

        return result;

    }

}
