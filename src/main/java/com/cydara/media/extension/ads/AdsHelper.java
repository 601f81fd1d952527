/*
 * Builds and manages Google Publisher banner ad views, with subclasses supplying the ad site and
 * network id. A typical path is: getAdMobExtras turns targeting ContentValues into a Bundle,
 * getPublisherAdRequest wraps it in a request, and getAdUnitId joins path segments into a unit id.
 * getPublisherAdView or prepareAdView then configure a view and start loading it. show puts the
 * view into a container after clearAd destroys the previous one. The fit listener stretches a
 * loaded ad to the screen width and hides one that failed.
 */
package com.cydara.media.extension.ads;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.cydara.media.util.Util;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Helpers for Ads
 */
public abstract class AdsHelper {

    /**
     * Log tag
     */
    public static final String TAG = AdsHelper.class.getSimpleName();

    /**
     * Default network id
     */
    protected int networkId = 0;

    /**
     * Starts null.
     */
    protected String adSite = null;

    protected abstract String getAdSite();

    protected abstract int getNetworkId();

    /**
     * Device types for ad
     */
    public enum DeviceType {
        /**
         * Each constant carries the lowercase string that getValue returns.
         */
        PHONE("phone"),
        TABLET("tablet");

        private String value = null;

        DeviceType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Ad types for ad
     */
    public enum AdType {
        /**
         * Each constant carries the lowercase string that getValue returns.
         */
        AFTER_VOTE("aftervote"),
        BANNER("banner"),
        HEAD_SHOT("headshot"),
        MID_FRONT("midfront"),
        OVERLAY("overlay"),
        SPLASH("splash");

        private String value = null;

        AdType(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }
    }

    /**
     * Get corresponding DeviceType
     */
    public DeviceType getDeviceType(Context context) {
        // Util.isTabletDevice decides the result, so TABLET and PHONE are the only two outcomes.
        boolean isTablet = Util.isTabletDevice(context);
        return (isTablet) ? DeviceType.TABLET : DeviceType.PHONE;
    }

    /**
     * Re adjust the height of AdSize
     */
    public static AdSize reAdSize(Activity context, AdSize adSize) {
        // The width comes from the display metrics, but the density comes from the resources; the
        // two together turn raw pixels into dp.
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 1080 px at density 3.0 gives 360 dp.
        int width = (int) Math.floor(outMetrics.widthPixels / density);
        // Keeps the aspect ratio using int arithmetic: 320x50 at 360 dp wide gives 360*50/320 =
        // 56. A source width of 0 throws ArithmeticException.
        int height = (int) Math.ceil(width * adSize.getHeight() / adSize.getWidth());
        return new AdSize(width, height);
    }

    /**
     * The ad unit id of the ad view
     */
    protected String getAdUnitId(Object... values) {
        // Each non-null value is prefixed with File.separator, so ("123", "site", "banner") gives
        // "/123/site/banner". Nulls are skipped, and a null or empty array yields an empty id.
        StringBuffer buffer = new StringBuffer();

        if (values != null) {
            for (Object o : values) {
                if (o != null) {
                    buffer.append(File.separator + o);
                }
            }
        }

        return buffer.toString();
    }

    /**
     * The publish ad request of the ad view
     */
    protected PublisherAdRequest getPublisherAdRequest(AdMobExtras adMobExtras) {
        return new PublisherAdRequest.Builder().addNetworkExtras(adMobExtras).build();
    }

