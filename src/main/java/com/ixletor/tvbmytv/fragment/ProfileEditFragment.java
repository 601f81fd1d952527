/*
 * Builds a profile editing screen from fixed sample values. A header view goes into
 * list_header_container. The list container then gets two ProfileTextInfo entries marked
 * "UNVERIFIED", a change-password entry, separators, an inflated info block and five
 * ProfileBaseTextInfo label/value pairs. Every callback body is empty, and the "Save" action only
 * finishes the activity.
 */
package com.ixletor.tvbmytv.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixletor.tvbmytv.widget.ProfileBaseTextInfo;
import com.ixletor.tvbmytv.widget.ProfileTextInfo;
import com.cydara.vod.R;

public class ProfileEditFragment extends TVBFragment {

	LinearLayout list_container,list_header_container;
	
	boolean isBack = false;
	
	public ProfileEditFragment() {
		// Required empty public constructor
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_profile_edit, container, false);
		super.onCreateView(inflater, container, savedInstanceState);


		initView();
		
		setBack(true);
		
		setTitle("Edit Profile");
		// Save runs no other code before finishing the activity.
		setRight("Save", new View.OnClickListener(){
			public void onClick(View v){
				getActivity().finish();
			}
		});

		
		return rootView;
	}
	
	public void initView() {
		list_container = (LinearLayout) rootView.findViewById(R.id.list_container);
		list_header_container = (LinearLayout) rootView.findViewById(R.id.list_header_container);
		
		// Views appear on screen in the order they are added, so the header goes into its own
		// container first.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.part_profile_edit_header, null);
		
		list_header_container.addView(v);
		
		// list_container is handed to each constructor. The returned reference is reassigned for
		// the next entry and never read again.
		ProfileTextInfo 
		profileTextInfo = new ProfileTextInfo(0, "user@mail.example", "UNVERIFIED", list_container, new ProfileTextInfo.Callback(){

			@Override
			public void onClick(ProfileTextInfo o) {

				
			}
			
		});
		
		// Each separator is inflated with no parent, its inner layout_sep is tinted #aaaaaa, and
		// the whole view is appended between entries.
		v = LayoutInflater.from(getActivity()).inflate(R.layout.list_sep, null);
		View sep = v.findViewById(R.id.layout_sep);
		sep.setBackgroundColor(Color.parseColor("#aaaaaa"));
		list_container.addView(v);
		
		
		profileTextInfo = new ProfileTextInfo(0, "+852 5550 0100", "UNVERIFIED", list_container, new ProfileTextInfo.Callback(){

			@Override
			public void onClick(ProfileTextInfo o) {

				
			}
			
		});
		
		v = LayoutInflater.from(getActivity()).inflate(R.layout.list_sep, null);
		sep = v.findViewById(R.id.layout_sep);
		sep.setBackgroundColor(Color.parseColor("#aaaaaa"));
		list_container.addView(v);
		
		
		profileTextInfo = new ProfileTextInfo(0, "Change password", "", list_container, new ProfileTextInfo.Callback(){

			@Override
			public void onClick(ProfileTextInfo o) {

				
			}
			
		});
		
		
		
		v = LayoutInflater.from(getActivity()).inflate(R.layout.part_profile_fb_info, null);
		
		list_container.addView(v);
		
		
		// The five label/value pairs follow the info block in this order.
		ProfileBaseTextInfo 
		
		base = new ProfileBaseTextInfo(
				"Surname","Doe",list_container, new ProfileBaseTextInfo.Callback(){
			@Override
			public void onClick() {

			}
		});
		
		
		base = new ProfileBaseTextInfo(
				"First Name","Jane",list_container, new ProfileBaseTextInfo.Callback(){
			@Override
			public void onClick() {

			}
		});
		
		
		base = new ProfileBaseTextInfo(
				"Gender","Female",list_container, new ProfileBaseTextInfo.Callback(){
			@Override
			public void onClick() {

			}
		});
		
		
		base = new ProfileBaseTextInfo(
				"Birthday","14 Sep 1989",list_container, new ProfileBaseTextInfo.Callback(){
			@Override
			public void onClick() {

			}
		});
		
		
		base = new ProfileBaseTextInfo(
				"Country","Hong Kong",list_container, new ProfileBaseTextInfo.Callback(){
			@Override
			public void onClick() {

			}
		});
		
		
	}

	

}
