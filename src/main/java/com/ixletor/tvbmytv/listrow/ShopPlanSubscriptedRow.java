/*
 * Shows a subscription the user already holds: its name and end time, taken from either the
 * recurring or the pass fields of the Subscription. getView inflates the layout once per view and
 * keeps both TextViews in a ViewHolder in the tag; fill picks which set of fields to show on every
 * call.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixletor.tvbmytv.model.Subscription;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class ShopPlanSubscriptedRow implements ListRow, ListRow.ListRowContext {

    ListEvent event;
    Subscription target;

    public ShopPlanSubscriptedRow(Context context, Subscription target, ListEvent listEvent) {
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
            view = LayoutInflater.from(context).inflate(R.layout.list_shop_plan_subscripted, null);
            ViewHolder holder = new ViewHolder();
            holder.text_title = (TextView) view.findViewById(R.id.text_title);
            holder.text_expiry = (TextView) view.findViewById(R.id.text_expiry);
            view.setTag(holder);
        }
        fill(view);
        return view;
    }

    static class ViewHolder {

        TextView text_title;
        TextView text_expiry;

    }


    public void fill(View view) {

        final ViewHolder holder = (ViewHolder) view.getTag();

        // An item_type of "recurring", in any letter case, selects the recurring fields; any other
        // value selects the pass fields, and a null item_type throws NullPointerException here.
        if(target.item_type.equalsIgnoreCase("recurring")){
            holder.text_title.setText(target.subscription_recurring_name);
            // End times are shown as stored, with no date formatting.
            holder.text_expiry.setText(target.subscription_recurring_end_time);
        }else{
            holder.text_title.setText(target.subscription_pass_name);
            holder.text_expiry.setText(target.subscription_pass_end_time);
        }


        // The listener does nothing, so a tap makes the row respond but sends no event to the
        // ListEvent.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public View getView(View view) {
        return null;
    }
}
