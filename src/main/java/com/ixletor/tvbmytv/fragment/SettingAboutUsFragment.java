/*
 * Builds the read-only "About" screen: five label/value rows separated by divider views. The rows
 * show the installed app version from the package manager, the ServerLink.LAST_UPDATE value, the
 * app owner, the device model, and the OS release. Each row gets an empty click callback, so
 * tapping it does nothing.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.widget.ProfileTextInfo;
import com.cydara.vod.R;

public class SettingAboutUsFragment extends TVBFragment {
	
	
	LinearLayout list_header_container;
	LinearLayout list_container;
	boolean isBack = false;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layout = (App.me.isTablet) ? R.layout.fragment_setting_about_tablet : R.layout.fragment_setting_about;
		rootView = inflater.inflate(layout, container, false);
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		setBack(true);
		initView();
		setTitle(getString(R.string.TXT_INFO_About_Us));
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	
	public void initView(){
		list_container = (LinearLayout) rootView.findViewById(R.id.list_container);
		// Clearing the container first keeps a repeat call to initView from adding a second set of
		// rows.
		list_container.removeAllViews();
		
		// Stays an empty string when the package lookup fails, so the version row shows a blank
		// value instead of crashing.
		String versionName = "";
		try {
			versionName = App.me.getPackageManager().getPackageInfo(App.me.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		new ProfileTextInfo(0, getString(R.string.TXT_INFO_Version), versionName, false, list_container, new ProfileTextInfo.Callback() {
			@Override
			public void onClick(ProfileTextInfo view) {
			}
		});
        // A divider goes between each pair of rows and none after the last, which is the OS
        // version row.
        View sep = LayoutInflater.from(getActivity()).inflate(R.layout.list_sep, null);
		list_container.addView(sep);
		
		new ProfileTextInfo(0, getString(R.string.TXT_INFO_Last_Update), ServerLink.LAST_UPDATE, false, list_container, new ProfileTextInfo.Callback() {
			@Override
			public void onClick(ProfileTextInfo view) {
			}
		});
        sep = LayoutInflater.from(getActivity()).inflate(R.layout.list_sep, null);
		list_container.addView(sep);
		
		new ProfileTextInfo(0, getString(R.string.TXT_INFO_App_Owner), "Example Media Co.", false, list_container, new ProfileTextInfo.Callback() {
			@Override
			public void onClick(ProfileTextInfo view) {
			}
		});
        sep = LayoutInflater.from(getActivity()).inflate(R.layout.list_sep, null);
		list_container.addView(sep);

		// Build.MODEL and Build.VERSION.RELEASE come from the running device, not the app.
		new ProfileTextInfo(0, getString(R.string.TXT_INFO_Device_Type), Build.MODEL, false, list_container, new ProfileTextInfo.Callback() {
			@Override
			public void onClick(ProfileTextInfo view) {
			}
		});
        sep = LayoutInflater.from(getActivity()).inflate(R.layout.list_sep, null);
		list_container.addView(sep);
		
		new ProfileTextInfo(0, getString(R.string.TXT_INFO_Os_Version), Build.VERSION.RELEASE, false, list_container, new ProfileTextInfo.Callback() {
			@Override
			public void onClick(ProfileTextInfo view) {
			}
		});
        
	}
	
}
