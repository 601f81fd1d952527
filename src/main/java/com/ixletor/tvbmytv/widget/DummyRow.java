/*
 * Provides a list row that shows an almost empty spacer. Only the context-taking getView does
 * work: it inflates the dummy layout, shrinks the no-result container to 1 dp and hides its text.
 * The stored tab fields play no part in drawing, and the other getView returns its argument
 * unchanged.
 */
package com.ixletor.tvbmytv.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.TabString;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.vod.R;

import java.util.ArrayList;

public class DummyRow implements ListRow, ListRow.ListRowContext{

	static int TABWIDTH = 200;
	ArrayList<TabString> stringArrayList;

	View indicatorView;
	TextView tempTextView;
	int fontSize;
	View rootView;
	boolean isAverageWidth = true;
	float curPos = 0;
	float curScale = 1;
	public DummyRow(Context context, LinearLayout root, ArrayList<TabString> stringArrayList){
		init(context, root, stringArrayList, TABWIDTH);
	}

	public DummyRow(Context context, LinearLayout root,ArrayList<String> stringArrayList, int numPos, int fontSize){
		this(context, root, stringArrayList, numPos, fontSize, TABWIDTH);
	}
	
	public DummyRow(Context context, LinearLayout root, ArrayList<String> stringArrayList, int numPos, int fontSize,int MAX_WIDTH){
		
	}
	public void init(Context context, LinearLayout root, ArrayList<TabString> stringArrayList,int tapWidth){
		
	}
	
	public void update(ArrayList<TabString> stringArrayList){
	
	}

	public DummyRow(){
		
	}
	public void animateTo(int pos){
		
	}

	@Override
	public View getView(View convertView) {

		return convertView;
	}
	
	@Override
	public String getViewTypeName() {
		return getClass().getSimpleName();
	}


	@Override
	public View getView(Context context, View convertView) {
		// Setup runs only on first inflation. A recycled view already has the 1 dp height and the
		// hidden text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_dummy_row, null);
			convertView.findViewById(R.id.layout_no_result).getLayoutParams().height = App.dpToPx(1);
			convertView.findViewById(R.id.text_no_result).setVisibility(View.GONE);
			
		}
		
		Log.e("", "getView");
		
		return convertView;
	}

	

}
