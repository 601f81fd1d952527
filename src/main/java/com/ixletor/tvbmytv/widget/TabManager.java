/*
 * Builds a row of tabs from text labels inside root's tab_content and tracks which one is
 * selected. init measures each label with a throwaway TextView to pick each tab's width. For each
 * label it creates a NavTabItem for the view and a TabString for the animated indicator under it.
 * A tab click calls the Callback with the new index under "curTab", then selects it through
 * update, which marks that tab, unmarks the others and moves the indicator. Colors must be set
 * before init, since they are applied only while items are built and when the indicator is first
 * made.
 */
package com.ixletor.tvbmytv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.TabString;
import com.cydara.vod.R;

import java.util.ArrayList;

public class TabManager{

	public ArrayList<NavTabItem> tabs;
	public ArrayList<String> labels;
	public ArrayList<TabString> tabStrings;
	/**
	 * Kept across repeated init calls, so re-init reselects the same index, or falls back to 0 if
	 * the new tab list is shorter.
	 */
	public int curtab = 0;
	public LinearLayout root;
	public int MAX_WIDTH;
	/**
	 * The minimum tab width: 120 dp on tablets and 80 dp otherwise.
	 */
	public final int MAX_WIDTH_PER_TITLE = App.isTablet?App.dpToPx(120):App.dpToPx(80);
	public int selectedColor = App.me.getResources().getColor(R.color.green);
	public int normalColor = App.me.getResources().getColor(R.color.grey77);
	public int selectedTabColor = App.me.getResources().getColor(R.color.green);

	AnimatedTabIndicatorRow animatedTabIndicator;
	Context act;
	
