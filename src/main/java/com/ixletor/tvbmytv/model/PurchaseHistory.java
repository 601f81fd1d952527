/*
 * Holds one purchase record. price and remain_time are typed Object, so they hold whatever type
 * deserialization supplies. Each accessor turns them into text through
 * Common.convertAllTypeToString before comparing or parsing.
 */
package com.ixletor.tvbmytv.model;

import com.ixletor.tvbmytv.Common;

public class PurchaseHistory {
    public String subscription_plan_name;
    public String subscription_plan_type;
    public String subscription_item_type;
    public String subscription_plan_image;
    public String subscription_item_name;
    public String programme_id;
    public Object price;
    public Object remain_time;
    public String payment_gateway;
    public String name;
    public String remark;
    public String poster_image;
    public String transaction_date;
    public String reference_number;
    public String getPrice(){
        if(price == null)
            return "";
        else{
            String s = Common.convertAllTypeToString(price);
            return s;
        }
    }
    /**
     * Prefixes the currency code, e.g. a converted price of "30" shows as "HKD 30"; a null price
     * gives "" with no prefix.
     */
    public String getPriceDisplay(){
        if(price == null)
            return "";
        else{
            String s = Common.convertAllTypeToString(price);
            return "HKD "+s;
        }
    }

    /**
     * Any non-null value whose text is not "0" counts as valid, including the "-1" that isPerMonth
     * looks for.
     */
    public boolean isRemainValid(){
        if(remain_time!=null && !Common.convertAllTypeToString(remain_time).equalsIgnoreCase("0"))
            return true;
        else
            return false;
    }

    /**
     * The text "-1" marks the per-month case.
     */
    public boolean isPerMonth(){
        if(remain_time!=null && Common.convertAllTypeToString(remain_time).equalsIgnoreCase("-1"))
            return true;
        else
            return false;
    }

    /**
     * Parses the converted remain_time as a long. Any failure in conversion or parsing, such as
     * text containing a decimal point, gives 0.
     */
    public long getRemainTime(){
        long value = 0;
        try{
            String text = Common.convertAllTypeToString(remain_time);
            value = Long.parseLong(text);
        }catch (Exception e){}
        return value;
    }

    /**
     * True only when subscription_plan_type equals "single", ignoring case; null gives false.
     */
    public boolean isSingleType(){
        if(subscription_plan_type == null){
            return false;
        }else if(subscription_plan_type.equalsIgnoreCase("single")){
            return true;
        }else{
            return false;
        }
    }
}
