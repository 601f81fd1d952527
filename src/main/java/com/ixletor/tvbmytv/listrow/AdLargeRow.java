/*
 * Shows a single large-banner Google ad as a list row. getView inflates the row layout only for a
 * new view and calls initAd, which creates a PublisherAdView, picks its unit id, puts it in the
 * layout's ad container and loads a request. The request's targeting extras combine the device
 * type, the login state and the optional adBundle. The adView field is shared with destroy, pause
 * and resume, which pass these lifecycle calls on to it once initAd has run.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ixletor.tvbmytv.app.App;
import com.garmerel.androidbase.util.MD5;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

public class AdLargeRow implements ListRow, ListRow.ListRowContext {
	PublisherAdView adView;
	String adUnit;
	ListEvent event;
	Bundle adBundle;
	/**
	 * Leaves adUnit and adBundle null, so initAd falls back to its built-in unit id and sends only
	 * the default targeting keys unless the setters are called before the first getView.
	 */
	public AdLargeRow(Context context,ListEvent event) {
		this.event = event;
	}
	
	public AdLargeRow(Context context, String adUnit,ListEvent event){
		this.adUnit = adUnit;
		this.event = event;
	}
	
	public AdLargeRow(Context context, String adUnit, Bundle adBundle,ListEvent event){
		this.adBundle = adBundle;
		this.adUnit = adUnit;
		this.event = event;
	}

	/**
	 * Takes effect only if called before initAd, since the unit id is read when the ad view is
	 * built.
	 */
	public void setAdUnit(String adUnit){
		this.adUnit = adUnit;
	}
	
	public void setAdBundle(Bundle adBundle){
		this.adBundle = adBundle;
	}
	
	@Override
	public String getViewTypeName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public View getView(Context context, View convertView) {
		// The ad is created only for a freshly inflated view; a recycled view keeps the ad view
		// and request it got from the row that first inflated it.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.list_ad_large, null);
			ViewHolder holder = new ViewHolder();

			initAd(context, convertView);
			convertView.setTag(holder);
		}
		fill(convertView);
		return convertView;
	}
	
	@Override
	public View getView(View convertView) {
		return null;
	}
	
	public void initAd(Context context,View convertView) {
		// Built on App.me rather than on the context passed in.
		adView = new PublisherAdView(App.me);
		adView.setAdSizes(AdSize.LARGE_BANNER);
		if(adUnit!=null)
		{
			adView.setAdUnitId(adUnit);
		}
		else
		{
			adView.setAdUnitId("/7299/app.gotv.android.tvb/");
		}
		 Log.e("TAG, ", "ADROW adid " + adView.getAdUnitId());
		
		PublisherAdRequest.Builder publisherAdRequestBuilder = new PublisherAdRequest.Builder();
		String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		String deviceId = MD5.getMD5(android_id).toUpperCase();
		Log.e("device id=",deviceId); 
		// TEST DEVICE
		if(adUnit==null)
			publisherAdRequestBuilder .addTestDevice(deviceId);
		
		LinearLayout layout_ad = (LinearLayout) convertView.findViewById(R.id.layout_ad);
		// Clearing first keeps a single ad view in the container if initAd runs again on the same
		// layout.
		layout_ad.removeAllViews();
		layout_ad.addView(adView);
		
		Bundle bundle = new Bundle();
		
		bundle.putString("dtype", App.me.getDeviceType());
		
		if(TvbMembershipAuthApi.isLoggedIn())
		{
			bundle.putString("user", "member");
		}
		else
		{
			bundle.putString("user", "guest");
		}
		
		// Keys from adBundle are copied last, so any dtype or user entry in it replaces the
		// defaults set above.
		if(adBundle!=null)
		{
			bundle.putAll(adBundle);
		}
		
		
		String str = "Bundle{";

		for (String key : bundle.keySet()) {
		 str += " " + key + " => " + bundle.get(key) + ";";
		
		}
		str += " }Bundle";
		Log.e("TAG", "ADROW adBundle : " + str);
		
		// The merged bundle is sent as AdMob network extras, which carry the custom targeting of
		// the request.
		AdMobExtras extras = new AdMobExtras(bundle);
		
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
		.addNetworkExtras(extras)
		.build();
		
		
		adView.loadAd(adRequest);
		
	}
	
	/**
	 * Does nothing until initAd has created the ad view; pause and resume have the same guard.
	 */
	public void destroy() {
		if(adView!=null)
			adView.destroy();
	}
	
	public void pause() {
		if(adView!=null)
		adView.pause();
	}
	
	public void resume() {
		if(adView!=null)
		adView.resume();
	}
	
	public void fill(View view){
		ViewHolder holder = (ViewHolder) view.getTag();
	}
	
	static class ViewHolder{
		View layout_category1;
		View layout_category2;
	}


}
