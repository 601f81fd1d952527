/*
 * A horizontally paged list row of poster cards for an editorial group, whose targets may mix
 * EditorialGroupItem and FlattenedEditorialGroupItem entries. getView inflates or reuses the
 * layout and stores its holder in a field. fill reads that field, creates the pager adapter once
 * per holder and reloads the adapter's data when rows share a view type. The adapter caps the page
 * count at maxSize and builds each card according to the item's class. Taps are reported through
 * the ListEvent with the item, its id and the group in a Bundle.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.EditorialGroup;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.FlattenedEditorialGroupItem;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.VelocityViewPager;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class EditorialGroup1Row implements ListRow, ListRow.ListRowContext {

	public ArrayList<?> targets;
	ListEvent event;

	int curPos;
	public EditorialGroup group;

	/**
	 * When changeTypeName is true, this number is appended to the view type name, giving each row
	 * number its own type.
	 */
	int rowNum = 0;
	boolean forceReload = false;
	boolean changeTypeName = true;
	/**
	 * Upper limit on the page count, checked before the padding rule; setMaxSize changes it.
	 */
	int maxSize = 10;

	static int SEP = App.dpToPx(16);
	ViewHolder holder;
	/**
	 * Card width in pixels; it drives the pager height, the page count and each page's width
	 * fraction.
	 */
	int width = App.dpToPx(140);

	public EditorialGroup1Row(Context ctx, EditorialGroup group, ArrayList<?> targets, int rowNum, ListEvent event) {
		this.targets = targets;
		this.event = event;
		this.rowNum = rowNum;
		this.group = group;
	}

	public EditorialGroup1Row(Context ctx, ArrayList<?> targets, int rowNum, ListEvent event) {
		this.targets = targets;
		this.event = event;
		this.rowNum = rowNum;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public void setForceReload(boolean forceReload) {
		this.forceReload = forceReload;
	}

	public void setChangeTypeName(boolean changeTypeName) {
		this.changeTypeName = changeTypeName;
	}

	public void release() {
		if (holder != null) {
			holder.pager.setAdapter(null);
			holder.pager.removeAllViews();
			holder.pagerAdapter = null;
			holder = null;
		}
	}

	@Override
	public String getViewTypeName() {
		// rowNum 3 gives "EditorialGroup1Row3"; with changeTypeName false, every instance reports
		// "EditorialGroup1Row".
		return changeTypeName ? getClass().getSimpleName() + rowNum : getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {

		if (forceReload) {
			forceReload = false;
			convertView = null;
		}

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_editorial_group1, null);
			// The pager height keeps a 640:440 poster ratio to the card width, so a 420px width
			// gives (int)(420*640/440) = 610px.
			convertView.findViewById(R.id.layout_pager).getLayoutParams().height = (int) (width * 640f / 440f);

			convertView.setTag(holder = initHolder(convertView));
		} else
			holder = (ViewHolder) convertView.getTag();
		// This must be assigned before fill, which reads the field rather than the view's tag.
		this.holder = holder;
		fill(convertView);
		return convertView;
	}

	@Override
	public View getView(View convertView) {
		return null;
	}

	ViewHolder initHolder(View convertView) {
		ViewHolder holder = new ViewHolder();

		holder.pager = (VelocityViewPager) convertView.findViewById(R.id.pager);
		holder.pager.setOffscreenPageLimit(1);

		return holder;
	}

	public void fill(View view) {
		Common.setHomeViewsBg(group, view);
		// The adapter is built once per holder, so a reused view keeps its adapter, listener and
		// pages across binds.
		if (holder.pagerAdapter == null) {
			holder.pagerAdapter = new EditorialGroupPagerAdapter();
			holder.pagerAdapter.setData(targets);

			holder.pager.setOnPageChangeListener(new VelocityViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					curPos = position;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

			holder.pager.setAdapter(holder.pagerAdapter);
			holder.pagerAdapter.notifyDataSetChanged();
		}
		// When rows share one view type, a reused view may carry an adapter built for another
		// row's list, so the data is reset and the pages are rebuilt on every bind.
		if (!changeTypeName) {
			holder.pagerAdapter.setData(targets);
			holder.pagerAdapter.notifyDataSetChanged();
		}

	}

	static class ViewHolder {
		public VelocityViewPager pager;
		public EditorialGroupPagerAdapter pagerAdapter;
	}

	public class EditorialGroupPagerAdapter extends PagerAdapter {

		/**
		 * The adapter's own list reference, pointed at the row's targets by fill through setData.
		 */
		public ArrayList<?> targets;

		public ArrayList<?> getData() {
			return targets;
		}

		public void setData(ArrayList<?> targets) {
			this.targets = targets;
		}

		// capped at maxSize; with few items, pad with empty pages so the pager spans the screen width
		@Override
		public int getCount() {
			// With a 1080px screen and a 420px width, 1080/420 = 2, so 2 items give 3 pages, 5
			// items give 5, and 15 items are cut to the default maxSize of 10.
			return targets.size() > maxSize ? maxSize : (targets.size() <= App.screenWidth() / width ? (App
					.screenWidth() / width + 1) : targets.size());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View rootView = null;

			// Padding positions get no view, and an entry of any class other than the two handled
			// here also yields null.
			if (targets.size() <= position) {
				return rootView;
			}

			if (targets.get(position) instanceof EditorialGroupItem) {
				rootView = bindEditorialItem(container, position);
			} else if (targets.get(position) instanceof FlattenedEditorialGroupItem) {
				rootView = bindFlattenedEditorialGroupItem(container, position);
			}
			return rootView;
		}

		@Override
		public float getPageWidth(int position) {
			return (float) width / (float) App.screenWidth();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clearing the drawable drops the card's hold on its image. A root that is not a
			// LinearLayout is only logged, and the view is removed either way.
			Log.e("", "[EditorialGroup1Row] destroyItem " + position);
			if (object != null) {
				try {
					LinearLayout layout = (LinearLayout) object;
					ImageView img_banner = (ImageView) layout.findViewById(R.id.img_banner);
					img_banner.setImageDrawable(null);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			container.removeView((View) object);
		}

		public View bindFlattenedEditorialGroupItem(ViewGroup container, int position) {
			View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.part_editorial_item_type_1,
					null);

			View layout_banner = rootView.findViewById(R.id.layout_banner);
			// The right margin goes to the final page index only. When padding pages exist, the
			// last real card is not that index: with 2 items in 3 pages, index 1 gets 0dp.
			if (position == getCount() - 1) {
				((LinearLayout.LayoutParams) layout_banner.getLayoutParams()).rightMargin = App.dpToPx(8);
			} else {
				((LinearLayout.LayoutParams) layout_banner.getLayoutParams()).rightMargin = App.dpToPx(0);
			}

			ImageView img_banner = (ImageView) rootView.findViewById(R.id.img_banner);
			final FlattenedEditorialGroupItem editorialGroupProgrammeItem = (FlattenedEditorialGroupItem) targets
					.get(position);
			// A null or empty poster falls back to the bundled default poster.
			if (editorialGroupProgrammeItem.poster_ori != null && !editorialGroupProgrammeItem.poster_ori.equalsIgnoreCase("")) {
				AppImageLoader.loadImg(editorialGroupProgrammeItem.poster_ori, img_banner,
						(int) (App.dpToPx(140) * 640f / 440f));
			} else {
				img_banner.setImageResource(R.drawable.as_default_poster);
			}

			TextView txt_title = (TextView) rootView.findViewById(R.id.txt_title);
			txt_title.setText(editorialGroupProgrammeItem.title);

			TextView txt_desc = (TextView) rootView.findViewById(R.id.txt_desc);
			// Items not possessed show the coming-soon text in green. Otherwise the matched field
			// is shown in grey only when it is non-empty.
			if (!editorialGroupProgrammeItem.isPossess()) {
				txt_desc.setTextColor(App.me.getResources().getColor(R.color.green));
				txt_desc.setText(App.me.getString(R.string.TXT_Coming_Soon));
			} else {
				txt_desc.setTextColor(App.me.getResources().getColor(R.color.grey));
				if (!editorialGroupProgrammeItem.getMatchedField().equalsIgnoreCase("")) {
					txt_desc.setText(editorialGroupProgrammeItem.getMatchedField());
				}

			}

			// The tap passes the item, its programme id and this row's group, which is null when
			// the constructor without a group was used.
			img_banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Bundle bundle = new Bundle();

					bundle.putString("action", "goEditorialItem");
					bundle.putSerializable("target", editorialGroupProgrammeItem);
					bundle.putString("targetId", editorialGroupProgrammeItem.programme_id);
					bundle.putSerializable("group", group);
					event.onRowBtnClick(v, EditorialGroup1Row.this, bundle);
				}
			});

			container.addView(rootView);
			return rootView;
		}

		public View bindEditorialItem(ViewGroup container, int position) {
			View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.part_editorial_item_type_1,
					null);

			View layout_banner = rootView.findViewById(R.id.layout_banner);

			if (position == getCount() - 1) {
				((LinearLayout.LayoutParams) layout_banner.getLayoutParams()).rightMargin = App.dpToPx(8);
			} else {
				((LinearLayout.LayoutParams) layout_banner.getLayoutParams()).rightMargin = App.dpToPx(0);
			}

			ImageView img_banner = (ImageView) rootView.findViewById(R.id.img_banner);
			final EditorialGroupItem editorialGroupProgrammeItem = (EditorialGroupItem) targets.get(position);
			if (editorialGroupProgrammeItem.programme_image != null
					&& !editorialGroupProgrammeItem.programme_image.equalsIgnoreCase("")) {
				AppImageLoader.loadImg(editorialGroupProgrammeItem.programme_image, img_banner,
						(int) (App.dpToPx(140) * 640f / 440f));
			} else {
				img_banner.setImageResource(R.drawable.as_default_poster);
			}

			TextView txt_title = (TextView) rootView.findViewById(R.id.txt_title);
			txt_title.setText(editorialGroupProgrammeItem.programme_name);

			TextView txt_desc = (TextView) rootView.findViewById(R.id.txt_desc);
			// The description is chosen in order: coming-soon for items not possessed, then the
			// view count when isShowViewed is set and a count exists, otherwise getDesc.
			if (!editorialGroupProgrammeItem.isPossess()) {
				txt_desc.setTextColor(App.me.getResources().getColor(R.color.green));
				txt_desc.setText(App.me.getString(R.string.TXT_Coming_Soon));
			} else if (editorialGroupProgrammeItem.isShowViewed && editorialGroupProgrammeItem.getViewCount().length() > 0) {
				txt_desc.setTextColor(App.me.getResources().getColor(R.color.grey));
				txt_desc.setText(App.me.getString(R.string.TXT_View_Count) + " : " + editorialGroupProgrammeItem.getViewCount());
			} else {
				txt_desc.setTextColor(App.me.getResources().getColor(R.color.grey));
				txt_desc.setText(editorialGroupProgrammeItem.getDesc());
			}

			// An empty description hides the line so the card shows no blank row.
			if (txt_desc.getText().length() == 0) {
				txt_desc.setVisibility(View.GONE);
			} else {
				txt_desc.setVisibility(View.VISIBLE);
			}

			img_banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Bundle bundle = new Bundle();

					bundle.putString("action", "goEditorialItem");
					bundle.putSerializable("target", editorialGroupProgrammeItem);
					bundle.putString("targetId", editorialGroupProgrammeItem.programme_id);
					bundle.putSerializable("group", group);
					event.onRowBtnClick(v, EditorialGroup1Row.this, bundle);
				}
			});

			container.addView(rootView);
			return rootView;
		}

		@Override
		public int getItemPosition(Object object) {
			// Existing pages are re-created on notifyDataSetChanged so they reflect the current
			// data.
			return POSITION_NONE;
		}
	}
}
