/*
 * Shows a single text line holding the label given at construction, inflating the layout once and
 * caching its TextView in a ViewHolder stored as the view's tag.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

public class EmptyListRow implements ListRow, ListRow.ListRowContext{
	@Override
	public String getViewTypeName (){
		return this.getClass().getSimpleName();
	}
	
	public String label;
	public EmptyListRow (Context context, String label ) {
		this.label = label;
	}
	
	
	@Override
	public View getView(Context context, View v) {
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.list_empty, null);
			ViewHolder holder = new ViewHolder();
			holder.text_empty = (TextView)v.findViewById(R.id.text_empty);
			v.setTag(holder);
		}
		// Runs for both new and recycled views, so a recycled view always gets this row's label.
		fill(v);
		return v;
	}	
	
	@Override
	public View getView(View arg0) {
		return null;
	}
	
	static class ViewHolder {
		TextView text_empty;
	}
	
	public void fill(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.text_empty.setText(label);
	}
}
