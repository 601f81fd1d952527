/*
 * A RecyclerView cell that shows a banner ad from the Google Mobile Ads publisher SDK, with a
 * placeholder image visible while the ad loads. Creating a Holder records its view and builds a
 * PublisherAdView inside it. While needRefresh is set, binding refreshes the ad: it rebuilds the
 * ad view, builds the targeting bundle, logs the request and loads. Otherwise binding only resizes
 * the loaded ad to the current width. The ad listener records the load state, hides the
 * placeholder, logs through TrackingManager and resizes. adView, convertView, isAdLoaded and the
 * targeting bundles are shared by these steps, and pause, resume and destroy forward to the
 * current ad view.
 */
package com.ixletor.tvbmytv.listrow.recycler;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.ixletor.tvbmytv.widget.recylerview.RecyclerCell;
import com.garmerel.androidbase.util.Common;
import com.garmerel.androidbase.util.MD5;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.vod.R;

public class AdRow extends RecyclerCell {

    /**
     * Pixel width that a loaded ad is scaled to fit. It defaults to the screen width when the cell
     * is constructed.
     */
    public int MAX_WIDTH = App.screenWidth();
    /**
     * Appended to the view type name, so cells with different pos values get separate view types.
     */
    String pos = "1";
    String adUnit;
    Bundle adBundle;
    PublisherAdView adView;
    /**
     * Stays true until refreshAd sends a load request; after that, binds only resize.
     * setNeedRefresh(true) makes the next bind load a new ad.
     */
    boolean needRefresh = true;
    /**
     * Set by the ad listener. It gates updateAdSize and whether refreshAd shows the placeholder.
     */
    boolean isAdLoaded = false;
    /**
     * Item view that the next initAd and refreshAd build into; initAdSet sets it.
     */
    View convertView;
    /**
     * Bundle sent with the last request; the listener reads its category, channel, programme and
     * episode for tracking.
     */
    Bundle trackingAdBundle;
    /**
     * Query-string form of the last targeting bundle, sent with every tracking call.
     */
    String cust_params = "";

    public AdRow() {

    }

    public AdRow(String adUnit, Bundle adBundle, String pos) {
        this.adBundle = adBundle;
        this.pos = pos;
        this.adUnit = adUnit;
    }

    public AdRow(String adUnit, String pos) {
        this.adUnit = adUnit;
        this.pos = pos;
    }

    public void setNeedRefresh(boolean cb) {
        needRefresh = cb;
    }

    public void setAdMaxWidth(int width) {
        MAX_WIDTH = width;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setAdBundle(Bundle bundle) {
        this.adBundle = bundle;
    }

    @Override
    public String getViewTypeName() {
        // For example, pos "1" gives "AdRow1".
        return this.getClass().getSimpleName() + pos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Constructing the Holder also builds an ad view inside it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_ad, parent, false);
        Holder holder = new Holder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolderData(holder, position);
    }


    public void bindViewHolderData(RecyclerView.ViewHolder holder, final int position) {
        Common.e("bindViewHolderData ADrow");
        // initAdSet is handed the holder's view so refreshAd builds the ad in the bound holder.
        if (needRefresh) {
            // refreshAd calls initAd on the stored view, so a new PublisherAdView replaces the one
            // made in the Holder constructor.
            initAdSet(((Holder) holder).rootView.getContext(), ((Holder) holder).rootView);
            refreshAd();
        } else {
            // Without a refresh, only the existing ad is resized, for example after setAdMaxWidth.
            updateAdSize();
        }

    }

    public void initAdSet(Context ctx, View convertView) {
        this.convertView = convertView;
    }

