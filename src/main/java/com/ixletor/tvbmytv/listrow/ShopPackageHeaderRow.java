/*
 * Supplies the package screen's banner cell to a list; getView inflates only when no cell is
 * offered for reuse, and binds nothing afterwards because the banner shows no data.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

/**
 * Fixed title banner at the top of the package screen.
 */
public class ShopPackageHeaderRow implements ListRow, ListRow.ListRowContext {

    ListEvent event;

    public ShopPackageHeaderRow(Context context, ListEvent listEvent) {
        this.event = listEvent;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View view) {
        // A recycled cell is returned untouched, since every banner looks the same.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_shop_package_banner, null);
        }
        return view;
    }

    @Override
    public View getView(View view) {
        return null;
    }
}
