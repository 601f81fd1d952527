/*
 * Draws a group row whose horizontal pager shows one OtherItem card per entry in the group's
 * items, under a grey title and a visible "show all" link on a charcoal background. Taps on the
 * link and on a card both go to the row's ListEvent with a Bundle whose "action" value tells them
 * apart: "showAll" for the link, "goOtherItem" for a card. The GroupRow base inflates the layout
 * and owns the pager, and this class only styles the row, sizes the pager and supplies each page
 * and the page width.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.Group;
import com.ixletor.tvbmytv.widget.OtherItem;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.cydara.vod.R;

public class GroupOtherRow extends GroupRow {

    /**
     * The context is accepted but not kept; only the group and the listener are passed to the
     * base.
     */
    public GroupOtherRow(Context ctx, Group group, ListEvent l) {
        super(group, l);
    }

    @Override
    public void fill(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.tv_title.setText(target.name);
        holder.tv_more.setText(view.getResources().getString(R.string.TXT_Show_All));
        holder.tv_title.setTextColor(App.me.getResources().getColor(R.color.grey77));
        holder.main.setBackgroundColor(App.me.getResources().getColor(R.color.charcoal));
        LinearLayout.LayoutParams vpLayoutParams = (LinearLayout.LayoutParams) holder.velocityViewPager.getLayoutParams();

        // Half the screen width after 24dp of padding, less 8dp; for example, if dpToPx gives 72
        // for 24dp and 24 for 8dp on a 1080px screen, pageWidth is (1080 - 72) / 2 - 24 = 480.
        int pageWidth = (App.screenWidth() - App.dpToPx(24))/2 - App.dpToPx(8);

        // The pager height keeps cards at 150 high for every 160 wide, plus 16dp; with pageWidth
        // 480 this is 450 plus the 16dp value.
        vpLayoutParams.height = (int) (pageWidth * 150 / 160f) + App.dpToPx(16);
        holder.velocityViewPager.setLayoutParams(vpLayoutParams);

        holder.tv_more.setVisibility(View.VISIBLE);
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("action", "showAll");
                listEvent.onRowBtnClick(v, GroupOtherRow.this, b);
            }
        });
    }

    @Override
    public View setViewPagerItem(final ViewGroup container, final int pos) {

        OtherItem item = new OtherItem(container);
        item.setValue(target.items.get(pos));
        // Only the final card gets an 8dp right margin, so the row ends with a gap; every other
        // card gets zero.
        if(pos == target.items.size() - 1) ((LinearLayout.LayoutParams)item.container.getLayoutParams()).rightMargin = App.dpToPx(8);
        else ((LinearLayout.LayoutParams)item.container.getLayoutParams()).rightMargin = App.dpToPx(0);
        item.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The Bundle names no item or position, so the listener has only the tapped view
                // and this row to find which card was chosen.
                b.putString("action", "goOtherItem");
                listEvent.onRowBtnClick(v, GroupOtherRow.this, b);
            }
        });
        return item.getRoot();
    }

    @Override
    public Float setPageWidth(){
        // Each page takes 45% of the pager width, so two cards and part of a third fit on screen.
        return 0.45F;
    }
}
