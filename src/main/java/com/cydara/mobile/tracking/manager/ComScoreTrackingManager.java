/*
 * Sends comScore tracking. Page tracking starts the comScore Census SDK with the customer id and
 * publisher secret read from conf.properties when the class loads, then sets a static flag that
 * callers can query. Video tracking builds a beacon URL from the configured prefix, the customer
 * id and four caller-supplied values, and hands it to the shared TrackingManager.getBeacon sender.
 */
package com.cydara.mobile.tracking.manager;

import android.content.Context;

import com.comscore.analytics.Census;

import java.io.IOException;
import java.util.Properties;

public class ComScoreTrackingManager extends TrackingManager {
	private static final Properties properties = new Properties();
	private static final String URL_PREFIX;
	private static final String CUSTOMER_ID;
	private static final String PUBLISHER_SECRET;
	static {
		try {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			properties.load(loader.getResourceAsStream("conf.properties"));
		} catch (IOException e) {
			// A load failure aborts class initialisation, so every later use of this class fails
			// with NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}

		URL_PREFIX = properties.getProperty("COMSCORE_URL_PREFIX");
		CUSTOMER_ID = properties.getProperty("COMSCORE_CUSTOMER_ID");
		PUBLISHER_SECRET = properties.getProperty("COMSCORE_PUBLISHER_SECRET");
	}

	/**
	 * Set to true by pageTracking and never cleared in this class.
	 */
	private static boolean comScorePageTrackingFired = false;

	public static boolean isComScorePageTrackingFired() {
		return comScorePageTrackingFired;
	}

	/**
	 * Values are appended as given, so a null becomes "null"; for example c3..c6 of
	 * "a","b","c","d" give URL_PREFIX + "&c2=<customer id>&c3=a&c4=b&c5=c&c6=d".
	 */
	private static String constructVideoUrl(String c3, String c4, String c5, String c6) {
		StringBuilder url = new StringBuilder(URL_PREFIX);
		url.append("&c2=" + CUSTOMER_ID);
		url.append("&c3=" + c3);
		url.append("&c4=" + c4);
		url.append("&c5=" + c5);
		url.append("&c6=" + c6);
		return url.toString();
	}

	public static void pageTracking(Context context) {
		Census.getInstance().notifyStart(context, CUSTOMER_ID, PUBLISHER_SECRET);
		comScorePageTrackingFired = true;
	}

	public static void videoTracking(Context context, String c3, String c4, String c5, String c6) {
		// An empty cg never equals "customImageTag", so getBeacon always appends the advertising
		// id parameters to this URL.
		getBeacon(constructVideoUrl(c3, c4, c5, c6), context, "");
	}
}
