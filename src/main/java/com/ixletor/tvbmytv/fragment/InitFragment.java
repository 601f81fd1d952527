/*
 * Sends the user straight on to HomeActivity as soon as this fragment's view is created, using the
 * app's stored style as the "mode" extra, and finishes the host activity. After that redirect,
 * initView wires two layout choices, classic and super. Each one launches HomeActivity with its
 * own mode and records the same value through App.me.setFirstLoaded.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixletor.tvbmytv.activity.HomeActivity;
import com.ixletor.tvbmytv.activity.TVBFragmentActivity;
import com.ixletor.tvbmytv.app.App;
import com.cydara.vod.R;

public class InitFragment extends TVBFragment {

	
	public InitFragment() {
		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.fragment_init, container, false);
		super.onCreateView(inflater, container, savedInstanceState);

		
		// This redirect runs on every view creation, before initView. Finishing the host
		// afterwards keeps it off the back stack, so Back from home does not return here.
		Intent i = new Intent(getFragmentActivity(), HomeActivity.class);
		i.putExtra("mode", App.me.appStyle);
		startActivity(i);
		getFragmentActivity().finish();

		
		initView();
		
		
		return rootView;
	}
	
	public void initView(){
		View 
		v = rootView.findViewById(R.id.layout_classic);
		// Classic passes mode 1 and super passes mode 0. Each handler writes the same number to
		// the extra and to setFirstLoaded, so the launch and the saved choice always agree. isQuit
		// is set before finish in both.
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getFragmentActivity(), HomeActivity.class);
				i.putExtra("mode", 1);
				App.me.setFirstLoaded(1);
				getFragmentActivity().isQuit = true;
				
				startActivity(i);
				getFragmentActivity().finish();
			}
		});
		
		v = rootView.findViewById(R.id.layout_super);
		v.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getFragmentActivity(), HomeActivity.class);
				i.putExtra("mode", 0);
				App.me.setFirstLoaded(0);
				getFragmentActivity().isQuit = true;
				
				startActivity(i);
				getFragmentActivity().finish();
				
			}
		});
		
		
	}
	
	
	@Override
	public void onResume() {

		
		super.onResume();
	}
}
