/*
 * Base for list rows that show a Group as a title over a horizontal VelocityViewPager of cards.
 * getView inflates the list_group layout once per new view and keeps a ViewHolder in its tag,
 * holding a ViewPagerManager whose PagerAdapter builds each page by calling setViewPagerItem on
 * its current row. Subclasses style the title, link and pager height in fill and supply pages.
 * When the list passes back a view built for another row, getView points the manager at this row
 * and its group and notifies the adapter, and because getItemPosition returns POSITION_NONE every
 * page is then rebuilt.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.model.Group;
import com.ixletor.tvbmytv.widget.VelocityViewPager;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public abstract class GroupRow implements ListRow, ListRow.ListRowContext {

    /**
     * Receives the clicks that subclasses report through onRowBtnClick.
     */
    ListEvent listEvent;
    /**
     * The group whose name and items this row shows.
     */
    Group target;

    public GroupRow(Group target, ListEvent l){
        this.listEvent = l;
        this.target = target;
    }

    @Override
    public String getViewTypeName() {
        return getClass().getSimpleName();
    }

    @Override
    public View getView(Context context, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, null);
            ViewHolder holder = new ViewHolder();
            holder.velocityViewPager = (VelocityViewPager) convertView.findViewById(R.id.pager);
            holder.viewPagerManager = new ViewPagerManager(holder.velocityViewPager);

            // Data must be set before load, because attaching the adapter makes the pager call
            // getCount, which reads target.items.
            holder.viewPagerManager.setData(target);
            holder.tv_title = (TextView) convertView.findViewById(R.id.txt_title);
            holder.tv_more = (TextView) convertView.findViewById(R.id.txt_more);
            holder.layout_sep = convertView.findViewById(R.id.layout_sep);
            holder.main = (LinearLayout) convertView.findViewById(R.id.main);
            ((ViewGroup)convertView).setClipChildren(true);
            convertView.setTag(holder);
            holder.viewPagerManager.load();
        }
        // fill runs on every call, both for a new view and for a recycled one, so subclass styling
        // is always reapplied.
        fill(convertView);

        ViewHolder _holder = (ViewHolder) convertView.getTag();

        // Both checks compare references; a recycled view keeps the manager, group and row of
        // whichever row built it, so either mismatch means the pages are stale.
        if(_holder.viewPagerManager.getData() != target || _holder.viewPagerManager.row != this){
            _holder.viewPagerManager.row = this;
            _holder.viewPagerManager.setData(target);
            // Since getItemPosition returns POSITION_NONE, this drops all current pages and asks
            // the new row for fresh ones.
            _holder.viewPagerManager.pagerAdapter.notifyDataSetChanged();
        }
        return convertView;
    }

    public abstract void fill(View view);

    @Override
    public View getView(View convertView) {
        return null;
    }

    static class ViewHolder {
        TextView tv_title;
        TextView tv_more;
        LinearLayout main;
        VelocityViewPager velocityViewPager;
        ViewPagerManager viewPagerManager;
        View layout_sep;
    }

    /**
     * The returned view is both the page and the key object handed back to destroyItem and
     * isViewFromObject, which compares by identity.
     */
    public abstract View setViewPagerItem(final ViewGroup container, final int pos);

    /**
     * Fraction of the pager width each page takes; subclasses override it to fit more or fewer
     * cards.
     */
    public Float setPageWidth(){
        return 0.45F;
    }

    public class ViewPagerManager {

        public VelocityViewPager viewPager;
        public Group target;
        /**
         * Starts as the row that created the manager; getView replaces it when a recycled view is
         * reused by another row.
         */
        private GroupRow row = GroupRow.this;

        private ViewPagerManager(VelocityViewPager vp) {
            this.viewPager = vp;
        }

        public void setData(Group t) {
            target = t;
        }

        public Group getData() {
            return target;
        }

        public void load() {
            viewPager.setAdapter(pagerAdapter);
        }

        public PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return target.items.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            // Recreate every page whenever the data set changes
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int pos) {

                View v = row.setViewPagerItem(container, pos);

                return v;
            }

            @Override
            public float getPageWidth(int position) {
                // This calls setPageWidth on the GroupRow that created the manager, not on row,
                // which getView may have changed.
                return setPageWidth();
            }
        };
    }
}
