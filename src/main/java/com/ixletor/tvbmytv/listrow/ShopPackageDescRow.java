/*
 * Shows a package description row that sends a "buycoin" event to the ListEvent when tapped. Its
 * programme-count text is shown or removed according to needProgrammeNum. getView inflates the
 * layout once per view and keeps the count TextView in a ViewHolder in the tag; fill sets the
 * click handler and the visibility on each call.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class ShopPackageDescRow implements ListRow, ListRow.ListRowContext {

    ListEvent event;
    /**
     * Set at construction; fill reads it on every bind.
     */
    boolean needProgrammeNum;

    public ShopPackageDescRow(Context context, boolean needProgrammeNum , ListEvent listEvent) {
        this.needProgrammeNum = needProgrammeNum;
        this.event = listEvent;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View view) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_shop_package_desc, null);
            ViewHolder holder = new ViewHolder();
            holder.text_num_prog = (TextView) view.findViewById(R.id.text_num_prog);
            view.setTag(holder);
        }
        fill(view);
        return view;
    }

    static class ViewHolder {

        TextView text_num_prog;
    }


    public void fill(View view) {

        final ViewHolder holder = (ViewHolder) view.getTag();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("action", "buycoin");
                event.onRowBtnClick(v, ShopPackageDescRow.this, bundle);
            }
        });

       // Both branches set visibility because a recycled view may come from a row with the other
       // setting; GONE also frees the text's space, which INVISIBLE would not.
       if(needProgrammeNum){
           holder.text_num_prog.setVisibility(View.VISIBLE);
       }else{
           holder.text_num_prog.setVisibility(View.GONE);
       }

    }

    @Override
    public View getView(View view) {
        return null;
    }
}
