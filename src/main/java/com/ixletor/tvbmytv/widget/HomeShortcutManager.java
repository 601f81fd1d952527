/*
 * Runs a three-item shortcut bar (home, male, female) found inside the given view. The constructor
 * shows the bar, selects one item for mode 0, 1 or 2, and wires the items to onClickMenu with
 * modes 0, 9 and 10. A click clears every selection, reports a tracking event and, when the
 * current activity is a HomeActivity, switches its fragment to that mode and rebuilds its menu.
 */
package com.ixletor.tvbmytv.widget;

import android.view.View;
import android.widget.TextView;

import com.ixletor.tvbmytv.activity.HomeActivity;
import com.ixletor.tvbmytv.activity.TVBDrawerFragmentActivity;
import com.ixletor.tvbmytv.activity.TVBFragmentActivity;
import com.ixletor.tvbmytv.app.App;
import com.cydara.vod.R;

public class HomeShortcutManager {
	View layout_home_shortcut;
	TextView text_shorcut_home, text_male, text_female;

	public HomeShortcutManager(TVBFragmentActivity act, View view, int mode){
		layout_home_shortcut = view.findViewById(R.id.layout_home_shortcut);
		layout_home_shortcut.setVisibility(View.VISIBLE);
		
		text_shorcut_home = (TextView) view.findViewById(R.id.text_shorcut_home);
		text_male = (TextView) view.findViewById(R.id.text_male);
		text_female = (TextView) view.findViewById(R.id.text_female);
		
		// A mode other than 0, 1 or 2 leaves every item unselected.
		if(mode == 0) text_shorcut_home.setSelected(true);
		if(mode == 1) text_male.setSelected(true);
		if(mode == 2) text_female.setSelected(true);
		
		text_shorcut_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickMenu(v, 0);
			}
		});
		
		text_male.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickMenu(v, 9);
			}
		});
		
		text_female.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickMenu(v, 10);
			}
		});
	}
	
	/**
	 * unselectAll clears v as well, so the isSelected check that follows always passes, and this
	 * method selects no item again itself.
	 */
	public void onClickMenu(View v, int mode) {
		unselectAll();
		if (!v.isSelected()) {
			TrackingManager.startTrackButton(App.curAct, "home", "top");
			if (App.curAct instanceof HomeActivity) {
				((HomeActivity) App.curAct).changeFragment(mode);
				((TVBDrawerFragmentActivity) App.curAct).initMenu();
			}
		}

	}
	
	/**
	 * Does nothing if the shortcut layout was not found in the view given to the constructor.
	 */
	public void setVisibility(boolean visible){
		if(layout_home_shortcut != null){
			if(visible){
				layout_home_shortcut.setVisibility(View.VISIBLE);
			}
			else{
				layout_home_shortcut.setVisibility(View.GONE);
			}
		}
	}
	private void unselectAll() {

		text_male.setSelected(false);
		text_female.setSelected(false);
		text_shorcut_home.setSelected(false);
	}
}
