/*
 * Shows a swipeable photo viewer. initView reads a "urls" list and a start index "pos" from the
 * host activity's Intent, makes the back image finish the activity, and attaches a
 * PhotoPagerAdapter. The adapter inflates one page per position, sets the image height from the
 * screen width and hands the URL for that position to AppImageLoader.loadImgOrg.
 */
package com.ixletor.tvbmytv.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.util.AppImageLoader;
import com.cydara.vod.R;

import java.util.ArrayList;

public class PhotoFragment extends TVBFragment {
	
	ViewPager pager;
	
	ArrayList<String> urls = new ArrayList<String>();
	int pos = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_photo, container, false);
		super.onCreateView(inflater, container, savedInstanceState);

		
		initView();

		
		return rootView;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void initView(){
		// The cast is unchecked. A missing extra leaves urls null, which the adapter treats as a
		// single empty page.
		urls = (ArrayList<String>) getActivity().getIntent().getSerializableExtra("urls");
		ImageView img_back = (ImageView) rootView.findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				getActivity().finish();
				
			}
			
		});
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		pos = getActivity().getIntent().getIntExtra("pos", 0);
		initPager();
	}

	
	void initPager(){
		
		PhotoPagerAdapter ppa = new PhotoPagerAdapter();
		pager.setAdapter(ppa);
		ppa.notifyDataSetChanged();
		
		// pos defaults to 0 and is applied only after the adapter is attached.
		pager.setCurrentItem(pos);
		
	}
	
	class PhotoPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// With no list there is still one page, which loads an empty URL.
			return (urls == null)?1:urls.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// Pages are keyed by their own root view, the object instantiateItem returns.
			return v==o;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View 
			root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_photo_inner, null);
			
			loadImage(root,position);
			
			
			container.addView(root);
			return root;
		}
		
		public void loadImage(View root,int position) {
			ImageView 
			img = (ImageView) root.findViewById(R.id.img);
			// Height is (screen width − 96dp) × 150/90. For example, a 1080px-wide screen at 3×
			// density loses 288px, leaving 792px, so the height is 1320px.
			img.getLayoutParams().height =  (int) ((App.me.screenWidth() - App.me.dpToPx(96))*150/90f);
			
			String thumbnail= "";
			// Positions past the end of the list load an empty URL instead of throwing.
			if(urls != null && urls.size()>position ){
				thumbnail = urls.get(position);
			}
			AppImageLoader.loadImgOrg(thumbnail, img);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

	    @Override
	    public int getItemPosition(Object object) {
	        // Causes the pager to recreate all pages when
	        // notifyDataSetChanged is called
	        return POSITION_NONE;
	    }


	}

	

}
