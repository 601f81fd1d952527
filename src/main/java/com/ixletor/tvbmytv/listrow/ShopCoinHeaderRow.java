/*
 * Shows the user's coin balance and how much of it expires a year from today, and turns a tap on
 * the row into a "buycoin" event for the ListEvent. fill reads the shared App.me.coinBalance each
 * time it runs, so rebinding the row picks up a changed balance.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ShopCoinHeaderRow implements ListRow, ListRow.ListRowContext {

    ListEvent event;

    public ShopCoinHeaderRow(Context context, ListEvent listEvent) {
        this.event = listEvent;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View view) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_shop_coin_header, null);
            ViewHolder holder = new ViewHolder();
            holder.text_coin = (TextView) view.findViewById(R.id.text_coin);
            holder.text_coin_next_year = (TextView) view.findViewById(R.id.text_coin_next_year);
            view.setTag(holder);
        }
        fill(view);
        return view;
    }

    static class ViewHolder {

        TextView text_coin;
        TextView text_coin_next_year;
    }


    public void fill(View view) {

        final ViewHolder holder = (ViewHolder) view.getTag();
        Log.e("", "tagfill coin");
        // With no balance loaded, the total reads "0" and the expiry line is blank.
        if (App.me.coinBalance == null) {
            holder.text_coin.setText("0");
        }else{
            holder.text_coin.setText(App.me.coinBalance.balance_total+"");
        }

        if (App.me.coinBalance == null) {
            holder.text_coin_next_year.setText("");
        } else {
            // The date is now plus one year, formatted with the default locale, so the month name
            // follows the device language.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, 1);
            SimpleDateFormat format = new SimpleDateFormat("d MMMM , yyyy");
            System.out.println();
            // The expiring amount is next year's balance minus this year's; e.g. 500 and 300 give
            // "200 going to be expired on " followed by the date.
            int nextyearWillExpiry = App.me.coinBalance.balance_next_year - App.me.coinBalance.balance_current_year;
            String desc = nextyearWillExpiry + " going to be expired on " + format.format(calendar.getTime());
            holder.text_coin_next_year.setText(desc + "");
        }


        // A new listener replaces any earlier one on a recycled view; the row itself is passed as
        // the event source.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "buycoin");
                event.onRowBtnClick(v, ShopCoinHeaderRow.this, bundle);
            }
        });

    }

    @Override
    public View getView(View view) {
        return null;
    }
}