    public void initAd(Context ctx, View convertView) {
        // Runs when adUnit is null or non-empty. An empty adUnit creates nothing and leaves adView
        // as it was.
        if (adUnit == null || !adUnit.equalsIgnoreCase("")) {
            adView = new PublisherAdView(ctx);
            if (!App.isTablet) {
                // Three candidate banner sizes in dp, 320 wide on phones and 768 wide on tablets;
                // the loaded ad takes one of them.
                adView.setAdSizes(new AdSize(320, 50), new AdSize(320, 100), new AdSize(320, 150));
            } else {
                adView.setAdSizes(new AdSize(768, 90), new AdSize(768, 180), new AdSize(768, 270));
            }
            if (adUnit != null) {
                // Spaces are stripped from the unit id before it is set.
                adUnit = adUnit.replace(" ", "");
                adView.setAdUnitId(adUnit);
            } else {
                adView.setAdUnitId("YOUR_AD_UNIT_ID");
            }

            Log.e("TAG, ", "ADROW adid " + adView.getAdUnitId());


            PublisherAdRequest.Builder publisherAdRequestBuilder = new PublisherAdRequest.Builder();

            String android_id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

            String deviceId = MD5.getMD5(android_id).toUpperCase();
            Log.e("ad device id=", deviceId);

            if (adUnit == null) {
                // Register this device for test ads when no ad unit is set
                publisherAdRequestBuilder.addTestDevice(deviceId);
            }

            final LinearLayout layout_ad = (LinearLayout) convertView.findViewById(R.id.layout_ad);

            final ImageView img_ad_default = (ImageView) convertView.findViewById(R.id.img_ad_default);
            // Clears layout_ad so it holds only the new ad view. The view starts at height 0 until
            // updateAdSize gives it layout params after a load.
            layout_ad.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);

            layout_ad.addView(adView, lp);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdLoaded() {
                    Common.e("[Adrow] onAdLoaded");
                    // The placeholder is hidden on both success and failure. Only success sets
                    // isAdLoaded.
                    isAdLoaded = true;
                    img_ad_default.setVisibility(View.GONE);
                    try {
                        if (!App.isTablet) {
                            // Reports success with the size list that matches the device type.
                            TrackingManager.startTrackAPI(App.me, "apiResponse", "adAdMob", "display", "banner", "", adUnit, "320x50|320x100|320x150", cust_params, "banner",
                                    App.me.getMemberStr(),
                                    getAdBundleField(trackingAdBundle, "category"),
                                    getAdBundleField(trackingAdBundle, "channel"),
                                    getAdBundleField(trackingAdBundle, "programme"),
                                    getAdBundleField(trackingAdBundle, "episode"),
                                    "", "", "", "",
                                    "", "", "", "success", "1");
                        } else {
                            TrackingManager.startTrackAPI(App.me, "apiResponse", "adAdMob", "display", "banner", "", adUnit, "768x90|768x180|768x270", cust_params, "banner",
                                    App.me.getMemberStr(),
                                    getAdBundleField(trackingAdBundle, "category"),
                                    getAdBundleField(trackingAdBundle, "channel"),
                                    getAdBundleField(trackingAdBundle, "programme"),
                                    getAdBundleField(trackingAdBundle, "episode"),
                                    "", "", "", "",
                                    "", "", "", "success", "1");

                        }

                        // The resize runs inside the try, so an exception from tracking or
                        // resizing reports "fail" instead, with the phone size list.
                        updateAdSize();
                    } catch (Exception e) {
                        TrackingManager.startTrackAPI(App.me, "apiResponse", "adAdMob", "display", "banner", "", adUnit, "320x50|320x100|320x150", cust_params, "banner",
                                App.me.getMemberStr(),
                                getAdBundleField(trackingAdBundle, "category"),
                                getAdBundleField(trackingAdBundle, "channel"),
                                getAdBundleField(trackingAdBundle, "programme"),
                                getAdBundleField(trackingAdBundle, "episode"),
                                "", "", "", "",
                                "", "", "", "fail", "1");
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    isAdLoaded = false;
                    Common.e("[Adrow] on AdFailedToLoad");
                    img_ad_default.setVisibility(View.GONE);
                    super.onAdFailedToLoad(errorCode);
                }
            });
        }
    }

    /**
     * Works only after a load. The target width w is MAX_WIDTH minus 1dp in pixels, and the resize
     * happens only when the ad's width in dp differs from pxToDp(w). After one resize the widths
     * match, so later calls do nothing.
     */
    public void updateAdSize() {

        if (adView != null && isAdLoaded) {
            AdSize adSize = adView.getAdSize();

            int w = MAX_WIDTH - App.dpToPx(1);
            if (adSize.getWidth() != App.pxToDp(w)) {

                Common.e("updateAdSize" + w);

                // Scale the height to keep the ad's aspect ratio at the new width
                int target_height = (int) Math.ceil((float) adSize.getHeight() * (float) w / (float) adSize.getWidth());

                // For example, a 320x50 ad with w = 1078 gets target_height = ceil(50 * 1078 /
                // 320) = 169, and the new size is pxToDp(1078) by pxToDp(169).
                adView.setAdSizes(new AdSize(App.pxToDp(w), App.pxToDp(target_height)));

                // The layout height is target_height plus 1dp in pixels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, target_height + App.dpToPx(1));
                adView.setLayoutParams(lp);
                adView.requestLayout();
            }
        }
    }

    /**
     * Changes and returns the given bundle: it adds the device type, "member" or "guest" by login
     * state and the ad type, then the banner defaults.
     */
    public static Bundle addDefaultBundle(Bundle bundle, String adtype) {
        bundle.putString("dtype", App.me.getDeviceType());

        if (TvbMembershipAuthApi.isLoggedIn()) {
            bundle.putString("user", "member");
        } else {
            bundle.putString("user", "guest");
        }
        bundle.putString("adtype", adtype);

        return addDefaultBannerBundle(bundle);
    }

    public static Bundle addDefaultBannerBundle(Bundle bundle) {
        // Each missing key gets "x"; values already present are kept.
        if (!bundle.containsKey("programme")) {
            bundle.putString("programme", "x");
        }

        if (!bundle.containsKey("episode")) {
            bundle.putString("episode", "x");
        }

        if (!bundle.containsKey("vtype")) {
            bundle.putString("vtype", "x");
        }

        if (!bundle.containsKey("pay")) {
            bundle.putString("pay", "x");
        }

        return bundle;
    }

    public void refreshAd() {

        try {
            // Any exception from initAd is swallowed. If no ad view exists, the method returns
            // before sending a request, leaving needRefresh true so the next bind tries again.
            initAd(App.me, convertView);
        } catch (Exception e) {

        }
        if (adView == null) {
            Log.e("[AdRow]", "[AdRow] adView null");
            return;
        }

        Bundle adBundle_default = new Bundle();
        if (adBundle != null) {
            // The caller's adBundle is changed in place, so the defaults stay in that bundle
            // across refreshes.
            adBundle_default = addDefaultBundle(adBundle, "banner");
        } else {
            adBundle_default = addDefaultBundle(adBundle_default, "banner");
        }

        String c_params = "";
        // For example, {user=guest, adtype=banner} becomes "user=guest&adtype=banner&", with a
        // trailing "&". The key order follows the Bundle's keySet.
        for (String keySet : adBundle_default.keySet()) {
            c_params += keySet + "=" + adBundle_default.get(keySet) + "&";
        }
        Log.e("TAG", "ADROW adBundle : " + c_params);
        cust_params = c_params;
        // The targeting values travel to the ad server as AdMob network extras.
        AdMobExtras adMobExtras = new AdMobExtras(adBundle_default);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addNetworkExtras(adMobExtras).build();
        trackingAdBundle = adBundle_default;

        // The request is logged with the phone size list whatever the device type.
        TrackingManager.startTrackAPI(App.me, "apiRequest", "adAdMob", "display", "banner", "", adUnit, "320x50|320x100|320x150", cust_params, "banner",
                App.me.getMemberStr(),
                getAdBundleField(adBundle_default, "category"),
                getAdBundleField(adBundle_default, "channel"),
                getAdBundleField(adBundle_default, "programme"),
                getAdBundleField(adBundle_default, "episode"),
                "", "", "", "",
                "", "", "");

        try {

            Log.e("", "isAdLoaded" + isAdLoaded);
            if (!isAdLoaded) {
                // The placeholder is found two levels above the ad view and shown only while no ad
                // has loaded. Failures are printed, not rethrown.
                final ImageView img_ad_default = (ImageView) ((View) ((View) adView.getParent()).getParent()).findViewById(R.id.img_ad_default);
                img_ad_default.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adView.loadAd(adRequest);
        // From now on, binds only resize until setNeedRefresh(true) is called.
        needRefresh = false;
    }

    /**
     * pause, resume and destroy reach only the most recently created ad view.
     */
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * An inner class, so its constructor builds the ad into this cell's fields. Each new Holder
     * overwrites adView and convertView.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private View contentView;
        private View rootView;
        private ImageView bannerView;

        public Holder(View itemView) {
            super(itemView);
            rootView = itemView;
            initAdSet(itemView.getContext(), itemView);
            initAd(itemView.getContext(), itemView);
        }
    }


    /**
     * Returns "x" for a null bundle, a missing key or a null value. Because Bundle.getString gives
     * null for a non-string value, such values also return "x".
     */
    public static String getAdBundleField(Bundle b, String fieldname) {
        if (b == null) {
            return "x";
        } else if (b.containsKey(fieldname) && b.getString(fieldname) != null) {
            return b.getString(fieldname).toString();
        } else {
            return "x";
        }
    }
}
