/*
 * Specialises the video ad agent with the app name "mytv", so every tag carries that referrer. The
 * detailed request builds a custom parameter string from programme details, device model and
 * screen size, URL-encodes it, and passes it with a category/programme/episode/roll location to
 * getAdTagURL. The resulting URL goes to requestVideoAdByAdTagURL. The raw-context field is kept
 * separately and used to read display metrics.
 */
package com.cydara.media.extension.ima.agent;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.net.URLEncoder;

public class TVBMytvMobileVideoAdAgent extends TVBMobileVideoAdAgent {

  private Context context;

  public TVBMytvMobileVideoAdAgent(Context context, VideoAdPlayer videoAdPlayer) {
    super(context, videoAdPlayer);
    this.context = context;
    setAppName("mytv");
  }

  public TVBMytvMobileVideoAdAgent(Context context, VideoAdPlayer videoAdPlayer, String language) {
    super(context, videoAdPlayer, language);
    this.context = context;
    setAppName("mytv");
  }

  @Override
  public void setAppName(String _name) {
    super.setAppName(_name);
  }

  /**
   * Both constructors set the name, so this is false only after setAppName(null).
   */
  private boolean ensureAppNameSet() {
    return appName != null;
  }

  public void requestVideoAd(String adTag) {
    System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::adTag:::" + adTag);
    // Passes an empty adType, so the stored video ad type is not changed by this path.
    if (ensureAppNameSet()) {
      requestVideoAdByAdTagURL(adTag, "");
    }
  }

  public void requestVideoAd(String category, String programme, String episode, int pmad, int adRollNumber,
      String adType, String channel, String deviceType, String user) {

    System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::category:::" + category);
    System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::programme:::" + programme);
    System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::episode:::" + episode);
    System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::adRollNumber:::" + adRollNumber);
    System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::adType:::" + adType);
    System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::channel:::" + channel);
    System.err.println("VIDEO_AD:::TVBHDMytvMobileVideoAdAgent:::requestVideoAd:::deviceType:::" + deviceType);

    if (ensureAppNameSet()) {

      // Only programme is defaulted; a null category, episode, channel or user is still appended
      // as the text "null".
      programme = programme == null ? "" : programme;
      // get the dmodel value
      DisplayMetrics dis = context.getResources().getDisplayMetrics();
      // Taken from the current display metrics, for example "1080x1920", so it can differ between
      // orientations.
      String swh = dis.widthPixels + "x" + dis.heightPixels;
      String dmodel = android.os.Build.DEVICE + "|" + android.os.Build.MANUFACTURER + "|" + android.os.Build.MODEL
          + "|" + android.os.Build.PRODUCT + "|" + android.os.Build.BRAND + "|" + android.os.Build.BOARD + "|" + swh;

      // pod always equals adRollNumber; mridx also takes it unless adType is "preroll", and a null
      // adType counts as not preroll.
      int mridx = 0;
      int pod = adRollNumber;
      if (adType != null && adType.equals("preroll")) {
        pod = adRollNumber;
      } else {
        pod = adRollNumber;
        mridx = adRollNumber;
      }

      StringBuffer customSB = new StringBuffer();
      customSB.append("dtype=");
      customSB.append(deviceType);
      customSB.append("&");
      customSB.append("programme=");
      customSB.append(programme);
      customSB.append("&");
      customSB.append("episode=");
      customSB.append(episode);
      customSB.append("&");
      customSB.append("roll=");
      customSB.append(adRollNumber);
      customSB.append("&");
      customSB.append("channel=");
      customSB.append(channel);
      customSB.append("&");
      customSB.append("dmodel=");
      customSB.append(dmodel);
      customSB.append("&");
      customSB.append("adtype=video");
      customSB.append("&");
      customSB.append("user=");
      customSB.append(user);
      customSB.append("&");
      customSB.append("vpos=");
      customSB.append(adType);
      customSB.append("&");
      customSB.append("vad_type=linear");
      customSB.append("&");
      customSB.append("pod=");
      customSB.append(pod);
      customSB.append("&");
      customSB.append("pmnd=0");
      customSB.append("&");
      customSB.append("pmxd=100000");
      customSB.append("&");
      customSB.append("pmad=");
      customSB.append(pmad);
      // mridx is appended only when positive. Example: midroll with roll 2 adds "&mridx=2"; a
      // preroll, or a roll of 0, adds nothing.
      customSB.append(mridx > 0 ? "&mridx=" + mridx : "");

      String _location = category + "/" + programme + "/" + episode + "/" + adRollNumber;
      // The whole custom string is encoded once, so its "&" and "=" stay inside cust_params. The
      // location is not encoded, for example "drama/show/12/1".
      String _adTagURL = getAdTagURL(_location, URLEncoder.encode(customSB.toString()));
      requestVideoAdByAdTagURL(_adTagURL, adType);
    }
  }
}
