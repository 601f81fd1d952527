/*
 * Shows a resizable Google banner ad as a list row and reports each ad request and response to
 * TrackingManager. getView keeps the row layout in convertView and, while needRefresh is true,
 * calls refreshAd. refreshAd rebuilds the ad view through initAd, merges default targeting into
 * the row's bundle, logs an apiRequest event and loads the ad. The listener set in initAd then
 * stretches the loaded creative to MAX_WIDTH and logs an apiResponse event, or hides the
 * placeholder image if loading fails. isAdLoaded, cust_params and trackingAdBundle carry state
 * from the request to those callbacks.
 */
package com.ixletor.tvbmytv.listrow;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.util.Common;
import com.garmerel.androidbase.util.MD5;
import com.garmerel.androidbase.widget.list.ListEvent;
import com.garmerel.androidbase.widget.list.ListRow;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

public class AdRow implements ListRow, ListRow.ListRowContext {
	 View convertView;
	
	PublisherAdView adView;
	String adUnit;
	/**
	 * pos is appended to the view type name and to the adtype targeting value, so rows at
	 * different positions share neither recycled views nor targeting.
	 */
	String pos = "1";
	ListEvent event;
	Bundle adBundle;
	/**
	 * Pixel width the loaded ad is scaled to; it is read from the screen width when the row is
	 * created and can be changed with setAdMaxWidth.
	 */
	public int MAX_WIDTH = App.screenWidth();
	/**
	 * Cleared at the end of each refreshAd that reaches loadAd, so later getView calls keep the
	 * current ad until setNeedRefresh(true) is called.
	 */
	boolean needRefresh = true;
	Bundle trackingAdBundle;
	/**
	 * Set by the ad listener; refreshAd shows the placeholder image only while this is false.
	 */
	boolean isAdLoaded = false;
	/**
	 * Targeting string from the latest refreshAd, made of key=value pairs that each end with an
	 * ampersand; it is sent with every tracking event.
	 */
	String cust_params = "";
	public AdRow(Context context, ListEvent event) {
		this.event = event;
	}

	public AdRow(Context context, String adUnit, Bundle adBundle, String pos, ListEvent event) {
		this.adBundle = adBundle;
		this.pos = pos;
		this.adUnit = adUnit;
		this.event = event;
	}

	public AdRow(Context context, String adUnit, String pos, ListEvent event) {
		this.adUnit = adUnit;
		this.pos = pos;
		this.event = event;
	}

	public void setNeedRefresh(boolean var) {
		needRefresh = var;
	}

	public void setAdMaxWidth(int width) {
		MAX_WIDTH = width;
	}

	public void setAdUnit(String adUnit) {
		this.adUnit = adUnit;
	}

	public void setAdBundle(Bundle adBundle) {
		this.adBundle = adBundle;
	}

	@Override
	public String getViewTypeName() {
		return this.getClass().getSimpleName() + this.pos;
	}

	@Override
	public View getView(Context context, View convertView) {
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.list_ad, null);
			
			ViewHolder holder = new ViewHolder();

