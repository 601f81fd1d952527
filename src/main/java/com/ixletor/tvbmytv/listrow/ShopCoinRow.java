/*
 * Builds the list cell for a coin pack and reports a tap to the list's event handler with an
 * action bundle. The list groups rows for reuse by getViewTypeName, and getView fills either a
 * fresh cell or a recycled one.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

/**
 * One Go-coin pack on offer (the pack the shop's buy dialog names); tapping it sends "buycoin".
 */
public class ShopCoinRow implements ListRow, ListRow.ListRowContext {

    ListEvent event;

    public ShopCoinRow(Context context, ListEvent listEvent) {
        this.event = listEvent;
    }

    @Override
    public String getViewTypeName() {
        // Uses the runtime class, so a subclass reports its own name and its cells are kept apart
        // from this class's cells.
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View view) {
        // Inflated only when the list offers no cell to reuse; a recycled cell keeps its layout.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_shop_coin_pack, null);
        }
        // Set on every call, so a recycled cell reports the row it now shows, not the row it was
        // inflated for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "buycoin");
                event.onRowBtnClick(v, ShopCoinRow.this, bundle);
            }
        });
        return view;
    }

    @Override
    public View getView(View view) {
        return null;
    }
}
