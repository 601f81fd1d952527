/*
 * Builds Nielsen beacon URLs for page views and video events and sends them through
 * TrackingManager.getBeacon. Each URL starts from a configured prefix: the analytics-testing
 * prefix when the tested value contains the testing marker, otherwise the page or video prefix. A
 * non-empty title replaces that prefix outright. A ci value, the event parameters and a
 * millisecond timestamp are then appended. For cg "customImageTag" the built URL is thrown away
 * and replaced by caller-supplied text.
 */
package com.cydara.mobile.tracking.manager;

import android.content.Context;

import com.cydara.mobile.tracking.TVBMobileTrackingAgent;

import java.io.IOException;
import java.util.Properties;

public class NielsenTrackingManager extends TrackingManager {
    private static final Properties properties = new Properties();
    private static final String URL_PREFIX;
    private static final String URL_VIDEO_PREFIX;
    private static final String URL_ANALYTICSTESTING_PREFIX;
    static {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            properties.load(loader.getResourceAsStream("conf.properties"));
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }

        URL_PREFIX = properties.getProperty("NIELSEN_URL_PREFIX");
        URL_VIDEO_PREFIX = properties.getProperty("NIELSEN_URL_VIDEO_PREFIX");
        URL_ANALYTICSTESTING_PREFIX = properties.getProperty("ANALYTICSTESTING_URL_PREFIX");

    }

    /**
     * With cg "news", si "home" and no title, the result is URL_PREFIX + ci +
     * "&cg=news&si=home&rnd=<current millis>".
     */
    private static String constructUrl(Context context, String cg, String si, String title) {

        StringBuilder url;
        if (isTesting(si)) {
            url = new StringBuilder(URL_ANALYTICSTESTING_PREFIX);
        } else {
            url = new StringBuilder(URL_PREFIX);
        }

        // A title is used as the whole prefix, dropping both configured prefixes chosen above.
        if (title != null && title.length() != 0) {
            url = new StringBuilder(title);
        }

        // An empty override selects the configured production ci value.
        // TVBMobileTrackingAgent.isTesting must be non-null, since equals is called on it.
        if (TVBMobileTrackingAgent.isTesting.equals("")) {
            url.append(properties.getProperty("NIELSEN_CI_PRODUCTION"));
        } else {
            url.append(TVBMobileTrackingAgent.isTesting);
        }

        url.append("&cg=" + cg);

        url.append("&si=" + si);
        // The current time makes each beacon URL distinct.
        long sysdate = System.currentTimeMillis();
        url.append("&rnd=" + sysdate);
        // For this cg, si itself is returned as the full URL and everything appended above is
        // discarded.
        if (cg.equals("customImageTag")) {
            url = new StringBuilder(si );
        }

        return url.toString();
    }

    /**
     * Unlike constructUrl, the testing check is made on cg here, not on a second parameter.
     */
    private static String constructVideoUrl(Context context, String cg, String type, String tl, int du, String title) {

        StringBuilder url;

        if (isTesting(cg)) {
            url = new StringBuilder(URL_ANALYTICSTESTING_PREFIX);
        } else {
            url = new StringBuilder(URL_VIDEO_PREFIX);
        }

        if (title != null && title.length() != 0) {
            url = new StringBuilder(title);
        }

        if (TVBMobileTrackingAgent.isTesting.equals("")) {
            url.append(properties.getProperty("NIELSEN_CI_PRODUCTION"));
        } else {
            url.append(TVBMobileTrackingAgent.isTesting);
        }

        // With cg "x", type "dav1", tl "ep1" and du 30 the query becomes
        // "&cg=x&tl=dav1-ep1&du=30&rnd=<millis>".
        url.append("&cg=");
        url.append(cg);
        url.append("&tl=");
        url.append(type);
        url.append("-");
        url.append(tl);

        // Type "dav0" omits the duration.
        if (!type.equals("dav0")) {
            url.append("&du=");
            url.append(du);
        }

        long sysdate = System.currentTimeMillis();
        url.append("&rnd=" + sysdate);

        // For this cg the result is tl + "&" + type + "&spend=" + du*1000, so du 30 gives
        // spend=30000. The multiplication is done in int.
        if (cg.equals("customImageTag")) {
            url = new StringBuilder(tl+"&"+type );
            url.append("&spend=");
            url.append(du*1000);
        }
        return url.toString();
    }

    public static void pageTracking(Context context, String cg, String si, String title) {
        // cg is passed through so that getBeacon can skip adding the advertising id for custom
        // image tags.
        getBeacon(constructUrl(context, cg, si, title), context, cg);
    }

    public static void videoTracking(Context context, String cg, String type, String tl, int du, String title) {
        getBeacon(constructVideoUrl(context, cg, type, tl, du, title), context, cg);
    }

    /**
     * Matches only these two exact casings of the marker anywhere in s. A null s throws.
     */
    private static boolean isTesting(String s) {
        return s.contains("tvbAnalyticsTesting") || s.contains("tvbanalyticstesting") ? true : false;
    }

}
