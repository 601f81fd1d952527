/*
 * Holds a subscription offer with two groups of fields: a fixed-period pass (prices, start and end
 * time, period and unit) and a recurring plan (frequency, price, free period and unit). Every
 * value, including prices and times, is kept as a string, so callers must parse them before doing
 * arithmetic or comparisons.
 */
package com.ixletor.tvbmytv.model;

public class Subscription  {
    public String item_type;
    public String subscription_pass_id;
    public String subscription_plan_name;
    public String subscription_pass_name;
    public String subscription_pass_description;
    public String subscription_pass_original_price;
    public String subscription_pass_selling_price;
    public String subscription_pass_start_time;
    public String subscription_pass_end_time;
    public String subscription_pass_period;
    public String subscription_pass_period_unit;
    public String subscription_recurring_id;
    public String subscription_recurring_name;
    public String subscription_recurring_description;
    public String subscription_recurring_frequency;
    public String subscription_recurring_selling_price;
    public String subscription_recurring_start_time;
    public String subscription_recurring_end_time;
    public String subscription_recurring_free_period;
    public String subscription_recurring_free_period_unit;
    public String subscription_recurring_period;
}