	/**
	 * Builds nothing; init must run before update, hide or show.
	 */
	public TabManager(){}
	
	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}

	public void setSelectedTabColor(int selectedTabColor) {
		this.selectedTabColor = selectedTabColor;
	}

	public TabManager(Context act, LinearLayout root, Callback callback, ArrayList<String> labels){
		init(act,root,callback,labels);		
	}
	
	public TabManager(Context act,LinearLayout root,Callback callback,ArrayList<String> labels,int MAX_WIDTH){
		init(act,root,callback,labels,MAX_WIDTH);	
	}
	public TabManager(Context act,LinearLayout root,Callback callback,ArrayList<String> labels,int MAX_WIDTH, int height){
		init(act,root,callback,labels,MAX_WIDTH,height,true);	
	}
	public TabManager(Context act,LinearLayout root,Callback callback,ArrayList<String> labels,int MAX_WIDTH, int height, boolean singleLine){
		init(act,root,callback,labels,MAX_WIDTH,height,singleLine);	
	}

	public interface Callback {
		void onClick(Bundle bundle);
	}
	
	public void init(Context act,LinearLayout root,final Callback callback,ArrayList<String> labels){
		init(act, root, callback, labels, App.screenWidth());
	}
	public void init(Context act,LinearLayout root,final Callback callback,ArrayList<String> labels, int MAX_WIDTH){
		init(act,root,callback,labels,MAX_WIDTH, -1, true);
	}
	public void init(Context act,LinearLayout root,final Callback callback,ArrayList<String> labels, int MAX_WIDTH, int height){
		init(act,root,callback,labels,MAX_WIDTH, height, true);
	}
	/**
	 * Every constructor and overload ends here; height -1 means no explicit height, and MAX_WIDTH
	 * defaults to the screen width.
	 */
	public void init(Context act,LinearLayout root, final Callback callback,ArrayList<String> labels, int MAX_WIDTH, int height, boolean singleLine){
		this.MAX_WIDTH = MAX_WIDTH;
		tabStrings = new ArrayList<TabString>();
		this.act = act;
		this.labels = labels;
		this.root = root;
		tabs = new ArrayList<NavTabItem>();
		final TextView tempTextView = new TextView(act);
		final Rect bounds = new Rect();
		
		LinearLayout tab_content = (LinearLayout) root.findViewById(R.id.tab_content);
		// Removes the tabs from any earlier init, so re-init does not add a second set.
		tab_content.removeAllViews();
			boolean showHorizontalScrollView=false;
			int count = 0;
			// Sum of the label widths, each at least MAX_WIDTH_PER_TITLE, to decide whether the tabs must scroll
			for (String lab : labels) {
				// indexOf returns the first equal label, whose text is the same, so duplicate
				// labels still measure correctly.
				int index = labels.indexOf(lab);
				tempTextView.setText(labels.get(index));
				tempTextView.getPaint().getTextBounds(tempTextView.getText().toString(), 0, tempTextView.getText().length(), bounds);
				int width = bounds.width();
				if (width <= MAX_WIDTH_PER_TITLE) {
					width = MAX_WIDTH_PER_TITLE;
				}
				count += width;
			}
			// For example, with a 160 px minimum, labels 100 and 300 px wide count as 160 + 300 =
			// 460, and a MAX_WIDTH of 400 sends every tab to the own-width branch below.
			if(count> MAX_WIDTH)showHorizontalScrollView=true;
			for (String lab : labels) {
				int index = labels.indexOf(lab);
		
				tempTextView.setText(labels.get(index));
				tempTextView.getPaint().getTextBounds(tempTextView.getText().toString(), 0, tempTextView.getText().length(), bounds);
				float tmpWidth = bounds.width()+App.dpToPx(16);
				// Each text width gets 16 dp of padding. A tab keeps its own width, at least the
				// minimum, when that reaches its equal share MAX_WIDTH / label count (integer
				// division) or the row overflows; otherwise its TabString gets the equal share.
				// For example, 3 labels over 1080 px give shares of 360, so a 148 px padded label
				// takes 360.
				if(tmpWidth>=MAX_WIDTH/labels.size()||showHorizontalScrollView){
					if(tmpWidth<=MAX_WIDTH_PER_TITLE){
						tmpWidth=MAX_WIDTH_PER_TITLE;
					}
					TabString tabString = new TabString(lab,tmpWidth,tmpWidth,labels.size());
					tabStrings.add(tabString);
					if(height == -1){
						NavTabItem item = new NavTabItem(act, lab, tab_content, (int) tmpWidth, singleLine);
						item = updateNavItem(item);
						tabs.add(item);
					}else{
						NavTabItem item = new NavTabItem(act, lab, tab_content, (int) tmpWidth, height, singleLine);
						item = updateNavItem(item);
						tabs.add(item);
					}
				}else{
					TabString tabString = new TabString(lab,tmpWidth,MAX_WIDTH/labels.size(),labels.size());
					tabStrings.add(tabString);
					int i = MAX_WIDTH/labels.size();
					if(height == -1){
						NavTabItem item = new NavTabItem(act, lab, tab_content, false, 0, height, singleLine);
						item = updateNavItem(item);
						tabs.add(item);
					}
					else{
						NavTabItem item = new NavTabItem(act, lab, tab_content, false, 0, height, singleLine);
						item = updateNavItem(item);
						tabs.add(item);
					}
				}
			}
			for (int i = 0;i < tabs.size(); i++){
				int selectTab = i;
			    // Each listener captures its own index, and a click on the already selected tab
			    // does nothing.
			    tabs.get(i).root_view.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v) {
			        	if(selectTab != curtab){
			        		Bundle bundle = new Bundle();
							bundle.putInt("curTab",selectTab);
							// The callback runs before update, so during it curtab still holds the
							// previous tab.
							callback.onClick(bundle);
							
							update(selectTab);
			        	}
			        }
			    });
			}
		
		// The indicator is made once per manager with selectedTabColor; later inits only hand it
		// the new TabStrings.
		if(animatedTabIndicator==null){
			animatedTabIndicator = new AnimatedTabIndicatorRow();
			animatedTabIndicator.init(act, (LinearLayout) root.findViewById(R.id.tab_indicator), tabStrings, DummyRow.TABWIDTH, selectedTabColor);
		}else{
			animatedTabIndicator.update(tabStrings);
		}
		update(curtab);
		
	}
	
	
	
	public ArrayList<TabString> getTabString() {
		return tabStrings;
	}

	public void update(int selectTab){
		curtab = selectTab;
		// Indexes past the end fall back to 0. Labels must be non-empty and selectTab must not be
		// negative, otherwise tabs.get(curtab) throws.
		if(curtab>=tabs.size()){
			curtab = 0;
		}
		for(int i = 0;i < tabs.size(); i++){
			tabs.get(i).update(false);
		}
		tabs.get(curtab).update(true);
	
		animatedTabIndicator.animateTo(curtab);
	}
	public void updateAndScroll(int selectTab){
		curtab = selectTab;
		if(curtab>=tabs.size()){
			curtab = 0;
		}
		for(int i = 0;i < tabs.size(); i++){
			tabs.get(i).update(false);
		}
		tabs.get(curtab).update(true);
	
		animatedTabIndicator.animateTo(curtab);
		// The scroll offset assumes every tab has the minimum width, so tab 3 with a 160 px
		// minimum scrolls to 480; it uses selectTab, not the wrapped curtab. The scroll is posted
		// 200 ms later through a new Handler, so the caller's thread needs a Looper.
		if(root!=null && root.getChildCount()>0 && root.getChildAt(0) instanceof HorizontalScrollView){
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					((HorizontalScrollView)root.getChildAt(0)).scrollTo(selectTab*MAX_WIDTH_PER_TITLE, 0);
				}
			}, 200);
		}
		// The scroll view may instead be root's parent; if root both holds one and sits in one,
		// both are scrolled.
		if(root!=null && root.getParent() instanceof HorizontalScrollView){
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					((HorizontalScrollView)root.getParent()).scrollTo(selectTab*MAX_WIDTH_PER_TITLE, 0);
				}
			}, 200);
		}
		
	}

	public void invalidate(){
		// Does nothing until init has set root.
		if(root!=null){
			root.invalidate();
			for(NavTabItem item : tabs){
				item.root_view.invalidate();
			}
		}
	}
	public void hide(){
		if(root.getVisibility()!=View.GONE)
			root.setVisibility(View.GONE);
	}
	
	public void show(){
		if(root.getVisibility()!=View.VISIBLE)
			root.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies the current selected and normal colors; later changes to them do not reach items
	 * already built.
	 */
	public NavTabItem updateNavItem(NavTabItem item) {
		item.setSelectedColor(selectedColor);
		item.setNormalColor(normalColor);
		return item;
	}

}
