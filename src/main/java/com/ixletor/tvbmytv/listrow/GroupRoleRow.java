/*
 * Draws a group row whose horizontal pager shows one RoleItem card per entry in the group's items,
 * under a grey title and a visible "show all" link on a charcoal background. The link sends action
 * "showAll" and a card sends "goRoleItem" to the row's ListEvent in a Bundle. Sizing matches
 * GroupOtherRow except that each page takes 32% of the pager width, so cards are narrower and more
 * of them show at once.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.Group;
import com.ixletor.tvbmytv.widget.sidemenu.RoleItem;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.cydara.vod.R;

public class GroupRoleRow extends GroupRow {
    public GroupRoleRow(Context ctx, Group group, ListEvent l) {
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
        // (1080 - 72) / 2 - 24 = 480, giving a pager height of 450px plus 16dp.
        int pageWidth = (App.screenWidth() - App.dpToPx(24))/2 - App.dpToPx(8);

        vpLayoutParams.height = (int) (pageWidth * 150 / 160f) + App.dpToPx(16);
        holder.velocityViewPager.setLayoutParams(vpLayoutParams);

        holder.tv_more.setVisibility(View.VISIBLE);
        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("action", "showAll");
                listEvent.onRowBtnClick(v, GroupRoleRow.this, b);
            }
        });
    }

    @Override
    public View setViewPagerItem(final ViewGroup container, final int pos) {
        RoleItem item = new RoleItem(container);
        item.setValue(target.items.get(pos));
        // Only the last card gets an 8dp right margin, which leaves a gap at the end of the row.
        if(pos == target.items.size() - 1) ((LinearLayout.LayoutParams)item.container.getLayoutParams()).rightMargin = App.dpToPx(8);
        else ((LinearLayout.LayoutParams)item.container.getLayoutParams()).rightMargin = App.dpToPx(0);
        item.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The Bundle has no role data; the listener gets the tapped view and this row.
                b.putString("action", "goRoleItem");
                listEvent.onRowBtnClick(v, GroupRoleRow.this, b);
            }
        });
        return item.getRoot();
    }

    @Override
    public Float setPageWidth(){
        // At 0.32 of the pager width, three cards and part of a fourth fit on screen.
        return 0.32F;
    }
}
