/*
 * Measures ListView scroll positions and row heights. getScrollY estimates how far the list has
 * scrolled. It remembers, in a map kept across calls, the height of whichever row was first
 * visible, then adds the remembered heights of rows above the current first one. The other methods
 * need no such memory: one reads the offset inside the top row, and the rest inflate rows from the
 * adapter and measure them at the list's width.
 */
package com.ixletor.tvbmytv.widget;

import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Dictionary;
import java.util.Hashtable;

public class ScrollUtil{
    /**
     * Heights are keyed only by adapter position, so one instance should serve one list; a row
     * never seen as the first visible row has no entry and adds nothing.
     */
    Dictionary<Integer,Integer> listViewItemHeights = new Hashtable<Integer,Integer>();
    public int getScrollY(ListView listView) {
    	int scrollY = 0;
        if (listView.getChildCount() != 0){
            View c = listView.getChildAt(0); //this is the first visible row
            // getTop is zero or negative for a partly hidden top row, so negating it gives the
            // pixels scrolled past.
            scrollY = -c.getTop();
            listViewItemHeights.put(listView.getFirstVisiblePosition(), c.getHeight());
            
            // For example, first visible position 2 with top -30 and stored heights 100 for row 0
            // and 120 for row 1 gives 30 + 100 + 120 = 250.
            for (int i = 0; i < listView.getFirstVisiblePosition(); ++i) {
                if(listViewItemHeights.get(i) != null) // (this is a sanity check)
                    scrollY += listViewItemHeights.get(i); //add all heights of the views that are gone
           }
        }
        
        return scrollY;
    }
    public int getCurScrollY(ListView listView) {
    	// Returns 0 for an empty list; otherwise it returns only the part of the top row scrolled
    	// off and ignores rows above it.
    	int scrollY = 0;
        if (listView.getChildCount() != 0){
        	View c = listView.getChildAt(0); //this is the first visible row
        	scrollY = -c.getTop();
           }
        return scrollY;
    }
    public int getScrollItemHeight(ListView listView,int item) {
    	 int listviewElementsHeight = 0;
    	try{
			// A fresh view is made with no convertView, so rows on screen are not disturbed. Width
			// is capped at the list's measured width and height is unbounded, so the list must
			// already be measured.
			View mView = listView.getAdapter().getView(item, null, listView);
	    	mView.measure(View.MeasureSpec.makeMeasureSpec(listView.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
	    			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	    	
			listviewElementsHeight += mView.getMeasuredHeight();	
			Log.e("", "mView " + (item) + ": " + mView.getMeasuredHeight());
			Log.e("", "getScrollAllItemHeight" + listviewElementsHeight);
			return listviewElementsHeight;		
			}
	    	 catch (Exception e){
	    		 return listviewElementsHeight;
	    	 }
		 
	    } 
    /**
     * Sums the measured heights of all adapter rows, inflating every one, so the cost grows with
     * the adapter's count.
     */
    public int getScrollAllItemHeight(ListView listView) {
        ListAdapter LvAdapter = listView.getAdapter();
        int listviewElementsHeight = 0;
        for (int i = 0; i < LvAdapter.getCount(); i++) {
        	View mView = LvAdapter.getView(i, null, listView);
        	mView.measure(View.MeasureSpec.makeMeasureSpec(listView.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
        			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            listviewElementsHeight += mView.getMeasuredHeight();
            
    		Log.e("", "mView " + (i) + ": " + mView.getMeasuredHeight());
        }
        Log.e("", "getScrollAllItemHeight" + listviewElementsHeight);
        return listviewElementsHeight;
    }
    public int getScrollAllItemHeight(ListView listView,int pos,int total) {
        ListAdapter LvAdapter = listView.getAdapter();
        int listviewElementsHeight = 0;
        // Covers positions from pos up to, but not including, the smaller of total and the adapter
        // count. For example, pos 2, total 5 and 4 rows measures rows 2 and 3; a pos at or past
        // that bound returns 0.
        for (int i = pos; i < LvAdapter.getCount() && i < total; i++) {
	      	View mView = LvAdapter.getView(i, null, listView);
	    	mView.measure(View.MeasureSpec.makeMeasureSpec(listView.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
	    			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
	        listviewElementsHeight += mView.getMeasuredHeight();
    		Log.e("", "mView getMeasuredHeight" + (i) + ": " + mView.getMeasuredHeight());
        }
        Log.e("", "getScrollAllItemHeight" + listviewElementsHeight);
        return listviewElementsHeight;
    }
}