			initAdSet(context, convertView);
			initAd(context, convertView);
			convertView.setTag(holder);
		}
		fill(convertView);
		// Runs on every getView while needRefresh is set, including right after the first
		// inflation, so a new view goes through initAd twice: once above and once inside
		// refreshAd.
		if(needRefresh)
		{
		 initAdSet(context, convertView);
		 refreshAd(context);
		}
		return convertView;
	}

	@Override
	public View getView(View convertView) {
		return null;
	}
	
	/**
	 * Only remembers the layout; refreshAd needs it because it calls initAd without being given a
	 * view.
	 */
	public void initAdSet(Context context, View convertView) {
		this.convertView = convertView;
	}
	
	public void initAd(Context context, View convertView) {
		// Only a null or non-empty unit id creates a view; otherwise adView keeps whatever it held
		// before.
		if (adUnit == null || !adUnit.equalsIgnoreCase("")) {
			adView = new PublisherAdView(App.me);
			if (!App.isTablet)
				adView.setAdSizes(new AdSize(320, 50), new AdSize(320, 100), new AdSize(320, 150));
			else
				adView.setAdSizes(new AdSize(768, 90), new AdSize(768, 180), new AdSize(768, 270));

			if (adUnit != null) {
				// Spaces are removed from the unit id before use, and the cleaned value is stored
				// back in adUnit, so tracking reports the same id.
				adUnit = adUnit.replace(" ", "");
				adView.setAdUnitId(adUnit);
			} else {
				adView.setAdUnitId("/7299/mytv.mob.android.dev/home/bn");
			}
			Log.e("TAG, ", "[ADROW] adid " + adView.getAdUnitId());

			
			PublisherAdRequest.Builder publisherAdRequestBuilder = new PublisherAdRequest.Builder();
			String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			String deviceId = MD5.getMD5(android_id).toUpperCase();
			Log.e("ad device id=", deviceId);
			// TEST DEVICE
			if (adUnit == null)
				publisherAdRequestBuilder.addTestDevice(deviceId);

			LinearLayout layout_ad = (LinearLayout) convertView.findViewById(R.id.layout_ad);
			ImageView img_ad_default = (ImageView) convertView.findViewById(R.id.img_ad_default);
			layout_ad.removeAllViews();

			// Added with zero height so the row takes no space until onAdLoaded sets a real
			// height.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			layout_ad.addView(adView, params);
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					super.onAdClosed();

				}

				@Override
				public void onAdLoaded() {
					Common.e("[Adrow] onAdLoaded");
					isAdLoaded = true;
					try {
						if(!App.isTablet)
						{
							TrackingManager.startTrackAPI(App.me, 
									"apiResponse", 
									"adAdMob",
									"display", 
									"banner", 
									"", 
									adUnit,
									"320x50|320x100|320x150",
									cust_params, 
									"banner", 
									App.me.getMemberStr(),
									getAdBundleField(trackingAdBundle, "category"),
									getAdBundleField(trackingAdBundle, "channel"),
									getAdBundleField(trackingAdBundle, "programme"), 
									getAdBundleField(trackingAdBundle, "episode"),
									"",
									"", 
									"", 
									"", 
									"", 
									"", 
									"", 
									"success", 
									"1");
						}
						else
						{
							TrackingManager.startTrackAPI(App.me, 
									"apiResponse", 
									"adAdMob",
									"display", 
									"banner", 
									"", 
									adUnit,
									"768x90|768x180|768x270",
									cust_params, 
									"banner", 
									App.me.getMemberStr(),
									getAdBundleField(trackingAdBundle, "category"),
									getAdBundleField(trackingAdBundle, "channel"),
									getAdBundleField(trackingAdBundle, "programme"),
									getAdBundleField(trackingAdBundle, "episode"),
									"", 
									"", 
									"", 
									"", 
									"", 
									"", 
									"", 
									"success", 
									"1");
						}
						AdSize size = adView.getAdSize();

						// scale the loaded ad to the row width, keeping its aspect ratio
						int width = MAX_WIDTH -  App.dpToPx(1);
						// Example: with MAX_WIDTH 1080 and dpToPx(1) returning 3, width is 1077; a
						// 320x50 creative gives ceil(50 * 1077 / 320) = ceil(168.3) = 169, and the
						// layout height becomes 3 + 169 = 172.
						int height = (int) Math.ceil((float) size.getHeight() * width / (size.getWidth()));

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  App.dpToPx(1) + height);

						adView.setLayoutParams(params);
						adView.requestLayout();

						// The ad size is then reset to the scaled size, converted back to dp.
						adView.setAdSizes(new AdSize(App.pxToDp(width), App.pxToDp(height)));
					} catch (Exception e) {
						// Any exception while reporting or resizing is sent to tracking as a fail
						// response listing the phone sizes.
						TrackingManager.startTrackAPI(App.me, 
								"apiResponse", 
								"adAdMob",
								"display", 
								"banner", 
								"", 
								adUnit,
								"320x50|320x100|320x150",
								cust_params, 
								"banner", 
								App.me.getMemberStr(),
								getAdBundleField(trackingAdBundle, "category"),
								getAdBundleField(trackingAdBundle, "channel"),
								getAdBundleField(trackingAdBundle, "programme"),
								getAdBundleField(trackingAdBundle, "episode"),
								"",
								"", 
								"", 
								"", 
								"", 
								"", 
								"", 
								"fail", 
								"1");
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					isAdLoaded =false;
					Common.e("[Adrow] on AdFailedToLoad");
					// Hides the placeholder image that refreshAd shows while no ad has loaded.
					img_ad_default.setVisibility(View.GONE);
					super.onAdFailedToLoad(errorCode);
				}

			});

		}
	}
	
	/**
	 * Writes into the given bundle and returns that same object, so the caller's bundle is
	 * changed. Unlike the overload below, dtype comes from the app's device type and adtype is the
	 * bare type.
	 */
	public static Bundle addDefaultBundle(Bundle bundle,String type) {
		bundle.putString("dtype", App.me.getDeviceType());
		if (TvbMembershipAuthApi.isLoggedIn()) {
			bundle.putString("user", "member");
		} else {
			bundle.putString("user", "guest");
		}

		bundle.putString("adtype", type);
		return addDefaultBannerBundle(bundle);
	}

	public static Bundle addDefaultBundle(Bundle bundle, String type, String pos) {
		// dtype is phone here whatever the device, and adtype is the type followed by pos, for
		// example banner1.
		bundle.putString("dtype", "phone");
		if (TvbMembershipAuthApi.isLoggedIn()) {
			bundle.putString("user", "member");
		} else {
			bundle.putString("user", "guest");
		}

		bundle.putString("adtype", type + pos);
		return addDefaultBannerBundle(bundle);
	}
	
	/**
	 * Fills programme, episode, vtype and pay with x when they are absent, the same placeholder
	 * getAdBundleField returns, so every request carries these keys.
	 */
	public static Bundle addDefaultBannerBundle(Bundle bundle) {
		if (!bundle.containsKey("programme"))
			bundle.putString("programme", "x");
		if (!bundle.containsKey("episode"))
			bundle.putString("episode", "x");
		if (!bundle.containsKey("vtype"))
			bundle.putString("vtype", "x");
		if (!bundle.containsKey("pay"))
			bundle.putString("pay", "x");

		return bundle;
	}
	
	public void refreshAd(Context context)
	{
		try {
			 // initAd builds a new ad view and puts it in place of the old one in the layout on
			 // each refresh; any exception it throws is swallowed, and the code below still runs
			 // whenever adView is set.
			 initAd(context, convertView);
		} catch (Exception e) {
		}
		
		if (adView == null) {
			Log.e("[AdRow]", "[AdRow] adView null");
		} else {
			Bundle bundle = new Bundle();
			if (adBundle != null) {
				// When the row has its own adBundle, the defaults are written into that bundle, so
				// they stay on the row across refreshes.
				bundle = addDefaultBundle(adBundle, "banner", pos);
			} else {
				bundle = addDefaultBundle(bundle, "banner", pos);
			}
			
			String str = "";
			for (String key : bundle.keySet()) {
				str += key + "="+ bundle.get(key) +"&";
			}
			
			Log.e("TAG", "ADROW adBundle : " + str);
			cust_params = str;
			AdMobExtras extras = new AdMobExtras(bundle);

			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addNetworkExtras(extras).build();
			// Kept so that onAdLoaded reports the same category, channel, programme and episode
			// values that were requested.
			trackingAdBundle = bundle;
			 TrackingManager.startTrackAPI(App.me, 
					"apiRequest", 
					"adAdMob",
					"display", 
					"banner", 
					"", 
					adUnit,
					"320x50|320x100|320x150",
					cust_params, 
					"banner", 
					App.me.getMemberStr(),
					getAdBundleField(bundle, "category"),
					getAdBundleField(bundle, "channel"),
					getAdBundleField(bundle, "programme"),
					getAdBundleField(bundle, "episode"),
					"", 
					"", 
					"", 
					"", 
					"", 
					"", 
					"");
			
			
			try {
				Log.e("", "isAdLoaded" + isAdLoaded);
				if (!isAdLoaded){
					// The placeholder is looked up from the ad view's grandparent, which holds
					// layout_ad; any failure in this lookup is only printed and the ad still
					// loads.
					View parent =  (View) adView.getParent();
					View parent2 =  (View) parent.getParent();
					View img_ad_default = parent2.findViewById(R.id.img_ad_default);
					img_ad_default.setVisibility(View.VISIBLE);	
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			adView.loadAd(adRequest);
			needRefresh = false;
		}
	}

	public void destroy() {
		if (adView != null)
			adView.destroy();
	}

	public void pause() {
		if (adView != null)
			adView.pause();
	}

	public void resume() {
		if (adView != null)
			adView.resume();
	}

	public void fill(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
	}
	
	/**
	 * Returns x when the bundle is null or lacks the key, matching the defaults written by
	 * addDefaultBannerBundle.
	 */
	public static String getAdBundleField(Bundle adBundle, String key){
		if(adBundle==null)
			return "x";
		if(adBundle.containsKey(key))
			return adBundle.getString(key).toString();
		else
			return "x";
	}

	static class ViewHolder {

	}

}
