/*
 * Plain record of one coin transaction. The amount is kept as a string and action_info is left
 * untyped.
 */
package com.ixletor.tvbmytv.model;

public class CoinTransaction {
    public int transaction_id;
    public String transaction_time;
    public int count;
    public String tran_amount;
    public String tran_type;
    public String action;
    public String remark;
    public Object action_info;
}
