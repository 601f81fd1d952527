/*
 * Shows one subscription plan the user can buy, with name, price, contract length and description
 * taken from the Subscription, and reports a tap to the ListEvent as a "buyplan" event. getView
 * inflates the layout and caches the four TextViews in a ViewHolder in the tag once per view; fill
 * rewrites all four on every call.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixletor.tvbmytv.model.Subscription;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class ShopPlanRow implements ListRow, ListRow.ListRowContext {

    ListEvent event;
    Subscription target;

    public ShopPlanRow(Context context, Subscription target, ListEvent listEvent) {
        this.target = target;
        this.event = listEvent;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View view) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_shop_plan, null);
            ViewHolder holder = new ViewHolder();
            holder.text_desc = (TextView) view.findViewById(R.id.text_desc);
            holder.text_length = (TextView) view.findViewById(R.id.text_length);
            holder.text_price = (TextView) view.findViewById(R.id.text_price);
            holder.text_title = (TextView) view.findViewById(R.id.text_title);
            view.setTag(holder);
        }
        fill(view);
        return view;
    }

    static class ViewHolder {

        TextView text_desc;
        TextView text_length;
        TextView text_price;
        TextView text_title;
    }


    public void fill(View view) {

        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.text_title.setText(target.subscription_pass_name);
        // Price and length are built by string concatenation, so a null field shows as the text
        // "null" and does not throw.
        holder.text_price.setText("HKD "+target.subscription_pass_selling_price);
        // Period and unit are joined with no space between them; e.g. "12" and "month" give
        // "12month contract".
        holder.text_length.setText(target.subscription_pass_period+target.subscription_pass_period_unit+" contract");
        holder.text_desc.setText(target.subscription_pass_description);

          view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "buyplan");
                // The bundle carries only the action; the plan can be reached only through the row
                // passed as the source.
                event.onRowBtnClick(v, ShopPlanRow.this, bundle);
            }
        });

    }

    @Override
    public View getView(View view) {
        return null;
    }
}
