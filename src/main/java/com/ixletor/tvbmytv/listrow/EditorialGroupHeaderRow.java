/*
 * Builds a header row for a list that shows a title and a "show all" link. getView inflates the
 * layout only when no recycled view is passed in, keeps the two TextViews in a ViewHolder stored
 * as the view's tag, and then calls fill to bind this row's state. When the link is tapped, a
 * Bundle is passed to the row's ListEvent. For EditorialGroup targets, the group also supplies the
 * background and may override the text colour.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class EditorialGroupHeaderRow implements ListRow,ListRow.ListRowContext{
    public String title;
    ListEvent event;
    String type;
    public Object target;
    /**
     * Defaults to true, so rows built with the colour constructor always show the link.
     */
    boolean needLoadMore =  true;
    /**
     * When set, this must be a string that Color.parseColor accepts, such as "#FF0000", or fill
     * throws.
     */
    String color ;
    public EditorialGroupHeaderRow(Context ctx, String type,Object target,String title,String color,ListEvent event) {
        super();
        this.target = target;
        this.color = color;
        this.type = type;
        this.title = title;
        this.event = event;
    }
    /**
     * This constructor leaves color null, so fill uses the grey link and black title defaults.
     */
    public EditorialGroupHeaderRow(Context ctx, String type,Object target,String title, boolean needLoadMore,ListEvent event) {
        super();
        this.target = target;
        this.type = type;
        this.title = title;
        this.event = event;
        this.needLoadMore = needLoadMore;
    }
    @Override
    public String getViewTypeName() {
        return this.getClass().getSimpleName();
    }
    @Override
    public View getView(Context context, View convertView) {
        // The holder is built only at inflation. A recycled view already carries one in its tag,
        // and fill depends on that tag.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.list_editorial_group_header, null);
            ViewHolder holder = new ViewHolder();
            holder.txt_title = (TextView)convertView.findViewById(R.id.txt_title);
            holder.txt_more = (TextView)convertView.findViewById(R.id.txt_more);
            convertView.setTag(holder);
        }
        fill(convertView);
        return convertView;
    }
    @Override
    public View getView(View convertView) {
        return null;
    }
    /**
     * Because views are recycled, every call resets the colours, visibility, text and click
     * listener. Otherwise a property left unset would keep the value from whichever row last used
     * the view.
     */
    public void fill(View view){
        ViewHolder holder = (ViewHolder)view.getTag();
        // Colours are set first so that a non-empty EditorialGroup frontcolor further down can
        // override both.
        if(color!=null){
            holder.txt_title.setTextColor(Color.parseColor(color));
            holder.txt_more.setTextColor(Color.parseColor(color));
            holder.txt_more.setBackgroundDrawable(null);
        }else{
            holder.txt_more.setTextColor(App.me.getResources().getColor(R.color.grey));
            holder.txt_title.setTextColor(Color.parseColor("#000000"));
        }

        if(needLoadMore)
            holder.txt_more.setVisibility(View.VISIBLE);
        else
            holder.txt_more.setVisibility(View.GONE);
        holder.txt_title.setText(title);
        holder.txt_more.setText(view.getResources().getString(R.string.TXT_Show_All));
        if(target instanceof EditorialGroup){
            final EditorialGroup _target = (EditorialGroup)target;
            Common.setHomeViewsBg(_target,view);
            if(_target!=null && _target.frontcolor!=null && !_target.frontcolor.equalsIgnoreCase("")){
                // The override is gated on frontcolor being non-empty and parses frontcolor.
                holder.txt_more.setTextColor(Color.parseColor(_target.frontcolor));
                holder.txt_title.setTextColor(Color.parseColor(_target.frontcolor));
            }
            // The new listener replaces the one from the view's previous row. _target is captured
            // because the anonymous class needs a final reference.
            holder.txt_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(event!=null){
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "goEditorialGroup");
                        bundle.putString("type", type);
                        bundle.putSerializable("target", (EditorialGroup)target);
                        bundle.putSerializable("targetId", _target.editorial_group_id);
                        bundle.putSerializable("targetName", _target.editorial_group_name);
                        event.onRowBtnClick(v, EditorialGroupHeaderRow.this, bundle);
                    }
                }
            });
        }else{
            // For non-group targets, the only data sent is the row's type, passed as the action.
            holder.txt_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(event!=null){
                        Bundle bundle = new Bundle();
                        bundle.putString("action", type);
                        event.onRowBtnClick(v, EditorialGroupHeaderRow.this, bundle);
                    }
                }
            });
        }
    }
    /**
     * Caches the findViewById lookups so recycled views skip them in fill.
     */
    static class ViewHolder{
        TextView txt_title;
        TextView txt_more;
    }
}
