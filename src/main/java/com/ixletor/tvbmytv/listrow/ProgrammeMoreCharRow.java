/*
 * Shows one character of a programme in a list: the actor and character names, history,
 * occupation, personality, age, gender and a photo, in an area that expands to full height or
 * collapses to 100 dp. The constructor pulls the resource, artiste and cast lists out of the
 * target map once and fixes the language indices. getView inflates on demand, and fill binds those
 * values to the ViewHolder kept as the view's tag. fill also stores the bound view in convertView,
 * which animate later uses, and draws the area according to selected. A tap runs animate, which
 * resizes the area and flips selected, and then reports a "goChar" action to the ListEvent.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.ixletor.tvbmytv.widget.ExpandCollpaseManager;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Map;

public class ProgrammeMoreCharRow implements ListRow, ListRow.ListRowContext{

	public Map target;
	public ArrayList<Map> resource_containers;
	public ArrayList<Map> artistes;
	public ArrayList<Map> cast_infos;
	public ArrayList<Map> artiste_infos;
	/**
	 * Index into artiste_infos for the name, from Common.getLangArray. castLangPos is the matching
	 * index into cast_infos, and both are computed once in the constructor.
	 */
	public int langPos;
	public int castLangPos;
	
	ListEvent event;

	/**
	 * True while the description area is expanded; fill draws the row from it and animate flips
	 * it.
	 */
	public boolean selected = false;
	
	/**
	 * The view last bound by fill. animate works on this view, so it needs at least one fill
	 * first.
	 */
	public View convertView;
	
	public ProgrammeMoreCharRow(Context ctx, Map target, ListEvent event){
		this.target = target;
		this.event = event;
		resource_containers = (ArrayList<Map>)target.get("resource_containers");
        artistes = (ArrayList<Map>)target.get("artistes");
        cast_infos = (ArrayList<Map>)target.get("cast_infos");
        // Only the first artiste's infos are read, so artistes must be non-empty or the
        // constructor throws and no row is built.
        artiste_infos = (ArrayList<Map>)artistes.get(0).get("artiste_infos");
        langPos = Common.getLangArray(artiste_infos);
        castLangPos = Common.getLangArray(cast_infos);
	}

	@Override
	public String getViewTypeName(){ return this.getClass().getSimpleName(); }

	@Override
	public View getView(Context context, View convertView) {
		if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.list_programme_character, null);
            ViewHolder holder = initHolder(convertView);
            convertView.setTag(holder);
        }
		fill(convertView);
		return convertView;
	}
	@Override
	public View getView(View convertView) {
		return null;
	}
	
	static class ViewHolder{
		ImageView img_char;
		TextView text_name;
		TextView text_desc;
		TextView text_desc_long;
		View layout_char;
		TextView text_gender;
		TextView text_age;
		TextView text_op;
		TextView text_personality;
		ImageView img_indicator;
		LinearLayout container;
		View layout_op;
		View layout_personality;
		View layout_gender;
		View layout_age;
	}
	
	ViewHolder initHolder(View convertView){
		ViewHolder holder = new ViewHolder();
		holder.img_char = (ImageView)convertView.findViewById(R.id.img_char);
		holder.text_name = (TextView)convertView.findViewById(R.id.text_name);
		holder.text_desc = (TextView)convertView.findViewById(R.id.text_desc);
		holder.text_desc_long = (TextView)convertView.findViewById(R.id.text_desc_long);
		holder.layout_char = convertView.findViewById(R.id.layout_char);
		holder.text_gender = (TextView)convertView.findViewById(R.id.text_gender);
		holder.text_age = (TextView)convertView.findViewById(R.id.text_age);
		holder.text_op = (TextView)convertView.findViewById(R.id.text_op);
		holder.text_personality = (TextView)convertView.findViewById(R.id.text_personality);
		holder.img_indicator = (ImageView)convertView.findViewById(R.id.img_indicator);

		holder.layout_op = convertView.findViewById(R.id.layout_op);
		holder.layout_personality = convertView.findViewById(R.id.layout_personality);
		holder.layout_gender = convertView.findViewById(R.id.layout_gender);
		holder.layout_age = convertView.findViewById(R.id.layout_age);
		
		return holder;
	}
	public void fill(View view){
		ViewHolder holder = (ViewHolder)view.getTag();
		
		convertView = view;
		
		// The name falls back in four steps: actor and character at the language indices, then
		// both at index 0, then the actor alone at the language index, then the actor alone at
		// index 0. With actor "X" and character "Y" the text is "X", a space, the TXT_CHA_Info_Act
		// string, a space and "Y".
		if (artiste_infos != null) {
			if (artiste_infos.get(langPos).containsKey("name") &&
					cast_infos.get(castLangPos).containsKey("name") &&
					 Common.isObjectValid(artiste_infos.get(langPos).get("name") )
					 && Common.isObjectValid(cast_infos.get(castLangPos).get("name")) ) {
				holder.text_name.setText(artiste_infos.get(langPos).get("name")+ " " +App.me.getString(R.string.TXT_CHA_Info_Act) +" " + cast_infos.get(castLangPos).get("name"));
			} else if (artiste_infos.get(0).containsKey("name") && cast_infos.get(0).containsKey("name") &&
					Common.isObjectValid(artiste_infos.get(0).get("name")) &&
					Common.isObjectValid(cast_infos.get(0).get("name")) ) {
				holder.text_name.setText(artiste_infos.get(0).get("name")+ " " +App.me.getString(R.string.TXT_CHA_Info_Act) +" " + cast_infos.get(0).get("name"));
			} else if (artiste_infos.get(langPos).containsKey("name") &&
					Common.isObjectValid(artiste_infos.get(langPos).get("name"))) {
				holder.text_name.setText(artiste_infos.get(langPos).get("name").toString());
			} else if (artiste_infos.get(0).containsKey("name") &&
					Common.isObjectValid(artiste_infos.get(0).get("name"))) {
				holder.text_name.setText(artiste_infos.get(0).get("name").toString());
			} else {
				holder.text_name.setText("");
			}
			
			// history, occupation and personality are read from cast_infos with castLangPos, the
			// cast index.
			if (cast_infos.get(castLangPos).containsKey("history") && Common.isObjectValid(cast_infos.get(castLangPos).get("history"))) {
				 // The short and the long description both get the same history, and which one is
				 // visible depends on selected.
				 holder.text_desc.setText(cast_infos.get(castLangPos).get("history").toString());
				 holder.text_desc_long.setText(cast_infos.get(castLangPos).get("history").toString());
			} else if (cast_infos.get(0).containsKey("history") && Common.isObjectValid(cast_infos.get(0).get("history"))) {
				 holder.text_desc.setText(cast_infos.get(0).get("history").toString());
				 holder.text_desc_long.setText(cast_infos.get(0).get("history").toString());
			} else {
				holder.text_desc.setText("");
				holder.text_desc_long.setText("");
			}
			// Occupation and personality each try the cast language index and then index 0, and
			// hide their whole row when neither has a valid value.
			if (cast_infos.get(castLangPos).containsKey("occupation") && Common.isObjectValid(cast_infos.get(castLangPos).get("occupation"))) {
				holder.layout_op.setVisibility(View.VISIBLE);
				holder.text_op.setText(cast_infos.get(castLangPos).get("occupation").toString());
			} else if (cast_infos.get(0).containsKey("occupation") && Common.isObjectValid(cast_infos.get(0).get("occupation"))) {
				holder.layout_op.setVisibility(View.VISIBLE);
				holder.text_op.setText(cast_infos.get(0).get("occupation").toString());
			} else {
				holder.layout_op.setVisibility(View.GONE);
			}
			

			if (cast_infos.get(castLangPos).containsKey("personality") && Common.isObjectValid(cast_infos.get(castLangPos).get("personality"))) {
				holder.layout_personality.setVisibility(View.VISIBLE);
				 holder.text_personality.setText(cast_infos.get(castLangPos).get("personality").toString());
			} else if (cast_infos.get(0).containsKey("personality") && Common.isObjectValid(cast_infos.get(0).get("personality"))) {
				holder.layout_personality.setVisibility(View.VISIBLE);
				 holder.text_personality.setText(cast_infos.get(0).get("personality").toString());
			} else  {
				holder.layout_personality.setVisibility(View.GONE);
			}
			 
			 // Age and gender come from the target map itself, not from the language-specific
			 // infos.
			 if (target.containsKey("age") && Common.isObjectValid(target.get("age"))) {
				 holder.layout_age.setVisibility(View.VISIBLE);
				 holder.text_age.setText(target.get("age").toString());
			 } else {
				 holder.layout_age.setVisibility(View.GONE);
			 }
			 
			 if (target.containsKey("gender") && Common.isObjectValid(target.get("gender"))) {
				 holder.layout_gender.setVisibility(View.VISIBLE);
				 // Only "M", in any case, shows the male text, and every other valid value shows
				 // the female text.
				 if (target.get("gender").toString().equalsIgnoreCase("M")) {
					 holder.text_gender.setText(App.me.getString(R.string.TXT_CHA_Info_Male));
				 } else {
					 holder.text_gender.setText(App.me.getString(R.string.TXT_CHA_Info_Female));
				 }
				 
			 } else {
				 holder.layout_gender.setVisibility(View.GONE);
			 }
		}
		
		// Loads the first head_photo or character_photo container whose first image has a "200"
		// URL and stops there. A matching container without images or urls is skipped by the
		// catch, and if none matches the default human image is shown.
		boolean isCharSet = false;
		if (resource_containers != null) {
			for (Map vo : resource_containers) {
				boolean isChar = false; 
				if (vo.get("resource_container_type").toString().equalsIgnoreCase("head_photo"))
					isChar = true;
				if (vo.get("resource_container_type").toString().equalsIgnoreCase("character_photo"))
					isChar = true;
				
				if (isChar) {
					ArrayList<Map> list = (ArrayList<Map>)vo.get("images");
					try {
						Map urls;
						 urls = (Map)(list.get(0)).get("urls");
						
						if (urls.containsKey("200")) {
							isCharSet = true;
							AppImageLoader.loadImg(urls.get("200").toString(), holder.img_char);
							break;
						}
					} catch (Exception e) {
					}
			 	} 
			}
		}
		if (!isCharSet) {
			holder.img_char.setImageResource(R.drawable.default_human);
		}
		
		Log.e("", "holder.text_name" + holder.text_name.getText()+ " selected"+selected);
			
		// Collapsed rows are clamped to 100 dp with only the short description visible. Expanded
		// rows show the long description and are sized to their measured content.
		if (!selected) {
			holder.img_indicator.setImageResource(R.drawable.icon_down_expand);
			
			ExpandCollpaseManager.setCollapsed(holder.layout_char, App.dpToPx(100));
			holder.text_desc_long.setVisibility(View.INVISIBLE);
			holder.text_desc.setVisibility(View.VISIBLE);
		} else {
			holder.img_indicator.setImageResource(R.drawable.icon_up_collapse);
			holder.text_desc_long.setVisibility(View.VISIBLE);
			holder.text_desc.setVisibility(View.INVISIBLE);

			// measure the full height of the expanded content
			int widthSpec = View.MeasureSpec.makeMeasureSpec(App.screenWidth()-App.dpToPx(24),View.MeasureSpec.EXACTLY);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			holder.layout_char.measure(widthSpec, heightSpec);
			int targetHeight = holder.layout_char.getMeasuredHeight();
			ExpandCollpaseManager.setExpanded(holder.layout_char, targetHeight);
		}
		
		// The listener is replaced on every fill. animate runs before the event is sent, so the
		// bundle's "selected" value is the state after the toggle: tapping a collapsed row sends
		// true.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				
				animate();
				Bundle b = new Bundle();
				b.putString("action", "goChar");
				b.putBoolean("selected", selected);
				event.onRowBtnClick(v, ProgrammeMoreCharRow.this, b);
			}
		});
	}
	
	
	/**
	 * Toggles the area of convertView between expanded and collapsed by setting its layout height
	 * directly, then flips selected. Any exception, such as convertView still being null before a
	 * fill, is caught and printed, and selected then stays as it was.
	 */
	public void animate(){
			try {
				ViewHolder holder = (ViewHolder)convertView.getTag();
				Log.e("TAG", "animate " + selected);
				
				
				if (!selected) {
					holder.img_indicator.setImageResource(R.drawable.icon_up_collapse);
	
					holder.text_desc_long.setVisibility(View.VISIBLE);
					{
						// Uses the same measurement as fill, so an expanded row gets the same
						// height whether it is reached by a tap or by a rebind.
						int widthSpec = View.MeasureSpec.makeMeasureSpec(App.screenWidth()-App.dpToPx(24),View.MeasureSpec.EXACTLY);
						int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
						holder.layout_char.measure(widthSpec, heightSpec);
						int targetHeight = holder.layout_char.getMeasuredHeight();
						holder.layout_char.getLayoutParams().height = targetHeight;
					}
					
					holder.text_desc_long.setVisibility(View.VISIBLE);
					holder.text_desc.setVisibility(View.INVISIBLE);
					
				} else {
					holder.img_indicator.setImageResource(R.drawable.icon_down_expand);
	
					// Collapsing restores the 100 dp height that fill uses for collapsed rows, and
					// the two invalidations ask both views to redraw at that height.
					holder.layout_char.getLayoutParams().height = App.dpToPx(100);
					this.convertView.invalidate();
					holder.layout_char.invalidate();
					
					holder.text_desc_long.setVisibility(View.GONE);
					holder.text_desc.setVisibility(View.VISIBLE);
	
				}
				
				selected = !selected;
			
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
}
