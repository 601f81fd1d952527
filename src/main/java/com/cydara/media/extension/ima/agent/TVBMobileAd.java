/*
 * Holds the app identity and device class that the ad agents read when building ad requests. The
 * context is kept in a static field as the application context, the app name and version are plain
 * fields, and the tablet flag is computed once in the constructor through Util.isTabletDevice.
 */
package com.cydara.media.extension.ima.agent;

import android.content.Context;

import com.cydara.media.util.Util;

public class TVBMobileAd {

  private static Context context;

  protected String appName;
  private String appVersion;

  protected boolean isTablet = false;

  public TVBMobileAd(Context context) {
    setContext(context);
    isTablet = Util.isTabletDevice(getContext());
  }

  protected String getAppName() {
    return appName;
  }

  protected void setAppName(String appName) {
    this.appName = appName;
  }

  protected String getAppVersion() {
    return appVersion;
  }

  protected void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  protected static Context getContext() {
    return TVBMobileAd.context;
  }

  protected static void setContext(Context context) {
    // Static, so the latest constructor call sets it for every instance; keeping the application
    // context means no shorter-lived context passed in is held here, and null stays null.
    TVBMobileAd.context = context == null ? null : context.getApplicationContext();
  }

  protected String getDeviceType() {
    return this.isTablet ? "tablet" : "phone";
  }
}
