/*
 * Describes a programme's pooled-subscription state and formats it for display. canPurchase and
 * isOwned test pooled_status case-insensitively, and getRemainTime formats remain_time through
 * Common and a localized string.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.cydara.vod.R;

public class PooledStatus {

    public long remain_time;
    public String pooled_status,programme_id;
        public int coin_price;
        public String subscription_item_type,subscription_item_name,android_phone_purchase_id,android_tablet_purchase_id;
    public boolean display_remain_time;
    public int subscription_item_id;

    public boolean canPurchase(){
        // A zero subscription_item_id blocks purchase even when the status is available.
        return pooled_status!= null && pooled_status.equalsIgnoreCase("available") && subscription_item_id!=0;
    }

    public boolean isOwned(){
        return pooled_status!= null && pooled_status.equalsIgnoreCase("pooled");
    }

    public String getRemainTime(){

        // remain_time is multiplied by 1000 before conversion, so 86400 becomes 86,400,000.
        String time = Common.longToDayRemain(remain_time*1000);


        return String.format(App.me.getString(R.string.TXT_SUB_Number_Day),time);
    }
}
