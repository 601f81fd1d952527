/*
 * Reuses ShopCoinRow's layout and "buycoin" tap; getViewTypeName returns this subclass's simple
 * name, so lists treat it as a separate view type.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;

import com.garmerel.androidbase.widget.list.ListEvent;

/**
 * The coin pack row of the purchases screen's coin tab: the shop's coin pack, under its own view
 * type.
 */
public class ProfileMyPurchaseCoinRow extends ShopCoinRow {

    public ProfileMyPurchaseCoinRow(Context context, ListEvent listEvent) {
        super(context, listEvent);
    }
}
