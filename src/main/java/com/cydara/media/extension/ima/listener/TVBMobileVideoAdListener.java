/*
 * Defines the callbacks a host gives to the mobile video ad flow: notices about the ad request,
 * the fetch outcome, per-ad events and completion, plus the view container for ad UI and the IMA
 * content progress provider.
 */
package com.cydara.media.extension.ima.listener;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public interface TVBMobileVideoAdListener {
    public void onVideoAdsDataSendingRequest();

    public void onVideoAdsDataResponese(boolean success);

    public void onVideoAdFetchSuccess();

    public void onVideoAdFetchFailure();

    public void onFinishedVideoAd();

    public void onVideoAdsEventResponse(boolean bStart, int index, int totalAds, int adPosition, double adprice);

    public ViewGroup getAdUiContainer( );

    public ContentProgressProvider getContentProgressProvider( );
}
