/*
 * Lays out all of a list's categories side by side in one horizontal container. Each category
 * shows its big image, or a default picture when it has none, with its name below. getView
 * inflates the row once and sets the container height from a column count. fill then clears the
 * container and, for each target, calls fillCategoryItemView to inflate and add an item, and
 * setLayoutParams to set its width. A tap reports "goCategory" with the CategoryItem under the key
 * "category".
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.CategoryItem;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class CategoryItemRow implements ListRow, ListRow.ListRowContext {

    int PAD = App.dpToPx(8);

    ArrayList<CategoryItem> targets;
    ListEvent event;
    Context context;

    public CategoryItemRow(Context ctx, ArrayList<CategoryItem> target, ListEvent event) {
        this.targets = target;
        this.event = event;
        this.context = ctx;
    }

    static class ViewHolder {
        LinearLayout container;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context c, View view) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(c).inflate(R.layout.list_category_item, null);
            holder = new ViewHolder();
            holder.container = (LinearLayout) view.findViewById(R.id.container);

            int count;
            // Tablet portrait uses 3 columns, tablet landscape 4, and a phone 2.
            count = App.isTablet ? (App.me.isPortrait() ? 3 : 4) : 2;

            int itemWidth = (App.screenWidth() - PAD * 3) / count;

            // The height keeps a 575:323 image ratio plus space below. For example, with a 1080px
            // screen, a 24px PAD and 3 columns, itemWidth is 336 and the image part is 336/575*323
            // = 188, before App.dpToPx(8) and App.dpToPx(24) are added.
            view.findViewById(R.id.container).getLayoutParams().height = (int) ((float) itemWidth / 575.0f * 323.0f) + App.dpToPx(8) + App.dpToPx(24);

            view.setTag(holder);
        }

        fill(view);
        return view;
    }

    @Override
    public View getView(View view) {
        return null;
    }

    public void fill(View v) {

        ViewHolder holder = (ViewHolder) v.getTag();

        // Clearing first keeps a recycled view from showing the previous row's categories next to
        // the new ones.
        holder.container.removeAllViews();

        if (targets.size() > 0) {
            for (int i = 0; i < targets.size(); i++) {
                View itemView = fillCategoryItemView(holder.container, targets.get(i));
                setLayoutParams(itemView);
            }
        }
    }

    public View fillCategoryItemView(LinearLayout lContainer, final CategoryItem category) {
        // The item is inflated with the constructor's Context, not with the one passed to getView.
        View v = LayoutInflater.from(context).inflate(R.layout.part_category_item, null);

        // A null or empty img_big falls back to the default_mpm drawable. Otherwise every
        // backslash is removed before loading, so a\/b becomes a/b.
        if(category.img_big != null && !category.img_big .equalsIgnoreCase("")){
            AppImageLoader.loadImg(category.img_big.replace("\\",""), (ImageView) v.findViewById(R.id.img));
        } else  {
            ((ImageView)v.findViewById(R.id.img)).setImageResource(R.drawable.default_mpm);
        }
        TextView txt = (TextView) v.findViewById(R.id.txt);
        txt.setText(category.getName());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a null event the tap is ignored instead of throwing.
                if(event != null){
                    Bundle b = new Bundle();
                    b.putString("action", "goCategory");
                    b.putSerializable("category", category);
                    event.onRowBtnClick(v, CategoryItemRow.this, b);
                }
            }
        });

        lContainer.addView(v);

        return v;
    }

    public void setLayoutParams(View v) {

        int count;
        count = App.isTablet ? (App.me.isPortrait() ? 3 : 4) : 2;

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Each item is (screenWidth - PAD) / count wide. With 1080px, a 24px PAD and 3 columns
        // that is 352px, whatever the number of targets.
        llp.width = (App.screenWidth() - PAD) / count;
        v.setLayoutParams(llp);
    }
}
