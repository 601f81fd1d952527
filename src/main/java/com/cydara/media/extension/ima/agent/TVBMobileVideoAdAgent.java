/*
 * Wraps the IMA SDK to request and play video ads, and reports progress to a
 * TVBMobileVideoAdListener. The constructors build an ads loader through initAdsLoader.
 * requestVideoAdByAdTagURL then makes a display container bound to the VideoAdPlayer and sends the
 * tag URL. When the loader hands back a manager, AdsLoadedListener attaches error and event
 * listeners and calls init, starts playback on LOADED and forwards pod details on STARTED. Pause
 * and resume requests become listener callbacks posted through a shared Handler. destory releases
 * the manager and detaches the loader listeners.
 */
package com.cydara.media.extension.ima.agent;

import android.content.Context;
import android.os.Handler;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.cydara.media.extension.ima.listener.TVBMobileVideoAdListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TVBMobileVideoAdAgent extends TVBMobileAd {

  /**
   * Built without a Looper argument, so it binds to the Looper of the thread that first loads this
   * class; every agent posts its listener callbacks there.
   */
  private static final Handler mHandler = new Handler();

  private ImaSdkFactory mSdkFactory;
  private AdsLoader mAdsLoader;
  private AdsManager mAdsManager;

  private String videoAdType;
  private String adSite = null;

  /**
   * Read by initAdsLoader for the SDK settings, so the three-argument constructor must assign it
   * before that call.
   */
  private String language = "zh-TW";

  private AdDisplayContainer mAdDisplayContainer;

  protected VideoAdPlayer videoAdPlayer;
  private AdsLoadedListener adsLoadedListener;
  private AdErrorEvent.AdErrorListener adErrorListener;
  private TVBMobileVideoAdListener videoAdListener;

  /**
   * Marks a request whose sending was reported, so the first load result or loader error after it
   * is reported once through onVideoAdsDataResponese and later ones are not.
   */
  private boolean isRequest = false;

  /**
   * Set true on RESUMED and when pauseContent runs; set false on PAUSED, in resumeContent and at
   * each initAdsLoader.
   */
  private boolean mIsAdPlaying;

  private static final String PREFS_NAME = "TimeslotPrefsFile";

  public TVBMobileVideoAdAgent(Context context, VideoAdPlayer videoPlayer) {
    super(context);
    this.videoAdPlayer = videoPlayer;
    initAdsLoader();
  }

  public TVBMobileVideoAdAgent(Context context, VideoAdPlayer videoPlayer, String language) {
    super(context);
    this.videoAdPlayer = videoPlayer;
    this.language = language;
    initAdsLoader();
  }

  /**
   * Each call runs initAdsLoader, which replaces mAdsLoader, so a loader returned earlier is no
   * longer the one this agent sends requests through.
   */
  public AdsLoader getAdsLoader() {
    initAdsLoader();

    return mAdsLoader;
  }

  public void setAdSite(String _adSite) {
    adSite = _adSite;
  }

  /**
   * Builds a fresh display container for each request, binding the ad player and, when a listener
   * is set, its UI container; requestVideoAdByAdTagURL calls it first so the request gets the
   * current container.
   */
  protected void playAd() {
    mAdDisplayContainer = mSdkFactory.createAdDisplayContainer();
    mAdDisplayContainer.setPlayer(videoAdPlayer);
    if (getVideoAdListener() != null) {
      mAdDisplayContainer.setAdContainer(getVideoAdListener().getAdUiContainer());
    }
  }

  /**
   * Joins the size from getVideoAdSize, an iu path from adSite and location, fixed VAST
   * parameters, the referrer from getReferrelUrl, a time-based correlator, and customParam as
   * given, so the caller must encode it. Example: on a tablet with adSite "s" and location
   * "c/p/1/0", the URL holds "sz=1024x768&iu=/7299/s/c/p/1/0". A null adSite or app name is
   * appended as the text "null".
   */
  protected String getAdTagURL(String location, String customParam) {
    StringBuffer adTagURLSB = new StringBuffer("");
    adTagURLSB.append("http://pubads.g.doubleclick.net/gampad/ads?");

    // sz
    adTagURLSB.append("sz=");
    adTagURLSB.append(getVideoAdSize());

    adTagURLSB.append("&iu=/7299/");
    adTagURLSB.append(adSite);
    // loc
    adTagURLSB.append("/");
    adTagURLSB.append(location);
    adTagURLSB.append("&ciu_szs=&env=vp&gdfp_req=1&impl=s&output=xml_vast3&unviewed_position_start=1&m_ast=vast");

    // url
    adTagURLSB.append("&url=");
    adTagURLSB.append(getReferrelUrl());

    // correlator
    SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    Date date = new Date();

    adTagURLSB.append("&correlator=");
    adTagURLSB.append(sdfFormat.format(date));

    // cust_params
    adTagURLSB.append("&cust_params=");
    adTagURLSB.append(customParam);

    adTagURLSB.append("&");
    return adTagURLSB.toString();
  }

  /**
   * Gives the same string as the two-argument overload for the same location and customParam.
   */
  protected String getAdTagURL(String location, String customParam, HashMap<String, String> extra) {
    StringBuffer adTagURLSB = new StringBuffer("");
    adTagURLSB.append("http://pubads.g.doubleclick.net/gampad/ads?");

    // sz
    adTagURLSB.append("sz=");
    adTagURLSB.append(getVideoAdSize());

    adTagURLSB.append("&iu=/7299/");
    adTagURLSB.append(adSite);
    // loc
    adTagURLSB.append("/");
    adTagURLSB.append(location);
    adTagURLSB.append("&ciu_szs=&env=vp&gdfp_req=1&impl=s&output=xml_vast3&unviewed_position_start=1&m_ast=vast");

    // url
    adTagURLSB.append("&url=");
    adTagURLSB.append(getReferrelUrl());

    // correlator
    SimpleDateFormat sdfFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    Date date = new Date();

    adTagURLSB.append("&correlator=");
    adTagURLSB.append(sdfFormat.format(date));

    // cust_params
    adTagURLSB.append("&cust_params=");
    adTagURLSB.append(customParam);

    adTagURLSB.append("&");
    return adTagURLSB.toString();
  }

  public void requestVideoAdByAdTagURL(String _adTagURL, String adType) {
    playAd();

    System.err.println("VIDEO_AD:::requestVideoAdByAdtagURL:::adTagUrl is:::" + _adTagURL);
    System.err.println("VIDEO_AD:::requestVideoAdByAdtagURL:::adType is:::" + adType);

    // Only "preroll" or "midroll" are stored; any other value, such as the empty string from the
    // single-tag request path, leaves the previous videoAdType in place.
    if (adType != null && (adType.equals("preroll") || adType.equals("midroll")))
      setVideoAdType(adType);

    // Create the ad request.
    AdsRequest request = mSdkFactory.createAdsRequest();
    request.setAdTagUrl(_adTagURL);
    request.setAdDisplayContainer(mAdDisplayContainer);

    if (getVideoAdListener() != null) {
      request.setContentProgressProvider(getVideoAdListener().getContentProgressProvider());
    }

    // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be
    // called.

    mAdsLoader.requestAds(request);

    // The flag is raised only when a listener exists, so onVideoAdsDataResponese is only sent
    // after an onVideoAdsDataSendingRequest.
    if (getVideoAdListener() != null) {
      isRequest = true;
      getVideoAdListener().onVideoAdsDataSendingRequest();
    }
  }

  /**
   * Gets the SDK factory singleton and creates a loader with the static application context and
   * the current language. It then attaches one loader error listener and one AdsLoadedListener,
   * and stores both so destory can detach them.
   */
  private void initAdsLoader() {
    mIsAdPlaying = false;

    // Create the ads loader
    mSdkFactory = ImaSdkFactory.getInstance();
    ImaSdkSettings imasdkSettings = mSdkFactory.createImaSdkSettings();
    imasdkSettings.setLanguage(language);
    mAdsLoader = mSdkFactory.createAdsLoader(getContext(), imasdkSettings);

    if (mAdsLoader != null && adErrorListener != null) {
      mAdsLoader.removeAdErrorListener(adErrorListener);
      adErrorListener = null;
    }

    // Listen for ads loader errors.
    adErrorListener = new AdErrorEvent.AdErrorListener() {
      @Override
      public void onAdError(AdErrorEvent adErrorEvent) {
        if (getVideoAdListener() != null && isRequest) {
          isRequest = false;
          getVideoAdListener().onVideoAdsDataResponese(false);
        }
        log("AdsLoader Ad Error: " + adErrorEvent.getError().getMessage());
        resumeContent();
      }
    };
    mAdsLoader.addAdErrorListener(adErrorListener);

    if (mAdsLoader != null && adsLoadedListener != null) {
      mAdsLoader.removeAdsLoadedListener(adsLoadedListener);
      adsLoadedListener = null;
    }

    adsLoadedListener = new AdsLoadedListener();
    mAdsLoader.addAdsLoadedListener(adsLoadedListener);
  }

  /**
   * Receives each loaded manager, wires its listeners and calls init; every event handled here
   * runs against the mAdsManager field.
   */
  private class AdsLoadedListener implements com.google.ads.interactivemedia.v3.api.AdsLoader.AdsLoadedListener {
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
      log("Ad onAdsManagerLoaded: ");
      // Each loaded event replaces the stored manager with the new one.
      mAdsManager = adsManagerLoadedEvent.getAdsManager();

      if (getVideoAdListener() != null && isRequest) {
        isRequest = false;
        getVideoAdListener().onVideoAdsDataResponese(true);
      }

      // Errors during playback report a failed event with zero pod values and then hand control
      // back to content.
      mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
          log("Ad Error: " + adErrorEvent.getError().getMessage());
          if (getVideoAdListener() != null) {
            getVideoAdListener().onVideoAdsEventResponse(false, 0, 0, 0, 0.0d);
          }
          resumeContent();
        }
      });

      mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
        @Override
        public void onAdEvent(AdEvent adEvent) {
          log("Event: " + adEvent.getType());
          switch (adEvent.getType()) {
          // LOADED follows init; starting here begins playback once the ad is ready.
          case LOADED:
            if (mAdsManager != null)
              mAdsManager.start();
            break;
          case STARTED:
            // Without ad or pod info there are no pod values to read, so a failed event with zeros
            // is sent instead.
            if (adEvent.getAd() == null || adEvent.getAd().getAdPodInfo() == null) {
              if (getVideoAdListener() != null)
                getVideoAdListener().onVideoAdsEventResponse(false, 0, 0, 0, 0.0d);
              break;
            }

            int totalAds = adEvent.getAd().getAdPodInfo().getTotalAds();
            int adPosition = adEvent.getAd().getAdPodInfo().getAdPosition();
            int podIndex = adEvent.getAd().getAdPodInfo().getPodIndex();
            double maxDuration = adEvent.getAd().getAdPodInfo().getMaxDuration();

            log("totalAds: " + totalAds);
            log("adPosition: " + adPosition);
            log("podIndex: " + podIndex);
            log("maxDuration: " + maxDuration);

            if (getVideoAdListener() != null) {
              getVideoAdListener().onVideoAdsEventResponse(true, totalAds, adPosition, podIndex, maxDuration);
            }
            break;

          // The SDK asks for content to pause before a linear ad; pauseContent turns this into
          // onVideoAdFetchSuccess on the handler thread.
          case CONTENT_PAUSE_REQUESTED:
            pauseContent();
            break;

          case CONTENT_RESUME_REQUESTED:
            resumeContent();
            break;

          case PAUSED:
            mIsAdPlaying = false;
            break;

          case RESUMED:
            mIsAdPlaying = true;
            break;

          // The completion callback is posted, while the manager is destroyed right away on this
          // thread, so onFinishedVideoAd runs after mAdsManager is already null.
          case ALL_ADS_COMPLETED:
            if (mHandler != null) {
              mHandler.post(new Runnable() {
                @Override
                public void run() {
                  if (getVideoAdListener() != null)
                    getVideoAdListener().onFinishedVideoAd();
                }
              });
            }

            if (mAdsManager != null) {
              mAdsManager.destroy();
              mAdsManager = null;
            }
            break;

          default:
            break;
          }
        }
      });
      // Called only after both listeners are attached, so the LOADED event that follows init
      // reaches the handler that calls start.
      mAdsManager.init();
    }
  }

  private String getReferrelUrl() {
    // Example: app name "mytv" gives "app.mytv.android.tvb"; with no app name this returns null,
    // which the tag builder appends as "null".
    return getAppName() != null ? "app." + getAppName() + ".android.tvb" : null;
  }

  private String getVideoAdSize() {
    // Chooses the sz value from the tablet flag set in the base constructor.
    return isTablet ? "1024x768" : "480x320";
  }

  public void setVideoAdListener(TVBMobileVideoAdListener listener) {
    this.videoAdListener = listener;
  }

  protected TVBMobileVideoAdListener getVideoAdListener() {
    return videoAdListener;
  }

  protected String getVideoAdType() {
    return videoAdType;
  }

  protected void setVideoAdType(String videoAdType) {
    this.videoAdType = videoAdType;
  }

  /**
   * Posts to mHandler, so the listener callback and the flag change run on the handler's thread,
   * not the SDK callback thread.
   */
  private void pauseContent() {
    if (mHandler != null) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          if (getVideoAdListener() != null)
            getVideoAdListener().onVideoAdFetchSuccess();

          mIsAdPlaying = true;
        }
      });
    }
  }

  /**
   * Shared by loader errors, manager errors and CONTENT_RESUME_REQUESTED; each posts
   * onVideoAdFetchFailure and clears the playing flag.
   */
  private void resumeContent() {
    if (mHandler != null) {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          if (getVideoAdListener() != null)
            getVideoAdListener().onVideoAdFetchFailure();

          mIsAdPlaying = false;
        }
      });
    }
  }

  private void log(String message) {
    System.err.println(message);
  }

  /**
   * Destroys the manager, detaches both loader listeners and drops the loader. A later request
   * needs getAdsLoader first, because requestVideoAdByAdTagURL uses mAdsLoader directly.
   */
  public void destory() {
    if (mAdsManager != null) {
      mAdsManager.destroy();
      mAdsManager = null;
    }

    if (mAdsLoader != null) {
      if (adErrorListener != null) {
        mAdsLoader.removeAdErrorListener(adErrorListener);
        adErrorListener = null;
      }

      if (adsLoadedListener != null) {
        mAdsLoader.removeAdsLoadedListener(adsLoadedListener);
        adsLoadedListener = null;
      }

      mAdsLoader = null;
    }
  }
}
