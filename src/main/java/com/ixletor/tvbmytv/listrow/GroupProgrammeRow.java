/*
 * Draws a group row whose horizontal pager shows one ProgrammeItem card per entry in the group's
 * items, under a grey title and a visible "show all" link on a charcoal background. The link
 * reports action "showAll" and a card reports "goProgrammeItem" to the row's ListEvent in a
 * Bundle. The GroupRow base owns the layout and the pager; since this class does not override
 * setPageWidth, each page uses the base width of 45% of the pager.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.Group;
import com.ixletor.tvbmytv.widget.ProgrammeItem;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.cydara.vod.R;

public class GroupProgrammeRow extends GroupRow {

    public GroupProgrammeRow(Context ctx, Group group, ListEvent l) {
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

        // For example, if dpToPx gives 72 for 24dp and 24 for 8dp on a 1080px screen, pageWidth is
        // (1080 - 72) / 2 - 24 = 480.
        int pageWidth = (App.screenWidth() - App.dpToPx(24))/2 - App.dpToPx(8);

        // Programme cards are taller than wide, 290 high for every 200 wide; with pageWidth 480
        // the pager is 696px plus 16dp.
        vpLayoutParams.height = (int) (pageWidth * 290 / 200f) + App.dpToPx(16);
        holder.velocityViewPager.setLayoutParams(vpLayoutParams);

        holder.tv_more.setVisibility(View.VISIBLE);
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("action", "showAll");
                listEvent.onRowBtnClick(v, GroupProgrammeRow.this, b);
            }
        });
    }

    @Override
    public View setViewPagerItem(final ViewGroup container, final int pos) {
        ProgrammeItem item = new ProgrammeItem(container);
        item.setValue(target.items.get(pos));
        // The 8dp right margin goes only on the last card so the row ends with a gap.
        if(pos == target.items.size() - 1) ((LinearLayout.LayoutParams)item.container.getLayoutParams()).rightMargin = App.dpToPx(8);
        else ((LinearLayout.LayoutParams)item.container.getLayoutParams()).rightMargin = App.dpToPx(0);
        item.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The Bundle carries only the action, so the listener must work out the programme
                // from the view and this row.
                b.putString("action", "goProgrammeItem");
                listEvent.onRowBtnClick(v, GroupProgrammeRow.this, b);
            }
        });
        return item.getRoot();
    }
}
