/*
 * Holds the app-wide state and startup work for the whole program: onCreate sets the singleton and
 * context, restores language, membership settings and persisted lists from one SharedPreferences
 * file, and starts background fetches for share texts and categories. Most state lives in static
 * fields, such as favourites, watch history, surveys, alarms and ad special programmes, which
 * activities read and change through `me`. Server calls go through ServerTaskManager, and their
 * results come back to callers as Handler messages. Persisted values are Gson JSON strings stored
 * by key through savePref and read back through getPref.
 */
package com.ixletor.tvbmytv.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.activity.LandingActivity;
import com.ixletor.tvbmytv.activity.SurveyActivity;
import com.ixletor.tvbmytv.activity.TVBFragmentActivity;
import com.ixletor.tvbmytv.activity.TVBPlayerActivity;
import com.ixletor.tvbmytv.model.Ad_SpecialProgramme;
import com.ixletor.tvbmytv.model.CategoryItem;
import com.ixletor.tvbmytv.model.CoinBalance;
import com.ixletor.tvbmytv.model.FlattenedEditorialGroupItem;
import com.ixletor.tvbmytv.model.ForceUpdate;
import com.ixletor.tvbmytv.model.GeoBlock;
import com.ixletor.tvbmytv.model.History;
import com.ixletor.tvbmytv.model.LiveChannel;
import com.ixletor.tvbmytv.model.LiveChannelEPG;
import com.ixletor.tvbmytv.model.ProgrammeItem;
import com.ixletor.tvbmytv.model.ProgrammeVideo;
import com.ixletor.tvbmytv.model.ShareText;
import com.ixletor.tvbmytv.model.SurveyMonkey;
import com.ixletor.tvbmytv.model.TVBMessage;
import com.ixletor.tvbmytv.model.Version;
import com.ixletor.tvbmytv.model.VideoConfig;
import com.ixletor.tvbmytv.network.TVBServerTaskListener;
import com.ixletor.tvbmytv.util.UtilLang;
import com.ixletor.tvbmytv.widget.NetworkConnectivityListener;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.app.BaseApp;
import com.garmerel.androidbase.util.network.ServerTaskManager;
import com.cydara.applicationconfig.TVBConfig;
import com.cydara.media.util.Util;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.app.RequestCode;
import com.cydara.member.app.mytv.MyTVMembership;
import com.cydara.member.singleton.TvbMemberInfo;
import com.cydara.vod.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class App extends BaseApp {
	/**
	 * Singleton assigned first thing in onCreate; static helpers such as pxToDp,
	 * onNetworkStatusChanged and putHistoryRequestReturnString dereference it, so they only work
	 * once onCreate has run.
	 */
	public static App me;
	public static Context context;
	public static CoinBalance coinBalance;
	public static String advertisingId;
	public LiveChannel curChannel;
	public NetworkConnectivityListener networkConnectivityListener;
	public static boolean needNotification;
	/**
	 * -1 means no style has been saved yet; 0 and 1 are the values getFirstLoad turns into style
	 * labels, and checkFirstLoad and setFirstLoaded are the writers.
	 */
	public static int appStyle = -1;
	public static int hasUserWatchedIntro = 0;
	public static boolean isLogin = false;
	public static boolean isNeedRefreshMenu = false;
	public static boolean isGTMInited = false;
	public static boolean isSplashAdShown = false;
	public static boolean isCheckedEmailVerified = false;
	public static String VERSION = "1.0";
	public static int ACT = 100;
	public static float playerSizePerScreen = 0.65f;
	public static boolean forceReload = false;
	public static boolean forceNotFromBG = false;
	public static TVBFragmentActivity curAct;
	public static String WECHAT_AppID = "YOUR_WECHAT_APP_ID";
	public static boolean quitApp = false;
	public static boolean restartApp = false;

	public static ArrayList<SurveyMonkey> surveys = new ArrayList<>();
	/**
	 * historys and episode_history are kept in step: addHistory and getHistorys update both, and
	 * episode_history holds the same video ids in the same front-first order for cheap id lookups.
	 */
	public static ArrayList<History> historys = new ArrayList<>();
	/**
	 * Replaced as a whole by getFav, toggled item by item through updateFav, and emptied by
	 * logout.
	 */
	public static ArrayList<FlattenedEditorialGroupItem> favs = new ArrayList<>();
	public static ArrayList<ProgrammeItem> programme_history = new ArrayList<>();
	public static ArrayList<String> episode_history = new ArrayList<>();
	/**
	 * Filled by getTVBAdApi from the ad response and read by isProgrammePathInSpecialList.
	 */
	public static ArrayList<Ad_SpecialProgramme> specialProgrammes = new ArrayList<>();
	/**
	 * Persisted as JSON under the "alarmEPGs" key by saveAlarmEPG and restored by loadAlarm at
	 * startup.
	 */
	public static ArrayList<LiveChannelEPG> alarmEPG = new ArrayList<>();
	public static VideoConfig videoConfig = new VideoConfig();
	public static com.ixletor.tvbmytv.model.ShareText videoShareText = new com.ixletor.tvbmytv.model.ShareText();
	public static ShareText liveShareText = new ShareText();
	public static boolean isNoNetworkDialogShown = false;
	public static String previousMsgId = "";
	public static String previewMsgModified = "";
	public static String networkType = "";
	
	// true when running on a tablet
	public static boolean isTablet = false;

	public static TelephonyManager tm;
	public HashMap<String, String> objCache = new HashMap<>();

	/**
	 * getCategoryItem refills this list in place (clear then addAll) instead of assigning a new
	 * one, so any code holding a reference to the list sees the new entries.
	 */
	static ArrayList<CategoryItem> category = new ArrayList<>();

	/**
	 * Startup order matters: `me` is set before anything that reads it, `context` is set before
	 * isTablet because the pre-API-13 path of isTabletDevice reads the static context, and
	 * loadLang runs before setMembershipLang because the latter reads the current language.
	 * loadProgrammeHistory runs after getProgrammeHistory and replaces its result, falling back to
	 * an empty list. getSocialShare and getCategoryItem only start requests; their results land in
	 * static fields later.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		me = this;
		tm = (TelephonyManager) me.getBaseContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		context = getApplicationContext();
		isTablet = getDeviceType().equals("tablet");
		loadLang();
		setMembershipLang();
		Util.getAndroidDeviceId(getApplicationContext());
		TrackingManager.init();
		networkType = getNetworkType();
		initNetworkListener();
		getProgrammeHistory();
		getEpisodeHistory();
		loadNotificationSetting();
		loadProgrammeHistory();
		loadVideoConfig();
		loadAlarm();
		checkFirstLoad();
		checkHasUserWatchedIntro();
		loadSurvey();
		getSocialShare();
		getCategoryItem();
		TVBConfig.shareInstance().initWithAppName(
				getApplicationContext(), "api.tools.example", "gotv_android",
				"v1", "hk");
		
		// Above API 19 both policies come from empty builders, so nothing is detected; on older
		// versions disk reads, disk writes and network use on the main thread, plus leaked SQLite
		// objects, are only logged.
		if(Build.VERSION.SDK_INT > 19){
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}else{
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	        .detectDiskReads()
	        .detectDiskWrites()
	        .detectNetwork()   
	        .penaltyLog().build());
	        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	        .detectLeakedSqlLiteObjects()
	        .penaltyLog().build());
		}
        
        
	}
	
	/**
	 * Computes the screen diagonal in inches from physical pixel density. Example: 1080 px / 440
	 * xdpi = 2.4545 and 1920 px / 440 ydpi = 4.3636; sqrt(6.0248 + 19.041) = 5.0066.
	 */
	public double getDeviceInches(Activity act) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
	    act.getWindowManager()
	        .getDefaultDisplay()
	        .getMetrics(displayMetrics);

	    double dpWidth = displayMetrics.widthPixels / displayMetrics.xdpi;
	    double dpHeight = displayMetrics.heightPixels / displayMetrics.ydpi;

	    double screenInches = Math.sqrt(Math.pow(dpWidth, 2) + Math.pow(dpHeight, 2));
	    // Rounds to one decimal: 5.0066 * 10 = 50.066, round gives 50, and 50 / 10.0 = 5.0.
	    screenInches = Math.round(screenInches*10)/10.0;
	    return screenInches;

	}
	

	public boolean isPortrait(){
		return me.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	public boolean isPortrait(Configuration configuration){
		return configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	public void onTerminate() {
		networkConnectivityListener.startListening(me);
		super.onTerminate();
	}

	public static void setCurActivity(TVBFragmentActivity act) {
		curAct = act;
	}

	/**
	 * Returns "tablet" or "phone", the values other methods compare against or send to the server
	 * as the device parameter.
	 */
	public String getDeviceType() {
		return isTabletDevice(me) ? "tablet" : "phone";
	}

	/**
	 * The result depends only on the active network's type. A mobile connection gives "mobile",
	 * Wi-Fi gives "wifi", and no active network or any other type gives "". The connected-state
	 * branches below have no effect on the result.
	 */
	public String getNetworkType() {
		boolean Mobile = false;
		boolean WIFI = false;
		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activenetwork = manager.getActiveNetworkInfo();

		if (activenetwork != null) {
			Mobile = activenetwork.getType() == ConnectivityManager.TYPE_MOBILE ? true
					: false;
			WIFI = activenetwork.getType() == ConnectivityManager.TYPE_WIFI ? true
					: false;

			if (activenetwork.isConnected()
					|| activenetwork.isConnectedOrConnecting()) {

				if (WIFI) {

				} else if (Mobile) {

				} else if (WIFI && Mobile) {

				} else {

				}
			} else if (!activenetwork.isConnected()
					&& !activenetwork.isConnectedOrConnecting()) {

			}
		} else {

		}
		return Mobile ? "mobile" : WIFI ? "wifi" : "";
	}

	/**
	 * Keeps the listener in a field so that it stays reachable for as long as the application
	 * object lives.
	 */
	public void initNetworkListener(){
		networkConnectivityListener = new NetworkConnectivityListener();
		networkConnectivityListener.startListening(me);
	}
	
	/**
	 * Notifies the player only when the network type string actually changes, for example from
	 * "wifi" to "mobile", and only if the current activity is a TVBPlayerActivity. Repeated
	 * broadcasts with the same type are ignored.
	 */
	public static void onNetworkStatusChanged(){
		Log.e("", "onNetworkStatusChanged");
		if(!networkType.equalsIgnoreCase(me.getNetworkType())){
			networkType = me.getNetworkType();
			if(curAct instanceof TVBPlayerActivity){
				((TVBPlayerActivity)curAct).onNetworkStatusChanged();
			}
		}
	}

	// true = isTablet
	public static boolean isTabletDevice(Context activityContext) {
		// From API 13, a smallest screen width of 600 dp or more counts as a tablet; for example,
		// 411 dp gives false and 800 dp gives true.
		boolean device_large = true;
		try {
			if (android.os.Build.VERSION.SDK_INT >= 13) {
				Configuration config = activityContext.getResources()
						.getConfiguration();
				device_large = config.smallestScreenWidthDp >= 600;
			} else {
				// Uses the static `context` rather than the argument, so onCreate must assign
				// `context` before this runs on older devices. Diagonals of 6.5 inches or more
				// count as large.
				device_large = getScreenSize(context) >= 6.5;
			}

		} catch (Exception x) {
			// Any failure while reading the configuration classifies the device as a phone.
			device_large = false;
		}
		return device_large;
	}
	
	/**
	 * Returns the diagonal in inches without rounding, or 0 if the display metrics cannot be read;
	 * the error is logged rather than thrown.
	 */
	public static float getScreenSize(Context context) {
        float deviceType = 0;
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float x = dm.widthPixels / dm.xdpi;
            float y = dm.heightPixels / dm.ydpi;
            double screenInches = Math.sqrt((Math.pow(x, 2)) + (Math.pow(y, 2)));
            deviceType = (float) screenInches;
        } catch (Throwable t) {
            Log.e("CommonUtil", "deviceType:::exception is:::" + t.getMessage());
        }
        return deviceType;
    }
	
	/**
	 * When the user is logged out, opens LandingActivity with the extra "isLogin" = true and
	 * returns false, so callers stop the member-only action. The returned value says nothing about
	 * whether login later succeeds.
	 */
	public boolean checkHasLogin(Activity act) {
		if (!TvbMembershipAuthApi.isLoggedIn()) {
			Intent intent = new Intent(act, LandingActivity.class);
			intent.putExtra("isLogin", true);
			act.startActivity(intent);
			return false;
		}
		return true;
	}

	/**
	 * True only for a logged-in member whose status string is "9", the status the Status9 texts in
	 * showVerifyPopUp refer to. A null status on a logged-in member would make equals throw.
	 */
	public boolean checkIsNeedVerifiedEmail() {
		return (TvbMembershipAuthApi.isLoggedIn() && TvbMemberInfo
				.getInstance().getStatus().equals("9"));
	}

	/**
	 * Shows the verify-email prompt, filled with the member's email, and leaves handling of the
	 * answer to the caller's handler.
	 */
	public void showVerifyPopUp(Activity act, Handler handler) {
		Common.showYesNoDialog(act,
				getString(R.string.TXT_Error_Email_Status9_Title),
				String.format(getString(R.string.TXT_Error_Email_Status9_Msg),
						TvbMemberInfo.getInstance().getEmail()),
				getString(R.string.TXT_Go_to_member_zone),
				getString(R.string.TXT_Remind_me_later), handler);
	}

	/**
	 * Variant with its own reply handler: a message with what == 1 marks a TVBFragmentActivity as
	 * returning from membership, then opens the membership screen with the VERIFY_EMAIL request
	 * code. Any other reply does nothing.
	 */
	public void showVerifyPopUp(final Activity act) {
		Common.showYesNoDialog(act,
				getString(R.string.TXT_Error_Email_Status9_Title),
				String.format(getString(R.string.TXT_Error_Email_Status9_Msg),
						TvbMemberInfo.getInstance().getEmail()),
				getString(R.string.TXT_Go_to_member_zone),
				getString(R.string.TXT_Remind_me_later), new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1) {
							if (act instanceof TVBFragmentActivity)
								((TVBFragmentActivity) act).fromMembership = true;
							MyTVMembership.presentMembershipActivity(act,
									RequestCode.VERIFY_EMAIL);
						}
					}
				});
	}

	public String getMemberStr() {
		if (!TvbMembershipAuthApi.isLoggedIn()) {
			return "guest";
		} else {
			return "member";
		}
	}

	/**
	 * Returns "guest" when logged out, otherwise the membership API's member id, with null turned
	 * into "" so callers never receive null.
	 */
	public String getMemberId() {
		String memberId = "";
		if (!TvbMembershipAuthApi.isLoggedIn()) {
			memberId = "guest";
		} else {
			memberId = TvbMembershipAuthApi.getMemberId();
			if (memberId == null)
				memberId = "";
		}
		return memberId;
	}

	/**
	 * Clears only the in-memory history and favourites lists; nothing persisted is touched here.
	 */
	public void logout() {
		if (historys != null)
			historys.clear();

		if (favs != null)
			favs.clear();
	}

	void loadLang() {
		UtilLang.loadSavedLang();
	}

	/**
	 * Any ServerLink.ENV other than "prod" starts the membership API in non-production mode. The
	 * current language picks the locale tag; an unrecognised language falls back to "zh-hant-hk",
	 * as in getLangStrLong.
	 */
	public void setMembershipLang() {
		boolean isProduction = true;
		if (!ServerLink.ENV.equals("prod")) {
			isProduction = false;
		}
		if (UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE)) {
			TvbMembershipAuthApi.init(this, isProduction,
					ServerLink.HOST_MEMBERSHIP, "zh-hant-hk");
		} else if (UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE)) {
			TvbMembershipAuthApi.init(this, isProduction,
					ServerLink.HOST_MEMBERSHIP, "zh-hans-hk");
		} else if (UtilLang.getCurLang().equals(Locale.ENGLISH)) {
			TvbMembershipAuthApi.init(this, isProduction,
					ServerLink.HOST_MEMBERSHIP, "en-hk");
		} else {
			TvbMembershipAuthApi.init(this, isProduction,
					ServerLink.HOST_MEMBERSHIP, "zh-hant-hk");
		}
	}

	/**
	 * Maps the current language to its display label, falling back to the Traditional Chinese
	 * label for any other locale.
	 */
	public String getDisplayLang() {
		return UtilLang.getCurLang().equals(Locale.ENGLISH) ? getString(R.string.TXT_Eng)
				: UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE) ? getString(R.string.TXT_Hant)
						: UtilLang.getCurLang().equals(
								Locale.SIMPLIFIED_CHINESE) ? getString(R.string.TXT_Hans) : getString(R.string.TXT_Hant);
	}

	public void loadNotificationSetting() {
		needNotification = true;
	}

	/**
	 * Stores the flag as the string "true" or "false" under "needNotification".
	 */
	public void saveNotificationSetting(boolean _needNotification) {
		needNotification = _needNotification;
		savePref("needNotification", "" + needNotification);
	}

	/**
	 * An empty or missing "videoConfig" preference yields a fresh default VideoConfig, so
	 * videoConfig is never left unset here.
	 */
	void loadVideoConfig() {

		if (!TextUtils.isEmpty(me.getPref("videoConfig"))) {
			String json = me.getPref("videoConfig");
			videoConfig = new Gson().fromJson(json,
					new TypeToken<VideoConfig>() {
					}.getType());

		} else {
			videoConfig = new VideoConfig();
		}
	}
	
	/**
	 * Sets the in-memory config and persists it in one step; saveVideoConfig persists the current
	 * static instance after it has been changed in place.
	 */
	public void setVideoConfig(VideoConfig config){
		String json = new Gson().toJson(config);
		videoConfig = config;
		savePref("videoConfig", json);
	}
	
	public void saveVideoConfig(){
		String json = new Gson().toJson(videoConfig);
		savePref("videoConfig", json);
	}
	
	/**
	 * Restores the alarm list from JSON, or starts an empty list when nothing is saved.
	 */
	public void loadAlarm(){
		if (!TextUtils.isEmpty(me.getPref("alarmEPGs"))) {
			String json = me.getPref("alarmEPGs");
			alarmEPG = new Gson().fromJson(json,
					new TypeToken<ArrayList<LiveChannelEPG>>() {
					}.getType());
			
			} else {
			alarmEPG
			= new ArrayList<>();
		}
	}
	
	public void saveAlarmEPG(){
		String json = new Gson().toJson(alarmEPG);
		savePref("alarmEPGs", json);
	}
	
	/**
	 * An alarm matches when both start_timestamp and channel_code are equal, ignoring case.
	 * Returns false for a null list; a null timestamp or channel code in the argument would throw.
	 */
	public boolean isAlarmSet(LiveChannelEPG epg){
		if(alarmEPG != null){
			for(LiveChannelEPG savedEPG : alarmEPG){
				if(epg.start_timestamp.equalsIgnoreCase(savedEPG.start_timestamp) && epg.channel_code.equalsIgnoreCase(savedEPG.channel_code))
					return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Reads the stored value as an int. Missing or empty gives 0; a stored non-numeric string
	 * would make parseInt throw NumberFormatException during onCreate.
	 */
	void checkHasUserWatchedIntro() {
		if (!TextUtils.isEmpty(me.getPref("hasUserWatchedIntro"))) {
			hasUserWatchedIntro = Integer.parseInt(me
					.getPref("hasUserWatchedIntro"));
		} else {
			hasUserWatchedIntro = 0;
		}
	}

	public void setHasUserWatchedIntro(int value) {
		hasUserWatchedIntro = value;
	}

	/**
	 * Only whether a value is saved matters here: any non-empty stored style gives 0, and nothing
	 * stored gives -1.
	 */
	void checkFirstLoad() {
		if (!TextUtils.isEmpty(me.getPref("appStyle"))) {
			appStyle = 0;
		} else {
			appStyle = -1;
		}
	}

	/**
	 * Sets the style and persists it as a decimal string under "appStyle".
	 */
	public void setFirstLoaded(int mode) {
		appStyle = mode;
		savePref("appStyle", "" + appStyle);
	}

	/**
	 * 0 gives the Super style label, 1 the Classic label, and anything else, including the unset
	 * -1, gives "NA".
	 */
	public String getFirstLoad() {
		return appStyle == 0 ? getString(R.string.TXT_Style_Super)
				: appStyle == 1 ? getString(R.string.TXT_Style_Classic) : "NA";
	}

	/**
	 * Returns a new map on every call, so callers can add their own keys without affecting other
	 * requests.
	 */
	public HashMap<String, String> serverParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("platform", "android");
		return params;
	}

	/**
	 * Converts pixels to dp, rounding up. Example: 100 px at density 2.625 gives 38.095, which
	 * ceil turns into 39.
	 */
	public static int pxToDp(float px) {
		float scale = me.getResources().getDisplayMetrics().density;
		int dp = (int) Math.ceil((double) px / scale);
		return dp;
	}

	public static int pxToDp(int px) {
		float scale = me.getResources().getDisplayMetrics().density;
		int dp = (int) Math.ceil((double) px / scale);
		return dp;
	}

	/**
	 * Every key shares the one APP_NAME preferences file; commit writes synchronously on the
	 * calling thread.
	 */
	@Override
	public void savePref(String pref, String value) {
		SharedPreferences settings = getSharedPreferences(APP_NAME,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(pref, value);
		editor.commit();
	}

	/**
	 * Returns "" for a missing key, which is why callers test with TextUtils.isEmpty before
	 * parsing.
	 */
	@Override
	public String getPref(String pref) {
		SharedPreferences settings = getSharedPreferences(APP_NAME,
				Activity.MODE_PRIVATE);
		return settings.getString(pref, "");
	}

	/**
	 * Long locale tag sent to the server; unknown languages map to "zh-hant-hk".
	 */
	public String getLangStrLong() {

		return UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE) ? "zh-hant-hk"
				: UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE) ? "zh-hans-hk"
						: UtilLang.getCurLang().equals(Locale.ENGLISH) ? "en-hk" : "zh-hant-hk";
	}

	/**
	 * Short language code; unknown languages map to "tc", matching the fallback in getLangStrLong.
	 */
	public String getLangStrShort() {

		return UtilLang.getCurLang().equals(Locale.TRADITIONAL_CHINESE) ? "tc"
				: UtilLang.getCurLang().equals(Locale.SIMPLIFIED_CHINESE) ? "sc"
						: UtilLang.getCurLang().equals(Locale.ENGLISH) ? "en" : "tc";
	}

	/**
	 * Reports the result as Handler messages. what 0 with the country as obj means the first entry
	 * is accepted; what 1 means the list is empty or the first entry is not accepted; a request
	 * error sends what 0 with no obj.
	 */
	public void checkGeoBlock(final Handler handler) {
		HashMap<String, String> params = me.serverParams();
		ServerTaskManager stm = new ServerTaskManager();
		stm.startTask(ServerLink.CHECK_GEO_BLOCK, params,
				new TVBServerTaskListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String result) {

						// The "content" entry is turned back into JSON so Gson can parse it into a
						// typed list.
						String objsJson = new Gson().toJson(json.get("content"));
						ArrayList<GeoBlock> geoBlocks = new Gson().fromJson(
								objsJson,
								new TypeToken<ArrayList<GeoBlock>>() {
								}.getType());

						if (geoBlocks == null || geoBlocks.size() == 0) {
							handler.sendEmptyMessage(1);
						} else if (geoBlocks.get(0).accept) {
							Message msg = new Message();
							msg.obj = geoBlocks.get(0).country;
							msg.what = 0;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(1);
						}
					}

					@Override
					public void onError(String result, String code, String msg) {
						handler.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * Builds the update-check request from environment, product (tablet or phone), language, the
	 * fixed app version and the OS release. The reply is what 0 when no update is required, or
	 * what 1 with the ForceUpdate as obj.
	 */
	public void checkForceUpdate(final Handler handler) {
		HashMap<String, String> params = me.serverParams();

		params.put("env", ServerLink.ENV);
		if (isTablet)
			params.put("product", "gotvtablet");
		else
			params.put("product", "gotvphone");
		params.put("platform", "android");
		params.put("lang", me.getLangStrLong());
		params.put("app_version", "3.0.2");
		params.put("os_version", Build.VERSION.RELEASE);

		ServerTaskManager stm = new ServerTaskManager();
		stm.startTask(ServerLink.CHECK_FORCE_UPDATE, params,
				new TVBServerTaskListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String result) {
							Log.e("", "result " + result);
							String objsJson = new Gson().toJson(json
									.get("content"));
							// ForceUpdate is parsed from the whole response body, not from the
							// "content" entry re-serialized above. A null parse result sends no
							// message at all.
							ForceUpdate forceUpdate = new Gson().fromJson(
									result, new TypeToken<ForceUpdate>() {
									}.getType());
							
							if (forceUpdate != null) {
								if (!forceUpdate.need_upgrade){
									Message msg = handler.obtainMessage();
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									//need to update;
									if(forceUpdate.need_upgrade){
										
									}

									String version = "3.0.2";
									Version currentVersion = new Version(version);
									Version updatedVersion = new Version(
											forceUpdate.version);

									// Even when the server asks for an upgrade, the caller gets
									// what 0 if Version.compareTo says the server version is not
									// newer than the hard-coded current one; only a newer version
									// produces what 1.
									if (updatedVersion.compareTo(currentVersion) <= 0) {
										 Message msg = handler.obtainMessage();
										 msg.what = 0;
										 handler.sendMessage(msg);
									} else {
										Message msg = handler.obtainMessage();
										msg.obj = forceUpdate;
										msg.what = 1;
										handler.sendMessage(msg);
									}
								}
							}
					}

					@Override
					public void onError(String result, String code, String _msg) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Fetches the survey list, merges it with local state through checkAndUpdateSurvey, and then
	 * sends what 0 if a handler was given. Errors and a null parse are silent.
	 */
	public void getSurvey(final Handler handler) {
		HashMap<String, String> params = me.serverParams();

		params.put("os", "android");
		params.put("device", getDeviceType());
		params.put("ver", "3.0.2");

		ServerTaskManager stm = new ServerTaskManager();
		stm.startTask(ServerLink.GET_SURVEY_MONKEY, params,
				new TVBServerTaskListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String result) {
							String objsJson = new Gson().toJson(json.get("survey"));
							ArrayList<SurveyMonkey> surveyMonkey = new Gson()
									.fromJson(objsJson,
											new TypeToken<ArrayList<SurveyMonkey>>() {
											}.getType());
							if (surveyMonkey != null) {
								 checkAndUpdateSurvey(surveyMonkey);
								 if(handler != null)
									 handler.sendEmptyMessage(0);
							}
					}

					@Override
					public void onError(String result, String code, String msg) {
					}
				});
	}

	/**
	 * Sorts the shared list by priority and returns the first enabled survey that is neither
	 * declined nor done and is currently allowed. A suspended survey with no suspend time is
	 * returned at once. A survey not suspended either passes the ratio test or is marked isDontAsk
	 * so it is skipped from then on. Returns null when nothing qualifies.
	 */
	public SurveyMonkey getAvailableSurvey() {
		if (surveys != null) {
			Collections.sort(surveys, new SurveyMonkeyComparator());
			for (SurveyMonkey _survey : surveys) {
				if (_survey.enable && !_survey.isDontAsk && !_survey.isDone) {// not
																				// dontAsk
																				// and
																				// not
																				// done
					if (_survey.isSuspend) {// suspended
						if (_survey.setSuspendTime == 0) {
							return _survey;
						}
						Calendar now = Calendar.getInstance();
						Calendar suspend = Calendar.getInstance();
						suspend.setTimeInMillis(_survey.setSuspendTime);
						// A suspension lasts `interval` days from setSuspendTime; for example, a
						// suspension with interval 7 becomes eligible once seven days have passed.
						suspend.add(Calendar.DATE, _survey.interval);
						if (suspend.before(now)) {// suspended period is over ,
													// can show again
							return _survey;
						}
					} else if (Math.random() * 0.0 <= _survey.ratio) {
						return _survey;
					} else {
						_survey.isDontAsk = true;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Orders surveys by ascending priority, so lower priority values are offered first by
	 * getAvailableSurvey.
	 */
	public class SurveyMonkeyComparator implements Comparator<SurveyMonkey> {

		@Override
		public int compare(SurveyMonkey o1, SurveyMonkey o2) {
			return o1.priority > o2.priority ? 1 : -1; // smaller first
		}

	}

	public void saveSurvey() {
		String json = new Gson().toJson(surveys);
		savePref("survey", json);
	}

	/**
	 * Local flags (isDontAsk, isSuspend, isDone and setSuspendTime) are copied onto server entries
	 * with the same id, then the server list replaces the local one and is saved. Example: a local
	 * survey with id 5 and isDone true keeps isDone on the fresh server copy with id 5. Local
	 * surveys missing from the server list are dropped.
	 */
	public void checkAndUpdateSurvey(ArrayList<SurveyMonkey> serverSurveys) {
		if (surveys == null) {
			surveys = serverSurveys;
			saveSurvey();
		} else {
			for (SurveyMonkey localSurvey : surveys) {// carry local state over to matching server surveys
				for (SurveyMonkey serverSurvey : serverSurveys) {
					if (localSurvey.id == serverSurvey.id) {
						serverSurvey.isDontAsk = localSurvey.isDontAsk;
						serverSurvey.isSuspend = localSurvey.isSuspend;
						serverSurvey.isDone = localSurvey.isDone;
						serverSurvey.setSuspendTime = localSurvey.setSuspendTime;
					}
				}
			}
			surveys = serverSurveys;
			for (SurveyMonkey survey : surveys) {
				Log.e("", "survey " + survey.id + " isDone " + survey.isDone
						+ " isSuspend " + survey.isSuspend + " isDontAsk "
						+ survey.isDontAsk + " setSuspendTime "
						+ survey.setSuspendTime);
			}
			saveSurvey();
		}
	}

	/**
	 * Restores saved surveys at startup; a missing pref or a null parse leaves the current list
	 * untouched.
	 */
	public void loadSurvey() {
		if (!TextUtils.isEmpty(me.getPref("survey"))) {
			String objsJson = me.getPref("survey");
			ArrayList<SurveyMonkey> surveyMonkey = new Gson().fromJson(
					objsJson, new TypeToken<ArrayList<SurveyMonkey>>() {
					}.getType());
			if (surveyMonkey != null) {
				surveys = surveyMonkey;
				 Log.e("", "loaded survey" + surveys.size());
			}
		}
	}

	/**
	 * Shows a non-cancelable dialog for the next available survey, if there is one. Confirming
	 * opens SurveyActivity with the survey URL and marks it done; the negative button suspends it
	 * from the current time. Either choice is saved at once.
	 */
	public void loadSurvey(Activity act) {
		SurveyMonkey survey = getAvailableSurvey();
		if (survey != null) {
			final SurveyMonkey _survey = survey;
			new AlertDialog.Builder(act).setCancelable(false)
					.setTitle("Survey Available")
					.setMessage(_survey.msg)
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(act,
											SurveyActivity.class);
									intent.putExtra("url", _survey.url);
									act.startActivity(intent);
									_survey.isDone = true;
									saveSurvey();
									dialog.dismiss();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									_survey.isSuspend = true;
									_survey.setSuspendTime = Calendar
											.getInstance().getTimeInMillis();
									saveSurvey();
									dialog.dismiss();
								}
							}).show();

		}
	}

	/**
	 * Runs only for logged-in members and sends the membership token as a header. The local
	 * favourites are replaced only when the server returns a non-empty list. Exceptions during
	 * parsing are printed and otherwise ignored, and no message is sent in that case.
	 */
	public void getFav(final Handler handler) {
		if (TvbMembershipAuthApi.isLoggedIn()) {
			HashMap<String, String> params = me.serverParams();
			ServerTaskManager stm = new ServerTaskManager();

			HashMap<String, String> headerParams = new HashMap<>();
			headerParams.put("token", TvbMembershipAuthApi.getToken());

			stm.startTask(ServerLink.GET_FAVORITE, params, headerParams,
					new TVBServerTaskListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String result) {
							try {
								String objsJson = new Gson().toJson(json
										.get("content"));
								ArrayList<FlattenedEditorialGroupItem> serverFav = new Gson()
										.fromJson(
												objsJson,
												new TypeToken<ArrayList<FlattenedEditorialGroupItem>>() {
												}.getType());

								// An empty or missing server list leaves the local favourites as
								// they were and sends no handler message.
								if (serverFav != null
										&& serverFav.size() != 0) {
									for (FlattenedEditorialGroupItem fav : serverFav) {
										// Keeps only the part of the id before the first dot, so
										// "1234.5" becomes "1234" and matches the ids used by
										// isFav.
										if (fav.programme_id != null
												&& fav.programme_id
														.contains(".")) {
											fav.programme_id = fav.programme_id
													.split("\\.")[0];
										}
									}
									if (serverFav != null) {
										favs = serverFav;
										 if(handler != null)
											 handler.sendEmptyMessage(0);
									}
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

						@Override
						public void onError(String result, String code,
								String msg) {
						}
					});
		}
	}
	 
	 /**
	  * Toggles a favourite: if any entry's programme_id equals the item's, ignoring case, the item
	  * is removed; otherwise it is added. Changes stay in memory only.
	  */
	 public void updateFav(FlattenedEditorialGroupItem item){
		 boolean isAdd = true;
		 for(FlattenedEditorialGroupItem _item : App.favs
				 ){
			 if(_item.programme_id.equalsIgnoreCase(item.programme_id))
				 isAdd = false;
		 }
		 
		 if(isAdd){
			 addFav(item);
		 }  else
			 removeFav(item); 
	 }
	
	/**
	 * Removes the last entry whose programme_id matches, ignoring case. If there is no match,
	 * nothing changes.
	 */
	public void removeFav(FlattenedEditorialGroupItem item) {
		FlattenedEditorialGroupItem removeItem = null;
		for (FlattenedEditorialGroupItem _item : App.favs) {
			if (_item.programme_id.equalsIgnoreCase(item.programme_id))
				removeItem = _item;
		}
		if (removeItem != null)
			favs.remove(removeItem);
	}

	public void addFav(FlattenedEditorialGroupItem item) {
		 App.favs.add(item);
	 }

	 /**
	  * Compares ignoring case; `+ ""` turns a null programme_id into the string "null" instead of
	  * throwing.
	  */
	 public boolean isFav(String progId){
		 boolean found = false;
		 if (favs != null) {
			 for (FlattenedEditorialGroupItem item : favs) {
				 if((item.programme_id+"").equalsIgnoreCase(progId))
					 found = true;
			 }
		 }
		 return found;
	 }

	 /**
	  * Returns the most recent entry, because addHistory inserts at index 0, or null when there is
	  * no history.
	  */
	 public History getFirstHistory(){
		 if(historys != null && historys.size() > 0)
			 return historys.get(0);
		 return null;
	 }

	 /**
	  * Moves a video to the front of the history. An existing entry with the same video_id
	  * (ignoring case) is removed from both lists first, so each video appears once; the new entry
	  * then goes to index 0 of both historys and episode_history.
	  */
	 public void addHistory(History history){
		 History removeHistory = null;
		 for (History _history : App.historys) {
			 if (_history.video_id.equalsIgnoreCase(history.video_id))
				 removeHistory = _history;
		 }
		 if (removeHistory != null){
			 historys.remove(removeHistory);
			 try{
				 episode_history.remove(removeHistory.video_id);
			 }catch(Exception ex){

			 }
		 }
		 historys.add(0, history);
		 try{
			 episode_history.add(0, history.video_id);
		 }catch(Exception ex){

		 }
	}

	/**
	 * For logged-in members, replaces the local history with the server list and rebuilds
	 * episode_history from its video ids in the same order, then sends what 0. A null parse or any
	 * exception leaves both lists unchanged.
	 */
	public void getHistorys(final Handler handler) {
		if (TvbMembershipAuthApi.isLoggedIn()) {
			HashMap<String, String> headerParams = new HashMap<>();

			HashMap<String, String> params = me.serverParams();
			headerParams.put("token", TvbMembershipAuthApi.getToken());

			ServerTaskManager stm = new ServerTaskManager();
			stm.startTask(ServerLink.GET_HISTORY, params, headerParams,
					new TVBServerTaskListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String result) {
							try {
								String objsJson = new Gson().toJson(json
										.get("content"));
								ArrayList<History> serverHistorys = new Gson()
										.fromJson(
												objsJson,
												new TypeToken<ArrayList<History>>() {
												}.getType());
								if (serverHistorys != null) {
									 App.historys
									 = serverHistorys;

									// episode_history is cleared and refilled so it stays aligned
									// with the new historys list.
									App.episode_history.clear();
									for(History history : App.historys){
										App.episode_history.add(history.video_id);
									}

									if(handler != null)
										handler.sendEmptyMessage(0);
								}
							} catch (Exception ex) {
							}
						}

						@Override
						public void onError(String result, String code,
								String msg) {
						}
					});
		}
	}

	public void removeHistory(History history){
		if(historys != null){
			if(historys.remove(history));
		}
	}

	/**
	 * Only logged-in members record history; the network work runs in a historyrequest AsyncTask
	 * because putHistoryRequestReturnString blocks on the HTTP call.
	 */
	public void setHistory(ProgrammeItem programmeItem,ArrayList<ProgrammeVideo> history,long curPlayBack) {
		if (TvbMembershipAuthApi.isLoggedIn()) {
			new historyrequest().execute(programmeItem, history, curPlayBack);
	}
	}

	/**
	 * Sends one history entry as a form-encoded HTTP PUT with the membership token header, then
	 * records the same entry locally through addHistory. It blocks on network I/O, so it must run
	 * off the main thread. An IOException or a protocol error skips the local update silently.
	 */
	public static void putHistoryRequestReturnString(ProgrammeItem programmeItem,ArrayList<ProgrammeVideo> history,long curPlayBack) {
		String url = ServerLink.ADD_HISTORY;
		HttpClient httpclient = new DefaultHttpClient();
		final HttpPut httpget = new HttpPut(url);
		httpget.addHeader("token", TvbMembershipAuthApi.getToken());

		MultipartEntity mpEntity = new MultipartEntity();

		String _title = "";
		String _imageUrl="";
		long _curTime = 0l;
		try {

			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// Walks the first video's first resource container, its first video and first image,
			// to reach the "ori" URL used as the thumbnail. A missing level throws outside the
			// encoding catch, so the caller's catch handles it.
			ArrayList<Object> videos = (ArrayList<Object>) history.get(0).resource_containers.get(0).get("videos");
			ArrayList<Object> images = (ArrayList<Object>) ((Map) videos.get(0)).get("images");
			Map urls = (Map) ((Map) images.get(0)).get("urls");

			String title = history.get(0).title;
			_title = title;
			String imageUrl = urls.get("ori").toString();
			_imageUrl = imageUrl;
			// last_seen_time is in whole seconds, for example 1500 ms past a second boundary still
			// gives the same second.
			long curTime = Calendar.getInstance().getTimeInMillis() / 1000;
			_curTime = curTime;
			pairs.add(new BasicNameValuePair("history_item[0][video_id]", history
					.get(0).getVideoId()));
			pairs.add(new BasicNameValuePair("history_item[0][episode_id]", history
					.get(0).episode_id+""));
			pairs.add(new BasicNameValuePair("history_item[0][programme_id]",
					programmeItem.getProgrammeId()));
			pairs.add(new BasicNameValuePair("history_item[0][programme_title]",
					programmeItem.getTitle()));
			pairs.add(new BasicNameValuePair("history_item[0][programme_path]",
					programmeItem.programme_path));
			pairs.add(new BasicNameValuePair("history_item[0][episode_number]",
					"" + history.get(0).episode_number));
			pairs.add(new BasicNameValuePair("history_item[0][episode_duration]",
					"" + history.get(0).getVideoDuration()));
			pairs.add(new BasicNameValuePair("history_item[0][video_title]",
					"" + title));
			pairs.add(new BasicNameValuePair("history_item[0][episode_title]",
					"" + title));
			pairs.add(new BasicNameValuePair("history_item[0][episode_thumbnail_url]",
					imageUrl));
			pairs.add(new BasicNameValuePair("history_item[0][last_seen_time]",
					"" + curTime));
			pairs.add(new BasicNameValuePair("history_item[0][playback_time]",
					"" + curPlayBack));
			pairs.add(new BasicNameValuePair("history_item[0][show_episode_no]",
					""+ Common.convertAllTypeToString(programmeItem.show_episode_no)));

			httpget.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		final String _localTitle = _title;
		final String _localImageUrl = _imageUrl;
		final long _localCurTime = _curTime;
		try {
			HttpResponse response = httpclient.execute(httpget);
			int code = response.getStatusLine().getStatusCode();
			HttpEntity resultEntity = response.getEntity();
			final String result = EntityUtils.toString(resultEntity);
			Log.e("", "set history result" + result);
			Log.e("", "set history result code" + code);
			// The local entry is built after any response, whatever its status code, so local
			// history can gain an entry the server rejected.
			History localHistory = new History();
			localHistory.video_id = history.get(0).getVideoId();
			localHistory.episode_id = history.get(0).episode_id+"";
			localHistory.programme_id = programmeItem.getProgrammeId();
			localHistory.programme_title = programmeItem.getTitle();
			localHistory.programme_path = programmeItem.programme_path;
			localHistory.episode_number = history.get(0).episode_number+"";
			localHistory.episode_duration = history.get(0).getVideoDuration()+"";
			localHistory.episode_title = _localTitle;
			localHistory.episode_thumbnail_url = _localImageUrl;
			localHistory.last_seen_time = _localCurTime+"";
			localHistory.playback_time = curPlayBack+"";
			me.addHistory(localHistory);
			closeEntity(resultEntity);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
	}
	
	/**
	 * Consumes the remaining response content so the connection's resources are released; failures
	 * are only printed.
	 */
	public static void closeEntity(HttpEntity entity) {

		try {
			entity.consumeContent();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fetches a pop-up message. The handler always receives one message: obj holds the TVBMessage
	 * when it has a message, and null on a missing message, a parse failure or a request error.
	 */
	public void getMsg(final Handler handler){
		HashMap<String, String> params = me.serverParams();
		Calendar cal = Calendar.getInstance();
		long time = cal.getTimeInMillis() / 1000;
		// The token is the SHA-1 hex digest of the Unix time in seconds followed by a fixed
		// suffix, and "time" sends the same seconds value so the server can recompute it.
		params.put("token", getSHA(time+"YOUR_POPUP_TOKEN_SECRET"));
		params.put("time", time+"");
		if(isTablet)
			params.put("product", "gotvtablet");
		else
			params.put("product", "gotvphone");
		params.put("type", "android_phone");
		params.put("lang", App.me.getLangStrLong());
		params.put("version", "3.0.2");
		ServerTaskManager stm = new ServerTaskManager();
		stm.startTask(ServerLink.GET_MSG, params,
				new TVBServerTaskListener() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onSuccess(String result) {
						Log.e("", "result " + result);
						try{
						String objsJson = new Gson().toJson(json.get("content"));
						// The TVBMessage is parsed from the whole response body; the re-serialized
						// "content" string above is not used.
						TVBMessage tvbMessage = new Gson().fromJson(result,
								new TypeToken<TVBMessage>() {
								}.getType());
						if(tvbMessage == null || tvbMessage.message == null){
							if(handler != null){
								Message msg = handler.obtainMessage();
								msg.obj = null;
								handler.sendMessage(msg);
							}
						}else{
							if (handler != null) {
								Message msg = handler.obtainMessage();
								msg.obj = tvbMessage;
								handler.sendMessage(msg);
							}
						}
						}catch(Exception ex){
							if(handler != null){
								Message msg = handler.obtainMessage();
								msg.obj = null;
								handler.sendMessage(msg);
							}
						}
					}

					@Override
					public void onError(String result, String code, String msg) {
						if(handler != null){
							Message _msg = handler.obtainMessage();
							_msg.obj = null;
							handler.sendMessage(_msg);
						}
					}
				});
		
		
		
	}

	/**
	 * AdvertisingIdClient.getAdvertisingIdInfo blocks, and Google Play services rejects calls on
	 * the main thread, so it runs on a new thread. On success the ad request is posted back to the
	 * handler's thread; on failure the handler gets a message with a null obj.
	 */
	public void getAdApi(final Handler handler){
		new Thread(new Runnable() {
	        @Override
	        public void run() {
	            try {
	                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
	                App.advertisingId = adInfo.getId();
	                if(handler != null){
	                	// Only a non-null handler continues to getTVBAdApi; without one the
	                	// advertising id is stored and nothing else happens.
	                	handler.post(new Runnable() {
							@Override
							public void run() {
								getTVBAdApi(handler);
							}
						});
	                }
	            } catch (Exception e) {
	                // Unrecoverable error connecting to Google Play services (e.g.,
	                // the old version of the service doesn't support getting AdvertisingId).
	            	e.printStackTrace();
	            	if(handler != null){
						Message _msg = handler.obtainMessage();
						_msg.obj = null;
						handler.sendMessage(_msg);
					}
	            }
	        }
	    }).start();
	}

	/**
	 * Sends the app version, OS, advertising id and device kind, then updates the ad site, the CMS
	 * id and the special programme list. Every outcome, success, parse failure or request error,
	 * sends the handler one message with a null obj.
	 */
	public void getTVBAdApi(final Handler handler) {
		HashMap<String, String> params = new HashMap<>();
		
		params.put("ver", "3.0.2");
		params.put("os", "android");
		params.put("did", advertisingId);
		if(isTablet)
			params.put("device", "tablet");
		else
			params.put("device", "phone");
		
		ServerTaskManager stm = new ServerTaskManager();
		stm.startTask(ServerLink.AD_API, params,
				new TVBServerTaskListener() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onSuccess(String result) {
						try{
						String adSite = (String)json.get("adsite");
						if(adSite != null){
							ServerLink.setAdSite(adSite);
						}
							// The cast expects the numeric id as a Double, so 12.0 becomes "12"; a
							// 0 id leaves the current CMS setting unchanged.
							int cms = ((Double)json.get("cmsid")).intValue();
							if(cms != 0){
							ServerLink.setAdCMS(cms+"");
							}
						}catch(Exception e){
							
						}
						
						// Kept in its own try so that a failure reading the ad site or CMS id does
						// not stop the special programme list from being parsed.
						try {
							String objsJson = new Gson().toJson(json
									.get("special_prog"));
							specialProgrammes = new Gson().fromJson(objsJson,
									new TypeToken<ArrayList<Ad_SpecialProgramme>>() {
									}.getType());
							if(handler != null){
								Message _msg = handler.obtainMessage();
								_msg.obj = null;
								handler.sendMessage(_msg);
							}
						} catch (Exception ex) {
							if(handler != null){
								Message _msg = handler.obtainMessage();
								_msg.obj = null;
								handler.sendMessage(_msg);
							}
						}
					}

					@Override
					public void onError(String result, String code, String msg) {
						if(handler != null){
							Message _msg = handler.obtainMessage();
							_msg.obj = null;
							handler.sendMessage(_msg);
						}
					}
				});

	}
	
	
	/**
	 * True when a special programme with a matching path (ignoring case) is inside its date
	 * window. Dates use "yyyy-MM-dd HH:mm:ss", for example "2020-01-01 00:00:00". Entries with a
	 * null date or an unparseable date are skipped.
	 */
	public boolean isProgrammePathInSpecialList(String programmePath){
		for(Ad_SpecialProgramme programme : specialProgrammes){
			if(programme.prog_path.equalsIgnoreCase(programmePath)){
				if(programme.start_date != null && programme.end_date != null ){
					 try {
						    	Calendar startCal = Calendar.getInstance();
						    	Calendar endCal = Calendar.getInstance();
						    	Calendar curCal = Calendar.getInstance();
						        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						         startCal.setTime(sdf.parse(programme.start_date));
						         endCal.setTime(sdf.parse(programme.end_date));
						         // Both bounds are exclusive: a start time equal to the current
						         // instant does not count.
						         if(startCal.before(curCal) && endCal.after(curCal))
						        	 return true;
					    } catch (ParseException e) {
					        e.printStackTrace();
					    }
				}
			}
		}
		return false;
	}
	
	
	// history
	public boolean checkIsProgrammeInHistory( String programmeId){
		// Strips any suffix after the first dot, then returns false when the programme id is found
		// in programme_history (ignoring case) and true when it is absent.
		if (programmeId.contains(".")){
			programmeId = programmeId.split("\\.")[0];
		}
		for(ProgrammeItem _item : programme_history){
			if(_item.getProgrammeId().equalsIgnoreCase(programmeId))
				return false;
		}
		return true;
	}
	
	/**
	 * Reads programme history without a fallback; onCreate then calls loadProgrammeHistory, which
	 * re-reads the same key and uses an empty list when nothing is saved.
	 */
	public void getProgrammeHistory(){
		String json = getPref("programme_history");
		if(json != null && !json.isEmpty())
			programme_history = new Gson().fromJson(json, new TypeToken<ArrayList<ProgrammeItem>>(){}.getType());
	}
	
	public void loadProgrammeHistory() {
		if (!TextUtils.isEmpty(me.getPref("programme_history"))) {
			String json = me.getPref("programme_history");
			programme_history = new Gson().fromJson(json,
					new TypeToken<ArrayList<ProgrammeItem>>() {
					}.getType());
		} else {
			programme_history = new ArrayList<>();
		}
	}

	public void saveProgrammeHistory() {
		String objJson = new Gson().toJson(programme_history);
		savePref("programme_history", objJson);
	}

	/**
	 * Moves the programme to the front (any entry with the same id is removed first) and persists
	 * the whole list immediately.
	 */
	public void addProgrammeHistory(ProgrammeItem item) {
		ProgrammeItem removeItem = null;
	 	for(ProgrammeItem _item : programme_history){
	 		if(_item.getProgrammeId().equalsIgnoreCase(item.getProgrammeId()))
			 removeItem = _item;
	 	}
	 	if(removeItem != null)
	 		programme_history.remove(removeItem);
	 
		 programme_history.add(0, item);
		 saveProgrammeHistory();
	}
	
	
	// episode history
	public long checkVideoHistoryReturnProgress(String videoId){
		// Returns the saved playback position for the video, with any part after the first dot
		// removed from the id. The result is 0 when the id is not in historys or any exception
		// occurs.
		long progress = 0l;
		try{
			if (videoId.contains(".")){
				videoId = videoId.split("\\.")[0];
			}
			Log.e("", "checkIsVideoNotInHistory" + videoId);
			for(History _item : App.historys){
				Log.e("", "episode_history _item" + _item);
				if(_item.video_id.equalsIgnoreCase(videoId))
					return _item.getPlayBackTimeInLong();
			}
		} catch(Exception ex){
		}
	return progress;
}
	// episode history
			public boolean checkIsVideoNotInHistory(String videoId){
				// Returns false only when the dot-stripped id is found in episode_history,
				// ignoring case; a not-found id or any exception, including a null id, gives true.
				try{
					if (videoId.contains(".")){
						videoId = videoId.split("\\.")[0];
					}
					Log.e("", "checkIsVideoNotInHistory" + videoId);
					for(String _item : episode_history){
						Log.e("", "episode_history _item" + _item);
						if(_item.equalsIgnoreCase(videoId))
							return false;
					}
				} catch(Exception ex){
					return true;
				}
				return true;
			}

	/**
	 * Restores the episode id list when the preference holds JSON; otherwise the current list is
	 * kept.
	 */
	public void getEpisodeHistory(){
		String json = getPref("episode_history");
		if(json != null && !json.isEmpty())
			episode_history = new Gson().fromJson(json, new TypeToken<ArrayList<String>>(){}.getType());
	}
	
	public void saveEpisodeHistory() {
		new Gson().toJson(episode_history);
	}

	/**
	 * Unlike addHistory, matching here is exact and case-sensitive (TextUtils.equals). Any
	 * matching entry is removed before the id is inserted at index 0, so a repeated id moves to
	 * the front.
	 */
	public void addEpisodeHistory(String videoId) {
	 	String removeItem = null;
	 	for(String _item : episode_history){
	 		if(TextUtils.equals(_item, videoId))
	 			removeItem = _item;
	 	}
	 	if(removeItem != null)
	 		episode_history.remove(removeItem);
	 
	 	episode_history.add(0, videoId);
		 saveEpisodeHistory();
	}
	
	
	/**
	 * For logged-in members, sends the token both as a parameter and as a header, stores the
	 * parsed balance in the static coinBalance, and sends what 0. Errors are silent.
	 */
	public void getCoinBalance(final Handler handler) {
		if (TvbMembershipAuthApi.isLoggedIn()) {
			HashMap<String, String> params = me.serverParams();
			params.put("token", TvbMembershipAuthApi.getToken());
			HashMap<String, String> headerParams = new HashMap<>();
			headerParams.put("token", TvbMembershipAuthApi.getToken());

			ServerTaskManager stm = new ServerTaskManager();

			stm.startTask(ServerLink.GET_COIN_BALANCE, params, headerParams,
					new TVBServerTaskListener() {

						@Override
						public void onStart() {

						}

						@Override
						public void onSuccess(String result) {
							String objsJson = new Gson().toJson(json
									.get("content"));
							App.coinBalance = new Gson().fromJson(objsJson,
									new TypeToken<CoinBalance>() {
									}.getType());
							if (handler != null)
								handler.sendEmptyMessage(0);
						}

						@Override
						public void onError(String result, String code,
								String msg) {
						}
					});
		}
	 }
	
	/**
	 * The "content" object holds "video" and "live" entries; each one is round-tripped through
	 * Gson into its own ShareText field.
	 */
	public void getSocialShare(){
			HashMap<String, String> params = me.serverParams();
			ServerTaskManager stm = new ServerTaskManager();
			stm.startTask(ServerLink.GET_SOICAL_SHARE, params,
					new TVBServerTaskListener() {
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(String result) {
								String objsJson = new Gson().toJson(json.get("content"));
								Map content = new Gson().fromJson(objsJson, new TypeToken<Map>(){}.getType());
								videoShareText = new Gson().fromJson(new Gson().toJson(content.get("video")), new TypeToken<com.ixletor.tvbmytv.model.ShareText>(){}.getType());
								liveShareText = new Gson().fromJson(new Gson().toJson(content.get("live")), new TypeToken<ShareText>(){}.getType());
						}

						@Override
						public void onError(String result, String code, String msg) {
						}
					});
			
		}
	
	/**
	 * Request errors and a null parse leave the existing category list unchanged.
	 */
	public void getCategoryItem(){
		HashMap<String, String> params = me.serverParams();
		ServerTaskManager stm = new ServerTaskManager();
		stm.startTask(ServerLink.GET_Category, params,
				new TVBServerTaskListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String result) {
							String objsJson = new Gson().toJson(json.get("content"));
							ArrayList<CategoryItem> category =new Gson().fromJson(objsJson, new TypeToken<ArrayList<CategoryItem>>(){}.getType());
							if(category != null){
							App.category.clear();
							App.category.addAll(category);
							}
					}

					@Override
					public void onError(String result, String code, String msg) {
					}
				});
		
	}
	
	/**
	 * Returns the first category whose path equals the argument, ignoring case, or null when none
	 * matches, including before getCategoryItem has finished.
	 */
	public CategoryItem getCategoryByPath(String path){
		for(CategoryItem item : category){
			if(item.path.equalsIgnoreCase(path))
				return item;
		}
		return null;

	}
	
	/**
	 * Returns the SHA-1 digest as 40 lowercase hex characters, or "" when SHA-1 or UTF-8 is
	 * unavailable.
	 */
	private static String getSHA(String input)
    {
        String sha1 = "";
        
		try {
			MessageDigest crypt = MessageDigest.getInstance("SHA-1");
	        crypt.reset();
	        crypt.update(input.getBytes("UTF-8"));
	        sha1 = byteToHex(crypt.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return sha1;
    }
	
	 /**
	  * Formats each byte as two lowercase hex digits; the Formatter treats negative bytes as
	  * unsigned 8-bit values, so -1 becomes "ff" and 10 becomes "0a".
	  */
	 private static String byteToHex(final byte[] hash)
	    {
	        Formatter formatter = new Formatter();
	        for (byte b : hash)
	        {
	            formatter.format("%02x", b);
	        }
	        String result = formatter.toString();
	        formatter.close();
	        return result;
	    }

	/**
	 * Background task for setHistory. Its parameters must be, in order, the ProgrammeItem, the
	 * video list and the boxed playback position.
	 */
	public class historyrequest extends AsyncTask<Object, Void, Object> {

		protected Object doInBackground(Object... params) {
			try {
				ProgrammeItem programmeItem = (ProgrammeItem) params[0];
				ArrayList<ProgrammeVideo> history =(ArrayList<ProgrammeVideo>) params[1];
				// setHistory passes a long, which autoboxes to Long, so this cast works; any other
				// type would throw and be caught below.
				long curPlayBack = (Long) params[2];
				App.putHistoryRequestReturnString(programmeItem,history,curPlayBack);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Always returns null, so onPostExecute receives null whether or not the request
			// succeeded.
			return requestCall();
		}

		protected void onPostExecute(Object obj) {

		}

		public Object requestCall() {
			return null;

		}

	}

}
