/*
 * Renders the header above a pay-per-view programme. While the content can be bought, it shows a
 * price prompt with a purchase icon; once the content is owned, it shows the date until which it
 * can be watched. fill chooses the text from the PooledStatus, and a tap on the row sends a buyVOD
 * action to the ListEvent only while canPurchase is true.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.PooledStatus;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ProgrammeVodHeaderRow implements ListRow, ListRow.ListRowContext {
    PooledStatus target;
    ListEvent event;
    public String label;

    public ProgrammeVodHeaderRow(Context ctx, PooledStatus pooledStatus, ListEvent event) {
        this.event = event;
        this.target = pooledStatus;
    }

    @Override
    public String getViewTypeName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View v) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.list_title_vod_header, null);

            ViewHolder holder = new ViewHolder();
            // The text id comes from the com.cydara.crc R class, unlike the layout and
            // img_purchase ids.
            holder.text = (TextView) v.findViewById(com.cydara.crc.R.id.text);
            holder.img_purchase = v.findViewById(R.id.img_purchase);

            v.setTag(holder);
        }

        fill(v);
        return v;
    }

    @Override
    public View getView(View view) {
        return null;
    }

    static class ViewHolder {
        TextView text;
        View img_purchase;
    }

    public void fill(View v) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        try {
            // If both checks pass, the owned branch runs second and its text and icon state win;
            // if neither passes, the text and icon keep what they held before.
            if (target.canPurchase()) {
                holder.text.setText(String.format(App.me.getString(R.string.TXT_MSG_Buy_Confirm), ""+target.coin_price));
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
                holder.text.getLayoutParams().width = -2;
                holder.img_purchase.setVisibility(View.VISIBLE);
            }
            if (target.isOwned()) {
                Calendar calendar = Calendar.getInstance();
                // remain_time is in seconds
                calendar.setTimeInMillis(target.remain_time * 1000L + calendar.getTimeInMillis());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                String date = dateFormat.format(calendar.getTime());
                holder.text.setText(String.format(App.me.getString(R.string.TXT_Watch_Remaining), ""+date));
                // -1 is MATCH_PARENT, so the text takes the full width while the icon is gone.
                holder.text.getLayoutParams().width = -1;
                holder.img_purchase.setVisibility(View.GONE);
            }

        } catch(Exception e) {
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canPurchase is checked again at tap time, so the tap sends nothing once the
                // status no longer allows purchase.
                if (target.canPurchase()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "buyVOD");
                    event.onRowBtnClick(v, ProgrammeVodHeaderRow.this, bundle);
                }
            }
        });
    }
}
