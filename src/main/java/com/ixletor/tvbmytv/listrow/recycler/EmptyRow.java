/*
 * A RecyclerView cell that shows a label in a placeholder row of a given pixel height, or
 * collapses when the height is zero or less. An optional background color is applied on every
 * bind.
 */
package com.ixletor.tvbmytv.listrow.recycler;

import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletor.tvbmytv.widget.recylerview.RecyclerCell;
import com.cydara.vod.R;

public class EmptyRow extends RecyclerCell {

	public String label;
	@ColorInt
	int bgColor = -2;
	int height;

	public EmptyRow(String label, int height) {
		this.label = label;
		this.height = height;
	}

	public EmptyRow(String label, int height, @ColorInt int bgColor) {
		this.label = label;
		this.height = height;
		this.bgColor = bgColor;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_dummy_row, parent, false);
		Holder holder = new Holder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		Holder holder = (Holder) viewHolder;
		bindViewHolderData(holder, position);
	}

	public void bindViewHolderData(Holder holder, final int position) {
		// Negative heights are clamped to 0, and the clamped value is stored back in the field.
		if (height < 0)
			height = 0;

		// With height 0 both the root and the content are GONE and take no space; the text and
		// color are still set.
		if (height == 0) {
			holder.layout_no_result.setVisibility(View.GONE);
			holder.rootView.setVisibility(View.GONE);
		} else {
			holder.layout_no_result.setVisibility(View.VISIBLE);
			holder.rootView.setVisibility(View.VISIBLE);
			// The pixel height is set on every visible bind, because a recycled holder may still
			// carry another row's height.
			holder.layout_no_result.getLayoutParams().height = height;
		}

		holder.text_no_result.setText(label);

		holder.rootView.setBackgroundColor(bgColor);
	}

	public static class Holder extends RecyclerView.ViewHolder {

		private View rootView;
		TextView text_no_result;
		View layout_no_result;

		public Holder(View convertView) {
			super(convertView);
			rootView = convertView;

			text_no_result = (TextView) convertView.findViewById(R.id.text_no_result);
			layout_no_result = convertView.findViewById(R.id.layout_no_result);
		}
	}
}