    /**
     * Every value is stringified with String.valueOf: Integer 30 becomes "30" and a null value
     * becomes "null". A null dynamicTarget gives an empty Bundle.
     */
    protected synchronized AdMobExtras getAdMobExtras(ContentValues dynamicTarget) {
        Bundle bundle = new Bundle();

        if (dynamicTarget != null) {
            Set<Map.Entry<String, Object>> entrySet = dynamicTarget.valueSet();
            for (Iterator<Map.Entry<String, Object>> iterator = entrySet.iterator(); iterator.hasNext(); ) {
                Map.Entry<String, Object> entry = iterator.next();
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }

        return new AdMobExtras(bundle);
    }

    /**
     * The ad sizes of the ad view
     */
    protected AdSize[] prepareAdSizes(AdSize... adSize) {
        // Returns the varargs array itself, so a caller that passes an array gets that same array
        // back.
        return adSize;
    }

    /**
     * The publisher ad view of the ad view
     */
    protected PublisherAdView getPublisherAdView(
            Activity activity,
            AdSize[] prepareAdSizes,
            PublisherAdRequest publisherAdRequest,
            Object... values) {
        // Delegates to the String overload after joining the values with getAdUnitId.
        return getPublisherAdView(activity, prepareAdSizes, publisherAdRequest, getAdUnitId(values));
    }

    /**
     * The publisher ad view of the ad view
     */
    protected PublisherAdView getPublisherAdView(
            Activity activity,
            AdSize[] prepareAdSizes,
            PublisherAdRequest publisherAdRequest,
            String adUnitID) {
        // Sizes and unit id must be set before loadAd. Loading starts before the view is returned.
        PublisherAdView publisherAdView = new PublisherAdView(activity);
        publisherAdView.setAdSizes(prepareAdSizes);
        publisherAdView.setAdUnitId(adUnitID);
        publisherAdView.loadAd(publisherAdRequest);
        return publisherAdView;
    }

    /**
     * The publisher ad view of the ad view
     *
     * @param activity           the activity of the ad
     * @param specifiedAdListener the ad listener of the ad
     * @param prepareAdSizes     the ad sizes of the ad
     * @param publisherAdRequest the publisher ad request of the ad
     * @param adUnitID           the ad unit id of the ad
     */
    protected PublisherAdView getPublisherAdView(
            Activity activity,
            AdListener specifiedAdListener,
            AdSize[] prepareAdSizes,
            PublisherAdRequest publisherAdRequest,
            String adUnitID) {
        PublisherAdView publisherAdView = new PublisherAdView(activity);
        // The listener is attached before loadAd, so no load callback arrives unobserved.
        publisherAdView.setAdListener(specifiedAdListener);
        publisherAdView.setAdSizes(prepareAdSizes);
        publisherAdView.setAdUnitId(adUnitID);
        publisherAdView.loadAd(publisherAdRequest);
        return publisherAdView;
    }

    /**
     * The ad listener of the ad view
     */
    protected AdListener getFitPhoneSizeAdListener(final Activity activity, final PublisherAdView publisherAdView) {
        // Shared by prepareAdView. It resizes and reveals the ad on success and hides it on
        // failure.
        AdListener fitPhoneSizeAdListener = new AdListener() {

            @Override
            public void onAdLoaded() {
                // If resizing throws, the trace is printed and the view keeps its previous size
                // and visibility.
                try {
                    publisherAdView.setAdSizes(AdsHelper.reAdSize(activity, publisherAdView.getAdSize()));
                    publisherAdView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only these four codes are logged. Any other code goes straight to hiding the
                // view.
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR: {
                        Log.e(TAG, "onAdFailedToLoad(): AdRequest.ERROR_CODE_INTERNAL_ERROR");
                        break;
                    }
                    case AdRequest.ERROR_CODE_INVALID_REQUEST: {
                        Log.e(TAG, "onAdFailedToLoad(): AdRequest.ERROR_CODE_INVALID_REQUEST");
                        break;
                    }
                    case AdRequest.ERROR_CODE_NETWORK_ERROR: {
                        Log.e(TAG, "onAdFailedToLoad(): AdRequest.ERROR_CODE_NETWORK_ERROR");
                        break;
                    }
                    case AdRequest.ERROR_CODE_NO_FILL: {
                        Log.e(TAG, "onAdFailedToLoad(): AdRequest.ERROR_CODE_NO_FILL");
                        break;
                    }
                }

                // The view is hidden for every failure code.
                publisherAdView.setVisibility(View.GONE);
            }

        };

        return fitPhoneSizeAdListener;
    }

    /**
     * The current publisher ad view of the ad view
     */
    public PublisherAdView prepareAdView(
            Activity activity,
            PublisherAdView publisherAdView,
            AdSize[] prepareAdSizes,
            PublisherAdRequest publisherAdRequest,
            String adUnitID) {
        // Full width and wrap-content height let the resized AdSize decide the final height.
        publisherAdView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener is set first, so its onAdLoaded is the only thing that later makes the view
        // visible.
        publisherAdView.setAdListener(getFitPhoneSizeAdListener(activity, publisherAdView));
        publisherAdView.setAdSizes(prepareAdSizes);
        publisherAdView.setAdUnitId(adUnitID);
        publisherAdView.loadAd(publisherAdRequest);
        // Hidden right after loadAd starts, so nothing shows until the listener reveals a loaded
        // ad.
        publisherAdView.setVisibility(View.GONE);

        return publisherAdView;
    }

    /**
     * Show the ad view in the UI container
     */
    protected void show(ViewGroup adContainer, PublisherAdView publisherAdView) {
        // A null container is ignored, and publisherAdView is not attached.
        if (adContainer != null) {
            clearAd(adContainer);
            adContainer.addView(publisherAdView);
        }
    }

    /**
     * Clear the current ad view in the UI container
     */
    protected void clearAd(ViewGroup adContainer) {
        try {
            // Only the first child is destroyed. A non-PublisherAdView first child throws
            // ClassCastException, which is caught, and removeAllViews is then skipped. An empty
            // container gives null, so the views are only cleared.
            PublisherAdView publisherAdView = (PublisherAdView) adContainer.getChildAt(0);
            if (publisherAdView != null) {
            	publisherAdView.destroyDrawingCache();
                publisherAdView.destroy();
            }

            adContainer.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
