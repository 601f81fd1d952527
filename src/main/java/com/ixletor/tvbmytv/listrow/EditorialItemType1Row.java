/*
 * Lays out one horizontal row of poster cells for a list, one cell per entry in targets, inside
 * the container LinearLayout of an inflated row layout. getView inflates and sizes the row once
 * per recycled view and then calls fill, which picks a filler from the runtime type of the first
 * target: programme, editorial group, flattened editorial item, purchase history, or, for anything
 * else including an empty list, the map path. Each filler reuses or appends cells through
 * getAndAddContentView, binds poster, title and description, and gives each cell its width. Taps
 * and long presses are passed to the ListEvent as a Bundle whose "action" key names the request
 * and whose "targetId" key names the programme.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.EditorialGroupItem;
import com.ixletor.tvbmytv.model.FlattenedEditorialGroupItem;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.model.PurchaseHistory;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class EditorialItemType1Row implements ListRow ,ListRow.ListRowContext {
	/**
	 * Items shown in this row, one per cell; fill inspects only the first element to decide how
	 * every element is cast.
	 */
	public ArrayList<?> targets;
	/**
	 * Receiver of cell taps and delete requests; the plain tap handlers skip the call when it is
	 * null.
	 */
	ListEvent event;
	Context ctx;
	public EditorialItemType1Row(Context ctx, ArrayList<?> targets, ListEvent event) {
		this.targets = targets;
		this.event = event;
		this.ctx = ctx;
	}

	/**
	 * Column count: 4 on a portrait tablet, 6 on a landscape tablet, 3 on a phone. Row height,
	 * cell width, poster request size and the number of padded cells all derive from it, so it is
	 * read again on every fill and a rotation changes them together.
	 */
	public int getNumOfRow() {
		return App.isTablet ? (App.me.isPortrait() ? 4 : 6) : 3;
	}
	public EditorialItemType1Row(Context ctx, ArrayList<?> targets, ListEvent event,boolean showDel) {
		this.showDel = false;
		this.targets = targets;
		this.event = event;
		
		this.ctx = ctx;
	}

	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}

	static int SEP = App.dpToPx(16);
	/**
	 * When true, the editorial, programme and favourite cells show the slide-in delete controls;
	 * purchase cells always hide them.
	 */
	boolean showDel=false;

	@Override
	public View getView(Context context, View convertView) {
 
			// Only a fresh view is inflated, sized and given a ViewHolder; a recycled convertView
			// already carries its holder in the tag, which fill and every filler read back.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_editorial_item_type_1, null);
				// Cell width is the screen width minus PAD, split evenly. For example, with a
				// 1080-pixel screen, PAD of 24 pixels and 3 columns, each cell is 352 wide and the
				// row is 352*640/440 = 512 pixels tall plus 16dp.
				int originalWidth=(App.screenWidth()-PAD)/getNumOfRow();
				// poster cells keep a 440:640 aspect ratio plus a caption margin
				convertView.findViewById(R.id.layout_editorial).getLayoutParams().height =(int) (
						(640.0f/440.0f)*originalWidth )+App.dpToPx(16);
				ViewHolder holder = initHolder(convertView);
				convertView.setTag(holder);  

			}

			fill(convertView);
			
		
		
		return convertView;  
	}

	
	public void fill(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// A recycled row may hold more cells than the current column count, for example 6 after a
		// tablet turns from landscape to portrait. Removing at index getNumOfRow()-1 repeats until
		// exactly that many remain (6 to 5 to 4), and the fillers then rebind every remaining
		// position.
		while (holder.container.getChildCount() > getNumOfRow()) {
			holder.container.removeViewAt(getNumOfRow()-1);
		}   
		 
		boolean isEditorial = false;
		boolean isProgramme = false; 
		boolean isFav= false; 
		boolean isPurchaseHistory = false;
		// Only element 0 is tested, so a mixed list is cast by the first element's type and can
		// throw ClassCastException. An empty list sets no flag and goes to fillMapGroup, whose
		// loop then does nothing.
		if (targets.size() > 0) {
			if (targets.get(0) instanceof EditorialGroupItem) {
				isEditorial = true;
			}
			if (targets.get(0) instanceof ProgrammeItem) {
				isProgramme = true;
			} 
			if(targets.get(0) instanceof FlattenedEditorialGroupItem){
				isFav=true ;
			}
			if(targets.get(0) instanceof PurchaseHistory){
				isPurchaseHistory=true;
			}
			
		}
		if (isProgramme) {
			fillProgrammeGroup(view);
		} else if (isEditorial) {
			fillEditorialGroup(view);
		} else if(isFav){
			fillFav(view);
		}else if(isPurchaseHistory){
			fillPurchaseHistory(view);
		}
		else {
			fillMapGroup(view);
		}
		// Every cell is first made visible so that a cell hidden on an earlier, shorter fill can
		// show again.
		for(int i = 0; i <holder.container.getChildCount();i++){
			holder.container.getChildAt(i).setVisibility(View.VISIBLE);
		}
		// Cells past the last target become INVISIBLE rather than GONE, so they keep their width
		// and the filled cells stay column-aligned. For example, 3 targets with 4 columns hides
		// only child 3.
		if(holder.container.getChildCount()>targets.size())
		{
			for(int i=targets.size(); i < holder.container.getChildCount(); i++)
				holder.container.getChildAt(i).setVisibility(View.INVISIBLE);
		}
	}
	

	@Override
	public View getView(View view) {
		return null;
	}
	
	/**
	 * Caches the row's container so fill and the fillers avoid repeated findViewById calls;
	 * getView stores it as the view tag.
	 */
	static class ViewHolder {
		public LinearLayout container;

	}
 
	ViewHolder initHolder(View convertView) {

		ViewHolder holder = new ViewHolder();
		holder.container = (LinearLayout) convertView
				.findViewById(R.id.layout_editorial);
		return holder;

	}
	
	/**
	 * Gives a cell the same width formula getView uses for the row height, so the posters keep
	 * their 440:640 shape; the height is MATCH_PARENT of the sized row.
	 */
	public void setLayoutParams(View contentView){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.MATCH_PARENT);
		int width = (App.screenWidth()-PAD) /getNumOfRow();
		lp.width = width ; 
		contentView.setLayoutParams(lp);
	}
	/**
	 * Creates or rebinds one cell per purchase, with no padding up to the column count; the
	 * trailing cells left from a longer fill are hidden afterwards by fill.
	 */
	public void fillPurchaseHistory(View view){
		ViewHolder holder = (ViewHolder) view.getTag();
		 
		if (targets.size() > 0) { 
			for (int i = 0; i < targets.size(); i++) {
				View purchaseItem = fillPurchaseItem(holder.container,
						(PurchaseHistory) targets.get(i), i);
				setLayoutParams(purchaseItem);
			}
		}
	}
	
	/**
	 * Always visits getNumOfRow positions, passing null once targets run out, so that every column
	 * has a sized cell even for a short list. The null cells are not rebound and fill hides them.
	 */
	public void fillFav(View view){
		ViewHolder holder = (ViewHolder) view.getTag();
		 
		if (getNumOfRow() > 0) { 
			for (int i = 0; i < getNumOfRow(); i++) {
				View favItem;
				if(targets.size()>i){
					favItem = fillFavItem(holder.container,
							(FlattenedEditorialGroupItem) targets.get(i), i);
					
					
				}else{
					favItem = fillFavItem(holder.container,
							null, i);
				}
				setLayoutParams(favItem);
			}
		}
	}
	
	int curPos;
	/**
	 * Each target is cast to Map and passed to fillMapItem with the container; no cell is created
	 * or sized here.
	 */
	public void fillMapGroup(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
 

		if (targets.size() > 0) { 
			for (int i = 0; i < targets.size(); i++) {
				fillMapItem(holder.container, (Map) targets.get(i));
			}
		}
	}
	/**
	 * Horizontal padding in pixels, taken off the screen width before it is divided into columns.
	 */
	int PAD=App.dpToPx(8);
	/**
	 * Same padding scheme as fillFav: positions beyond targets receive a null item, so the cell
	 * exists and has its width but keeps whatever it showed before, and fill makes it invisible.
	 */
	public void fillEditorialGroup(View view) {

		ViewHolder holder = (ViewHolder) view.getTag();
		
		if (targets.size() > 0) { 
			for (int i = 0; i < getNumOfRow(); i++) {
				View editorialItem;
				if(targets.size()>i){
					editorialItem = fillEditorialItem(holder.container,
							(EditorialGroupItem) targets.get(i), i);
				}else{
					editorialItem = fillEditorialItem(holder.container,
							null, i);
				}
				setLayoutParams(editorialItem);
			}
		}
	}

	/**
	 * Pads the row to getNumOfRow cells in the same way as fillEditorialGroup, so that short rows
	 * still line up by column.
	 */
	public void fillProgrammeGroup(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (targets.size() > 0) { 
			for (int i = 0; i < getNumOfRow(); i++) {
				View programItem;
				if(targets.size()>i){
					programItem = fillProgrammeItem(holder.container,
							(ProgrammeItem) targets.get(i), i);
				}else{
					programItem = fillProgrammeItem(holder.container,
							null, i);
					
				}
				setLayoutParams(programItem);
			}
		}
	} 

	// reuses the child at the given position, inflating and appending a new one if missing
	View getAndAddContentView(LinearLayout parentView, int position) {
		View contentView;
		boolean isAdd = false;
		// Reuses the child when position is less than the child count. Because the fillers ask for
		// positions 0, 1, 2 in order, an appended view always lands at index position. For
		// example, with 2 children, position 2 inflates a new cell and adds it as the third.
		if (parentView.getChildCount() - 1 >= position) {
			contentView = parentView.getChildAt(position);

		} else {
			contentView = LayoutInflater.from(parentView.getContext()).inflate(
					R.layout.part_editorial_item_type_1, null);
			isAdd = true;
		}

		if (isAdd)
		{
			parentView.addView(contentView);
		}
		return contentView;
	}

	View fillEditorialItem(LinearLayout  parentView, final 	EditorialGroupItem item,
			final int position) {
		final View contentView = getAndAddContentView(parentView,  
				position);
		// A null item leaves the reused cell untouched, including its listeners; that is
		// acceptable only because fill hides every cell at or past targets.size().
		if (item!=null){
		ImageView img_banner = (ImageView) contentView
				.findViewById(R.id.img_banner);
		
 
		// The requested image height uses the whole screen width with integer division before
		// scaling. For example, 1080/3 = 360 gives 360*640/440 = 523 pixels.
		if (item.programme_image!=null&& !item.programme_image.equalsIgnoreCase("")) {
			 Log.e("", "loadImg programme_image" + item.programme_image);
			AppImageLoader.loadImg(item.programme_image, img_banner,
					(int) ((App.screenWidth() / getNumOfRow() * 640.0f / 440.0f)));
		} else {
			img_banner.setImageResource(R.drawable.as_default_poster);
		}
		TextView txt_title = (TextView) contentView.findViewById(R.id.txt_title);
		txt_title.setText(item.programme_name);
		TextView txt_desc = (TextView) contentView.findViewById(R.id.txt_desc);
		// Description priority: an item that is not possessed shows "Coming Soon" in green;
		// otherwise the view count when isShowViewed is set and the count is non-empty; otherwise
		// getDesc only when number_of_episodes is present; otherwise empty text.
		if(!item.isPossess()){
			txt_desc.setTextColor(App.me.getResources().getColor(R.color.green)); 
			txt_desc.setText(App.me.getString(R.string.TXT_Coming_Soon)); 
		}
		else
		{
			if(item.isShowViewed && item.getViewCount().length()>0){
				txt_desc.setTextColor(App.me.getResources().getColor(R.color.grey)); 
				txt_desc.setText(App.me.getString(R.string.TXT_View_Count)+" : " +item.getViewCount());

			}else{

				txt_desc.setTextColor(App.me.getResources().getColor(R.color.grey)); 
				if(item.number_of_episodes!=null)
					txt_desc.setText(item.getDesc()); 	
				else
					txt_desc.setText("");
			}
		}

		// Empty description text collapses its view so that the title is not followed by a blank
		// line; visibility is reset both ways because cells are recycled.
		if (txt_desc.getText().length() == 0) {
			txt_desc.setVisibility(View.GONE);
		}
		else
			txt_desc.setVisibility(View.VISIBLE); 

		final ImageView img_del = (ImageView)contentView.findViewById(R.id.img_del);
		final TextView text_del = (TextView)contentView.findViewById(R.id.text_del);
		
		// Delete mode. The delete label starts shifted 140dp to the right with zero duration, and
		// a tap on the delete icon slides it back to 0 over 200ms with a slight overshoot. A tap
		// on the label then sends "delete_editorial" with the item, its id and its path.
		if(showDel){
			text_del.setVisibility(View.VISIBLE);
			text_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("action", "delete_editorial");
					b.putSerializable("target", item);
					b.putSerializable("targetId", item.programme_id);
					b.putSerializable("targetName", item.path);
					event.onRowBtnClick(v, EditorialItemType1Row.this, b);
				}
			});
			ViewPropertyAnimator.animate(text_del).translationX(
					App.dpToPx(App.isTablet ? 140 : 140)).setDuration(0).start();
			img_del.setVisibility(View.VISIBLE);
			img_del.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ViewPropertyAnimator
					.animate(text_del)
					.translationX(0)
					.setDuration(200)
					.setInterpolator(new OvershootInterpolator(.5f))
					.start();
				}
			});
		}else{
			img_del.setVisibility(View.GONE);
			text_del.setVisibility(View.GONE);
		}
		// A plain tap asks the listener to open the item, with the programme id as targetId.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (event != null) {
					final Bundle b = new Bundle();
					b.putString("action", "goEditorialItem");
					b.putString("targetId", item.programme_id);
					event.onRowBtnClick(v, EditorialItemType1Row.this, b);
				}
			}
		});
		}
		return contentView;
	}
	
	View fillProgrammeItem(LinearLayout parentView, final 
	ProgrammeItem item, final int position) {
		final View contentView = getAndAddContentView(parentView, 
				position);
		if (item!=null){
		ImageView img_banner = (ImageView) contentView
				.findViewById(R.id.img_banner);
		
		// The poster URL is the "ori" entry of the "urls" map inside the first poster. A missing
		// entry or a wrong type throws, and the catch falls back to the default poster, as does an
		// empty URL or an empty poster list.
		if (item!=null && item.posters!=null && (item.posters.size() > 0)) {
			try {
				Map urls = (Map) item.posters.get(0).get("urls");
			 
				Log.e("", "loadImg loadImg(urls.get(\"ori\").toString()" + urls.get("ori").toString());
				if (!urls.get("ori").toString().equalsIgnoreCase(""))
					AppImageLoader.loadImg(urls.get("ori")
							.toString(), img_banner,
							(int) ((App.screenWidth() / getNumOfRow() * 640.0f / 440.0f)));
				else
					img_banner.setImageResource(R.drawable.as_default_poster);
			} catch (Exception e) {
				img_banner.setImageResource(R.drawable.as_default_poster);
				e.printStackTrace();
			}
		} else {
			img_banner.setImageResource(R.drawable.as_default_poster);
		}

		
		
		
		TextView txt_title = (TextView) contentView.findViewById(R.id.txt_title);
		// Title, description and episode counts are set only when box_sets is present. Without it,
		// a recycled cell keeps its earlier text.
		Map<String, ?> map =  item.box_sets;
		if (map != null) {
			
			try {
				txt_title.setText(Common.getTitleMap(map));
			} catch (Exception e) {
				e.printStackTrace();
			} 
				
				
				try {
					TextView txt_desc = (TextView) contentView
							.findViewById(R.id.txt_desc);
					TextView txt_num_view = (TextView) contentView
							.findViewById(R.id.txt_num_view);

					// The episode counts are cast through double, so the map must hold Double
					// values (12.0 shows as 12). Each line is set only when its key exists;
					// otherwise the recycled text stays. Any cast failure is caught and logged,
					// leaving the rest of the cell bound.
					if (!item.isPossess()) { 
						txt_desc.setTextColor(App.me.getResources().getColor(
								R.color.green));
						txt_desc.setText(App.me.getString(R.string.TXT_Coming_Soon));
					} else { 
						txt_desc.setTextColor(App.me.getResources().getColor(
								R.color.grey));
					 
						if(map.containsKey("latest_episode"))txt_desc.setText(String.format(App.me
								.getString(R.string.TXT_Updated_Episode),
								((int)( double) map.get("latest_episode"))+""));
						if(map.containsKey("no_of_episode"))txt_num_view.setText(String.format(App.me
								.getString(R.string.TXT_All_Episode),
								((int) (double)map.get("no_of_episode"))+""));

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		

		final ImageView img_del = (ImageView)contentView.findViewById(R.id.img_del);
		final TextView text_del = (TextView)contentView.findViewById(R.id.text_del);
		// Same delete-mode behaviour as editorial cells, except that the id and path are sent as
		// strings built with "" + value, so a null becomes the text "null" instead of a missing
		// entry.
		if(showDel){
			text_del.setVisibility(View.VISIBLE);
			text_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("action", "delete_editorial");
					b.putSerializable("target", item);
					b.putString("targetId", "" + item.getProgrammeId());
					b.putString("targetName", ""+  item.programme_path);
					event.onRowBtnClick(v, EditorialItemType1Row.this, b);
				}
			});
			ViewPropertyAnimator.animate(text_del).translationX(
					App.dpToPx(App.isTablet ? 140 : 140)).setDuration(0).start();
			img_del.setVisibility(View.VISIBLE);
			img_del.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ViewPropertyAnimator
					.animate(text_del)
					.translationX(0)
					.setDuration(200)
					.setInterpolator(new OvershootInterpolator(.5f))
					.start();
				}
			});
		}else{
			img_del.setVisibility(View.GONE);
			text_del.setVisibility(View.GONE);
		}
		
		
		

		// Opens the programme using getProgrammeId turned into a string.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (event != null) {
					final Bundle b = new Bundle();
					b.putString("action", "goEditorialItem");
					b.putString("targetId", "" + item.getProgrammeId());
					event.onRowBtnClick(v, EditorialItemType1Row.this, b);
				}
			}
		});
		}
		return contentView;
	}

	 
	void fillMapItem(View rootView, Map item) {

	}

	/**
	 * Unlike the other item fillers, this one binds even a null item's poster, but it reads
	 * item.name without a check, so callers must pass non-null items, as fillPurchaseHistory does.
	 */
	public View fillPurchaseItem(LinearLayout parentView,final PurchaseHistory item, final 
			int position) {
		final View contentView = getAndAddContentView(parentView, 
				position);
		ImageView img_banner = (ImageView) contentView
				.findViewById(R.id.img_banner);
		if (item!=null && item.poster_image != null) {
			try {
				 Log.e("", "loadImg poster_image" + item.poster_image);
				if (!item.poster_image
						.equalsIgnoreCase(""))
					AppImageLoader.loadImg(item.poster_image
							.toString(), img_banner,
							(int) ((App.screenWidth() / getNumOfRow() * 640.0f / 440.0f)));
				else
					img_banner
							.setImageResource(R.drawable.as_default_poster);

			} catch (Exception e) {
				img_banner
						.setImageResource(R.drawable.as_default_poster);
				e.printStackTrace();
			}
		} else {
			img_banner
					.setImageResource(R.drawable.as_default_poster);
		}

		TextView txt_title = (TextView) contentView
				.findViewById(R.id.txt_title);
		txt_title.setText(item.name);
		

		final ImageView img_del = (ImageView)contentView.findViewById(R.id.img_del);
		final TextView text_del = (TextView)contentView.findViewById(R.id.text_del);
		
		 
			 
				// Purchase cells never offer deletion; both delete views are hidden on every bind,
				// which also clears the state a recycled cell may carry from another list type.
				img_del.setVisibility(View.GONE);
				text_del.setVisibility(View.GONE);
			
		

		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (event != null) {
					final Bundle b = new Bundle();
					b.putString("action", "goEditorialItem");
					b.putString("targetId", item.programme_id);
					event.onRowBtnClick(v, EditorialItemType1Row.this, b);
				}
			}
		});
		return contentView;
	}
	
	/**
	 * Binds a flattened editorial item: poster from poster_ori, title, availability text, optional
	 * delete controls, an expiry overlay and tap and long-press handlers. A null item leaves the
	 * cell as it was, for fill to hide.
	 */
	View fillFavItem(LinearLayout parentView,final FlattenedEditorialGroupItem item, final 
			int position) {
		final View contentView = getAndAddContentView(parentView, 
				position);
		if (item!=null){
		ImageView img_banner = (ImageView) contentView
				.findViewById(R.id.img_banner);
		// An empty poster_ori and any exception while loading both fall back to the default
		// poster, matching the other fillers.
		if (item!=null && item.poster_ori != null) {
			try {
				if (!item.poster_ori
						.equalsIgnoreCase(""))
					AppImageLoader.loadImg(item.poster_ori
							.toString(), img_banner,
							(int) ((App.screenWidth() / getNumOfRow() * 640.0f / 440.0f)));
				else
					img_banner
							.setImageResource(R.drawable.as_default_poster);

			} catch (Exception e) {
				img_banner
						.setImageResource(R.drawable.as_default_poster);
				e.printStackTrace();
			}
		} else {
			img_banner
					.setImageResource(R.drawable.as_default_poster);
		}

		TextView txt_title = (TextView) contentView
				.findViewById(R.id.txt_title);
		txt_title.setText(item.title);
		
		{
			
			TextView txt_desc = (TextView) contentView
					.findViewById(R.id.txt_desc);

			if (!item.isPossess()) {
				txt_desc.setTextColor(App.me.getResources().getColor(
						R.color.green));
				txt_desc.setText(App.me.getString(R.string.TXT_Coming_Soon));
			} else {
				txt_desc.setTextColor(App.me.getResources().getColor(
						R.color.grey));
				// The matched field is shown only when it is non-empty. Otherwise the description
				// is cleared.
				if(!item.getMatchedField().equalsIgnoreCase(""))
					txt_desc.setText(item.getMatchedField());
				else
					txt_desc.setText("");
				
			}
		} 
		final ImageView img_del = (ImageView)contentView.findViewById(R.id.img_del);
		final TextView text_del = (TextView)contentView.findViewById(R.id.text_del);
		if(showDel){
			text_del.setVisibility(View.VISIBLE);
			text_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// Hides the delete label 140dp to the right until the delete icon is tapped, as in the
			// editorial cells.
			ViewPropertyAnimator.animate(text_del).translationX(
					App.dpToPx(App.isTablet ? 140 : 140)).setDuration(0).start();
			img_del.setVisibility(View.VISIBLE);
			img_del.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					ViewPropertyAnimator
					.animate(text_del)
					.translationX(0)
					.setDuration(200)
					.setInterpolator(new OvershootInterpolator(.5f))
					.start();
				}
			});
		}else{
			img_del.setVisibility(View.GONE);
			text_del.setVisibility(View.GONE);
		}
		
		View layout_cover = contentView.findViewById(R.id.layout_cover);  
		View text_expired = contentView.findViewById(R.id.text_expired);
		// Expired items get a covering layer and an "expired" label; both are set or cleared on
		// every bind because the view may be recycled from an item in the other state.
		if(item.isExpired()){
			layout_cover.setVisibility(View.VISIBLE);
			text_expired.setVisibility(View.VISIBLE);
		}else{
			layout_cover.setVisibility(View.GONE);
			text_expired.setVisibility(View.GONE);
		}
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (event != null) {
					final Bundle b = new Bundle();
					b.putString("action", "goEditorialItem");
					// isExpired travels with the open request so that the listener can treat
					// expired items differently without looking the item up again.
					b.putBoolean("isExpired", item.isExpired());
					b.putString("targetId", item.programme_id);
					event.onRowBtnClick(v, EditorialItemType1Row.this, b);
				}
			}
		});
		// A long press requests deletion and consumes the event, so no click follows it.
		contentView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				Bundle b = new Bundle();
				b.putString("action", "delete_editorial");
				b.putSerializable("target", item);
				b.putSerializable("targetName", item.programme_path);
				b.putString("targetId", "" + item.programme_id);
				event.onRowBtnClick(view, EditorialItemType1Row.this, b);
				return true;
			}

			
		});
		}
		return contentView;
	}
}
