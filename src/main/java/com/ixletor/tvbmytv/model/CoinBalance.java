/*
 * Plain holder of coin balances, total and per year, plus the last transaction date.
 */
package com.ixletor.tvbmytv.model;

public class CoinBalance {
    public int balance_total;
    public int balance_current_year;
    public int balance_next_year;
    public String last_tran_date;
}
