/*
 * Declares the operations an in-stream ad player offers: loading an ad by tag URL, play, pause and
 * stop, position and duration queries for both the ad and the main content, and callbacks for ad
 * requests, fetch results, ad events and completion.
 */
package com.cydara.media.extension.ima.listener;

public interface AdPlayerControl {
    public void onVideoAdsDataSendingRequest();

    public void onVideoAdsDataResponese(boolean success);

    public void playAd();

    public void pauseAd();

    public void stopAd();

    public void loadAd(String adTagUrl);

    public int getAdCurrentPosition();

    public int getPlayerCurrentPosition();

    public int getAdDuration();

    public int getPlayerDuration();

    public void onVideoAdFetchSuccess();

    public void onVideoAdFetchFailure();

    public void onFinishedVideoAd();

    public void onVideoAdsEventResponse(boolean bStart, int index, int totalAds, int adPosition, double adprice);


}
