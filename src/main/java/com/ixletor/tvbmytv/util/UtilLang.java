/*
 * Keeps the app's chosen locale in the static curLocale and mirrors it to the "Preference" shared
 * preferences under "lang" and "country". switchLang toggles between English and Chinese,
 * setCurLang applies a given locale, loadSavedLang restores the stored one, and getCurLang
 * resolves it lazily. Applying a locale sets the JVM default and updates the app resources'
 * configuration.
 */
package com.ixletor.tvbmytv.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.util.Log;

import com.ixletor.tvbmytv.app.App;

import java.util.Locale;

// change language for user manually
public class UtilLang {

	/**
	 * Shared by all methods; null until one of them fills it.
	 */
	static Locale curLocale = null;

	static String TAG = UtilLang.class.getSimpleName();

	public static void switchLang(){
		if(curLocale == null){
			
			SharedPreferences preferences = App.me.getSharedPreferences("Preference", Activity.MODE_PRIVATE);

			// With no cached locale, the saved "lang" is read, defaulting to the string form of
			// Locale.CHINESE.
			curLocale=new Locale(preferences.getString("lang", Locale.CHINESE.toString()));
		}


		Log.d(TAG, "Current Lang:  "+curLocale.toString());

		// Any locale other than plain English, zh_TW for example, switches to English; English
		// switches to Chinese.
		if(curLocale.equals(Locale.ENGLISH))
			curLocale = Locale.CHINESE;
		else
			curLocale = Locale.ENGLISH;

		Log.d(TAG, "Language to Load: "+curLocale.toString());
		Locale.setDefault(curLocale);

		Configuration config = new Configuration();
		config.locale = curLocale;
		App.me.getResources().updateConfiguration(config, App.me.getResources().getDisplayMetrics());


		//save to preference
		SharedPreferences preferences = App.me.getSharedPreferences("Preference", Activity.MODE_PRIVATE);
		Editor edit=preferences.edit();

		// Saves the full toString(), e.g. "en", and the locale's country (empty here), so
		// loadSavedLang does not combine it with an older country.
		edit.putString("lang", curLocale.toString());
		edit.putString("country", curLocale.getCountry());
		edit.commit();
	}

	/**
	 * Stores language and country separately, so TRADITIONAL_CHINESE is saved as "zh" and "TW". A
	 * null locale throws at the log call.
	 */
	public static void setCurLang(Locale l){

		curLocale = l;

		Log.d(TAG, "Language to set: "+curLocale.toString());
		Locale.setDefault(curLocale);

		Configuration config = new Configuration();
		config.locale = curLocale;
		App.me.getResources().updateConfiguration(config, App.me.getResources().getDisplayMetrics());


		//save to preference
		SharedPreferences preferences = App.me.getSharedPreferences("Preference", Activity.MODE_PRIVATE);
		Editor edit=preferences.edit();

		edit.putString("lang", curLocale.getLanguage());
		edit.putString("country", curLocale.getCountry());
		edit.commit();
	}

	public static void loadSavedLang(){

		String lang = "";
		String country = "";


		SharedPreferences preferences = App.me.getSharedPreferences("Preference", Activity.MODE_PRIVATE);
		lang = preferences.getString("lang", "");

		// With nothing saved, the locale falls back to Traditional Chinese, and the country branch
		// below keeps it unless a country was saved.
		if(lang.equalsIgnoreCase("")){
			Log.e("TAG", "no locale");
			curLocale = Locale.TRADITIONAL_CHINESE;
		}


		country = preferences.getString("country", "");

		// Traced: lang "en" with country "" gives new Locale("en"), while lang "zh" with country
		// "TW" gives zh_TW.
		if(country.equalsIgnoreCase(""))
		{
			Log.e("TAG", "no country");

			if(!lang.equalsIgnoreCase(""))
				curLocale = new Locale(lang);
		}
		else
			curLocale = new Locale(lang, country);

		Locale.setDefault(curLocale);
		// Reapplies the restored locale and saves it again through setCurLang.
		UtilLang.setCurLang(curLocale);
	}


	public static Locale getCurLang(){

		if(curLocale != null)
			return curLocale;

		SharedPreferences preferences = App.me.getSharedPreferences("Preference", Activity.MODE_PRIVATE);

		String lang = preferences.getString("lang", "");
		String country = preferences.getString("country", "");

		// With no saved language, the JVM default locale is cached and returned.
		if(!lang.equalsIgnoreCase("") && !country.equalsIgnoreCase(""))
			curLocale = new Locale(lang, country);
		else if(!lang.equalsIgnoreCase("") && country.equalsIgnoreCase(""))
			curLocale = new Locale(lang);
		else
			curLocale = Locale.getDefault();

		Log.d(TAG, "Current Lang:  "+curLocale);
		return curLocale;
	}

}
