/*
 * Base activity that the app's screens extend. It wires up push registration, the Facebook UI
 * lifecycle and phone portrait locking on creation. On every resume it decides whether the app
 * came back from the background, and if so shows a splash interstitial and runs the server checks:
 * special programmes, broadcast message, forced upgrade and e-mail verification. finish()
 * implements press-again-to-exit on the home and landing screens and reroutes other root screens
 * to HomeActivity. Static App flags such as quitApp, forceNotFromBG and restartApp, plus the
 * static isQuit, coordinate these steps across activities. Facebook session callbacks either bind
 * the account to membership or upload a shared photo, and onActivityResult routes membership SDK
 * and Facebook results.
 */
package com.ixletor.tvbmytv.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.ixletor.tvbmytv.Common;
import com.ixletor.tvbmytv.HubHandler;
import com.ixletor.tvbmytv.app.AdId;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.app.ServerLink;
import com.ixletor.tvbmytv.fragment.HomeFragment;
import com.ixletor.tvbmytv.fragment.TVBFragment;
import com.ixletor.tvbmytv.listrow.AdRow;
import com.ixletor.tvbmytv.model.ForceUpdate;
import com.ixletor.tvbmytv.model.TVBMessage;
import com.ixletor.tvbmytv.util.UtilLang;
import com.ixletor.tvbmytv.widget.TrackingManager;
import com.garmerel.androidbase.activity.BaseFragmentActivity;
import com.garmerel.androidbase.activity.UtilActivity;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.api.dataobject.UserInfoResult;
import com.cydara.member.app.RequestCode;
import com.cydara.member.app.mytv.activity.MytvMemberActivity;
import com.cydara.vod.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TVBFragmentActivity extends BaseFragmentActivity {
	/**
	 * Static, so the gcm null check in onCreate runs push registration only for the first instance
	 * created in the process; later activities reuse gcm and hub.
	 */
	static GoogleCloudMessaging gcm;
	static NotificationHub hub;
	/**
	 * Press-again-to-exit flag shared by all instances: finish() sets it on the first press and a
	 * Handler clears it 2000 ms later; the upgrade dialog and landing handling also set it so the
	 * next finish() really closes.
	 */
	public static boolean isQuit = false;

	/**
	 * Keeps a reference to each splash interstitial built by addSplashAd while it loads and shows.
	 */
	ArrayList<PublisherInterstitialAd> mPublisherInterstitialAds = new ArrayList<PublisherInterstitialAd>();
	/**
	 * Queue of ads to show one after another: onAdClosed shows index 0 and then removes it.
	 */
	ArrayList<PublisherInterstitialAd> mPendingPublisherInterstitialAds = new ArrayList<PublisherInterstitialAd>();

	/**
	 * When true and no share is pending, an opened Facebook session is bound to the membership
	 * account; the callback resets it after one use.
	 */
	public boolean isLogin = false;
	/**
	 * Recomputed in onResume; gates the splash ad and the server checks that run on return from
	 * the background.
	 */
	public boolean isFromBg = false;
	/**
	 * Lets the next onResume ignore a background result once, for a return from the membership
	 * screens; onResume clears it after use.
	 */
	public boolean fromMembership = false;
	public boolean isWatchResumeShow = false;
	/**
	 * True only between a back press and the end of the next onResume.
	 */
	public boolean isBackPressed = false;

	/**
	 * Supplies the ad unit and bundle that initSplashAd uses; with no fragment the default splash
	 * unit is used.
	 */
	public void setFragment(TVBFragment fragment) {
		this.fragment = fragment;

	}

	TVBFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so whatever the base class builds sees the saved language.
		UtilLang.loadSavedLang();
		App.me.getDeviceInches(this);
		isWatchResumeShow = getIntent().getBooleanExtra("isWatchResumeShow",
				false);
		// LandingActivity is excluded, so its pauses never count toward background detection.
		if (isCheckBgNeeded())
			UtilActivity.setIsPauseCountAsBackground(true);
		// Also registers HubHandler as the handler for incoming notifications on the GCM sender id
		// before registration starts.
		if (gcm == null) {
			NotificationsManager.handleNotifications(this, ServerLink.GCM_ID,
					HubHandler.class);
			gcm = GoogleCloudMessaging.getInstance(this);
			String connectionString = ServerLink.HOST_PUSH;
			hub = new NotificationHub(ServerLink.HUB, connectionString, this);
			if (hub != null)
				Log.e("", "PUSH HUB");
			registerWithNotificationHubs();

		}
		// Passing statusCallback routes Facebook session state changes to SessionStatusCallback.
		uiHelper = new UiLifecycleHelper(this, statusCallback);
		uiHelper.onCreate(savedInstanceState);
		// Phones are forced to portrait; tablets keep free rotation.
		if (!App.me.isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);

		// Called after super.onCreate, once the action bar has been set up.
		getSupportActionBar().hide();
	}

	/**
	 * Overload for subclasses that pass a layout id; it does the same setup, but it skips the
	 * language and device-size steps and gives UiLifecycleHelper no status callback.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState, int viewRid) {
		isWatchResumeShow = getIntent().getBooleanExtra("isWatchResumeShow",
				false);
		if (isCheckBgNeeded())
			UtilActivity.setIsPauseCountAsBackground(true);
		if (gcm == null) {
			NotificationsManager.handleNotifications(this, ServerLink.GCM_ID,
					HubHandler.class);
			gcm = GoogleCloudMessaging.getInstance(this);
			String connectionString = ServerLink.HOST_PUSH;
			hub = new NotificationHub(ServerLink.HUB, connectionString, this);
			if (hub != null)
				Log.e("", "PUSH HUB");
			registerWithNotificationHubs();

		}
		uiHelper = new UiLifecycleHelper(this, null);
		uiHelper.onCreate(savedInstanceState);
		if (!App.me.isTablet)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState, viewRid);
		getSupportActionBar().hide();
	}

	@Override
	public void onBackPressed() {
		isBackPressed = true;
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The saved language is applied on both sides of the super call so it still holds after
		// the system configuration is replaced.
		UtilLang.loadSavedLang();
		super.onConfigurationChanged(newConfig);
		UtilLang.loadSavedLang();
	}

	/**
	 * On a background thread, gets a GCM registration id for ServerLink.GCM_ID and registers it
	 * with the hub. On failure the exception is logged and returned as the task result, which no
	 * onPostExecute reads.
	 */
	public void registerWithNotificationHubs() {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					String regid = gcm.register(ServerLink.GCM_ID);
					Log.e("TAG, ", "ServerLink.GCM_ID " + ServerLink.GCM_ID
							+ " PUSH regid " + regid);
					hub.register(regid);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("TAG", "PUSH ERROR");
					return e;
				}
				return null;
			}
		}.execute(null, null, null);
	}

	/**
	 * Deregisters from both GCM and the hub, but only while App.me.needNotification is false;
	 * otherwise the task does nothing.
	 */
	public void unregister() {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					if (!App.me.needNotification) {
						gcm.unregister();
						hub.unregister();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return e;
				}
				return null;
			}

		}.execute(null, null, null);
	}

	/**
	 * Uses the default unit AdId.BANNER_ADID + "/splash" with an empty bundle when there is no
	 * fragment or it reports an empty unit, and the fragment's unit and bundle otherwise. Any
	 * exception is swallowed, so no splash ad is requested.
	 */
	public void initSplashAd() {
		try {
			if (fragment == null
					|| fragment.getAdUnit("splash").equals("")) {
				addSplashAd(AdId.BANNER_ADID + "/splash", new Bundle());
			} else
				addSplashAd(
						fragment.getAdUnit("splash"),
						fragment.getAdBundle("splash"));
		} catch (Exception ex) {
		}
	}

	/**
	 * Written by requestNewInterstitial and read by the listener's tracking calls, so every
	 * listener reports the values of the most recent request.
	 */
	String cust_params = "";
	Bundle adTrackingBundle = new Bundle();

	/**
	 * Does nothing while the player is the current activity; otherwise it builds the interstitial,
	 * attaches the show/track listener and starts loading.
	 */
	public void addSplashAd(String adUnit, Bundle b) {
		Log.e("", "addSplashAd " + adUnit + " bundle " + b);
		if (App.curAct instanceof TVBPlayerActivity)
			return;
		final PublisherInterstitialAd publisherInterstitialAd = new PublisherInterstitialAd(
				App.me);
		publisherInterstitialAd.setAdUnitId(adUnit);
		mPublisherInterstitialAds.add(publisherInterstitialAd);
		publisherInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// Closing one interstitial shows the next queued one, if any.
				if (mPendingPublisherInterstitialAds.size() > 0) {
					mPendingPublisherInterstitialAds.get(0).show();
					mPendingPublisherInterstitialAds.remove(0);
				}
				super.onAdLoaded();
			}

			@Override
			public void onAdLoaded() {
				// Reports a successful load with status "success" and count "1", using the shared
				// cust_params and adTrackingBundle.
				TrackingManager.startTrackAPI(App.me,
						"apiResponse",
						"adAdMob",
						"display",
						"splash", // space_id
						"", // slot_id
						publisherInterstitialAd.getAdUnitId(), // ad_id
						"480x320", // size
						cust_params, // send cust_param
						"splash", // page_name
						App.me.getMemberStr(), // member_type
						AdRow.getAdBundleField(adTrackingBundle, "category"),
						AdRow.getAdBundleField(adTrackingBundle, "channel"),
						AdRow.getAdBundleField(adTrackingBundle, "programme"),
						AdRow.getAdBundleField(adTrackingBundle, "episode"),
						"", "", "", "", "", "", "", "success", "1");
				// The ad is shown only outside the player and only when forceNotFromBG is clear.
				// Setting forceNotFromBG afterwards makes the onResume that follows the ad's
				// closing skip background handling, so a second splash is not requested.
				if (!(App.curAct instanceof TVBPlayerActivity)) {
					if (!App.forceNotFromBG) {
						App.isSplashAdShown = true;
						publisherInterstitialAd.show();
						App.forceNotFromBG = true;
					}
					super.onAdLoaded();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				/***** TRACKING *****/
				TrackingManager.startTrackAPI(App.me,
						"apiResponse",
						"adAdMob",
						"display",
						"splash", // space_id
						"", // slot_id
						publisherInterstitialAd.getAdUnitId(), // ad_id
						"480x320", // size
						cust_params, // send cust_param
						"splash", // page_name
						App.me.getMemberStr(), // member_type
						AdRow.getAdBundleField(adTrackingBundle, "category"),
						AdRow.getAdBundleField(adTrackingBundle, "channel"),
						AdRow.getAdBundleField(adTrackingBundle, "programme"),
						AdRow.getAdBundleField(adTrackingBundle, "episode"),
						"", "", "", "", "", "", "", "fail", "");
				/*******************/
				super.onAdFailedToLoad(errorCode);
			}
		});
		requestNewInterstitial(publisherInterstitialAd, b);
	}

	private void requestNewInterstitial(
			PublisherInterstitialAd publisherInterstitialAd, Bundle b) {
		// Local string shadowing the field; it lists only the caller's keys, e.g. {channel=J2,
		// lang=en} gives "channel=J2&lang=en&" in keySet order with a trailing "&".
		String cust_params = "";
		for (String key : b.keySet()) {
			cust_params += key + "=" + b.get(key) + "&";
		}
		Log.e("TAG", "ADROW splash adBundle : " + cust_params);
		Log.e("TAG", "ADROW splash adunit : "
				+ publisherInterstitialAd.getAdUnitId());
		// Defaults are merged after cust_params is built, so the request extras and tracking
		// fields use the merged bundle while cust_params keeps only the caller's keys.
		b = AdRow.addDefaultBundle(b, "splash");

		AdMobExtras extras = new AdMobExtras(b);
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
				.addNetworkExtras(extras).build();
		// Published to the fields before loading so the listener callbacks track this request's
		// values.
		this.cust_params = cust_params;
		this.adTrackingBundle = b;
		// The "apiRequest" tracking event is sent before loadAd, so it always comes before the
		// matching "apiResponse".
		TrackingManager.startTrackAPI(App.me,
				"apiRequest",
				"adAdMob", "display",
				"splash", // space_id
				"", // slot_id
				publisherInterstitialAd.getAdUnitId(), // ad_id
				"480x320", // size
				cust_params, // send cust_param
				"splash", // page_name
				App.me.getMemberStr(), // member_type
				AdRow.getAdBundleField(b, "category"),
				AdRow.getAdBundleField(b, "channel"),
				AdRow.getAdBundleField(b, "programme"),
				AdRow.getAdBundleField(b, "episode"), "", "", "", "", "", "",
				"");
		publisherInterstitialAd.loadAd(adRequest);
	}

	@Override
	public void onStop() {
		if (isSplashNeeded()) {

		}
		// The stop and pause times recorded here feed
		// UtilActivity.isApplicationBroughtToBackground in the next onResume.
		if (isCheckBgNeeded())
			UtilActivity.setActivityStopTime();
		super.onStop();
	}

	@Override
	public void onPause() {
		if (isSplashNeeded()) {

		}
		if (isCheckBgNeeded())
			UtilActivity.setActivityPauseTime();
		super.onPause();
		// Forwards the lifecycle to the Facebook helper after the base pause.
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	public void finish() {
		// First branch: no exit is armed, and this is the task root or an app-wide quit is under
		// way. Trace on the home screen at root: first back shows the toast and sets isQuit
		// without finishing. A second back within 2000 ms reaches the else branch and truly
		// finishes.
		if (!isQuit && (isTaskRoot() || App.quitApp)) {
			// Press-again applies only to HomeActivity showing HomeFragment, or to
			// LandingActivity.
			if (me() instanceof HomeActivity && ((HomeActivity) me()).targetFragment instanceof HomeFragment
					|| me() instanceof LandingActivity) {
				Toast.makeText(App.me, getString(R.string.TXT_MSG_Pressed_Again_Exit), Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isQuit = false;
					}
				}, 2000);
				isQuit = true;
			} else {
				// Any other root screen hands over to HomeActivity, flagged to show the
				// watch-resume prompt, before closing.
				Intent i = new Intent(me(), HomeActivity.class);
				i.putExtra("isWatchResumeShow", true);
				i.putExtra("mode", App.me.appStyle);
				startActivity(i);
				super.finish();
			}
		} else {
			// Closing the root resets both exit flags so the next launch starts clean; with
			// restartApp set, a fresh HomeActivity is started first.
			if (isTaskRoot()) {
				isQuit = false;
				App.quitApp = false;
				if (App.restartApp) {
					App.restartApp = false;
					Intent i = new Intent(me(), HomeActivity.class);
					i.putExtra("mode", App.me.appStyle);
					startActivity(i);
				} else {
					if (me() instanceof HomeActivity) {
					}
				}
			}

			super.finish();
		}
	}

	@Override
	protected void onResume() {
		Log.e("", "onResume isQuit" + isQuit);
		// Background detection runs on every screen except LandingActivity.
		if (isCheckBgNeeded()) {
			UtilActivity.setActivityResumeTime();
			isFromBg = UtilActivity.isApplicationBroughtToBackground();
			if (fromMembership) {
				isFromBg = false;
				fromMembership = false;
			}
			Log.e("",
					"UtilActivity.isApplicationBroughtToBackground()"
							+ isFromBg);
			
			// After a background return the watch-resume prompt is suppressed.
			if(isFromBg)
				isWatchResumeShow = false;
			
		}
		// Consumed once: a return caused by the app's own splash ad or its message link is not
		// treated as a background return.
		if (App.forceNotFromBG) {
			App.forceNotFromBG = false;
			isFromBg = false;
		}

		// The nested if has no braces, so the splash ad is requested only when this screen allows
		// it and the app came back from the background.
		if (isSplashNeeded())

			if (isFromBg)
				initSplashAd();

		if (isFromBg) {

			getSpecialProg();
			checkMsg();
			checkForceUpgrade();

			// The verification popup shows on background returns, and only when App.me reports it
			// is needed.
			if (App.me.checkIsNeedVerifiedEmail())
				App.me.showVerifyPopUp(this);
		}
		// While quitApp is set, each resumed activity finishes itself so the back stack unwinds;
		// the root clears the flag first so the chain stops there.
		if (App.quitApp) {
			if (isTaskRoot()) {
				App.quitApp = false;
			}
			finish();
		}
		// Set before super.onResume so App.curAct points here; addSplashAd and its listener test
		// it for the player.
		App.setCurActivity((TVBFragmentActivity) me());
		super.onResume();
		uiHelper.onResume();
		isBackPressed = false;
	}

	/**
	 * The handler ignores the reply; any effect comes from App.me.getAdApi itself.
	 */
	void getSpecialProg() {
		App.me.getAdApi(new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		});
	}

	public void checkForceUpgrade() {
		App.me.checkForceUpdate(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 1 shows the non-cancelable dialog. Both buttons set quitApp and
				// isQuit and finish, so the app closes either way; Upgrade first opens
				// forceUpdate.url.
				if (msg.what == 1) {
					final ForceUpdate forceUpdate = (ForceUpdate) msg.obj;

					{
						new AlertDialog.Builder(me()).setTitle("")
								.setCancelable(false)
								.setMessage(forceUpdate.message)
								.setPositiveButton(getString(R.string.TXT_Upgrade),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												startActivity(new Intent(
														Intent.ACTION_VIEW, Uri
																.parse(forceUpdate.url)));
												App.quitApp = true;
												TVBFragmentActivity.isQuit = true;
												finish();
												dialog.dismiss();
											}
										})
								.setNegativeButton(getString(R.string.TXT_Cancel),
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												App.quitApp = true;
												TVBFragmentActivity.isQuit = true;
												finish();
												dialog.dismiss();
											}
										}).show();

					}
				}
			}
		});
	}

	/**
	 * Shows a server message at most once per id and modified pair, compared case-insensitively. A
	 * repeat of id "12" with the same modified value returns early; a new modified value shows it
	 * again.
	 */
	public void checkMsg() {
		App.me.getMsg(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					try {
						final TVBMessage tvbMsg = (TVBMessage) msg.obj;
						if (tvbMsg != null) {
							if (App.previousMsgId != null
									&& App.previousMsgId
											.equalsIgnoreCase(tvbMsg.id)
									&& App.previewMsgModified != null
									&& tvbMsg.modified != null
									&& App.previewMsgModified
											.equalsIgnoreCase(tvbMsg.modified))
								return;
							// Each value is stored only when non-null, so a message lacking an id
							// keeps the previous id for the next comparison.
							if (tvbMsg.id != null)
								App.previousMsgId = tvbMsg.id;
							if (tvbMsg.modified != null)
								App.previewMsgModified = tvbMsg.modified;

							// A message with a URL gets Go To and OK buttons; one without gets
							// only OK.
							if (tvbMsg.url != null
									&& !tvbMsg.url.equalsIgnoreCase("")) {
								if (!tvbMsg.url.equalsIgnoreCase("")) {
									new AlertDialog.Builder(me())
											.setTitle(tvbMsg.title)
											.setCancelable(false)
											.setNegativeButton(
													getString(R.string.TXT_Go_To),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															// Marks the browser trip as the app's own, so
															// returning from it skips the background checks.
															App.forceNotFromBG = true;
															Intent browserIntent = new Intent(
																	Intent.ACTION_VIEW);
															browserIntent
																	.setData(Uri
																			.parse(tvbMsg.url));
															startActivity(browserIntent);
														}
													})
											.setMessage(tvbMsg.message)
											.setPositiveButton(
													getString(R.string.TXT_OK),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
														}
													}).show();
								}

							} else {
								new AlertDialog.Builder(me()).setTitle(tvbMsg.title)
										.setCancelable(false)
										.setMessage(tvbMsg.message)
										.setPositiveButton(getString(R.string.TXT_OK),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}).show();
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
	}

	String TAG = "member";

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return from the migration screen re-runs the upgrade check.
		if (resultCode == RESULT_OK && requestCode == LandingActivity.CODE_MIGRATION) {

			checkForceUpgrade();
		}
		// Membership SDK results are handled before the same result is passed to the Facebook
		// session and helper.
		handleTvbMembershipResult(requestCode, resultCode, data);
		/*******************************************/
		/******************* FB ********************/
		/*******************************************/
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(
							FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {
						Log.e("Activity",
								String.format("Error: %s", error.toString()));
					}

					@Override
					public void onComplete(
							FacebookDialog.PendingCall pendingCall, Bundle data) {
						Log.i("Activity", "Success!");
					}
				});
	}

	public void login2() {
	}

	boolean isShare = false;

	/**
	 * With isShare set, the opened session shares instead of binding to membership.
	 */
	public void checkLoginAndShare() {
		isShare = true;
		login();
	}

	/**
	 * Each call builds and activates a fresh Session with read permissions; state changes go to
	 * statusCallback.
	 */
	public void login() {
		Session.OpenRequest request = new Session.OpenRequest(this);
		request.setCallback(statusCallback);
		request.setPermissions(Arrays.asList("email", "user_location"));
		Session session = new Session(this);
		Session.setActiveSession(session);
		session.openForRead(request);
	}

	/**
	 * Publish permissions that requestPermissions asks for when sharing.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions", "email");
	private UiLifecycleHelper uiHelper;
	SessionStatusCallback statusCallback = new SessionStatusCallback();

	/**
	 * On an opened session it stores the session as active and in fSession. With isLogin set and
	 * no share pending, it binds the account to membership; otherwise it uploads facebookBundle
	 * through share. Closed states do nothing.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			if (session.isPermissionGranted("publish_stream"))
				Log.e("", "share publish_stream");
			else
				Log.e("", "share not publish_stream");
			if (session.isPermissionGranted("publish_actions"))
				Log.e("", "share publish_actions");
			else
				Log.e("", "share not publish_actions");

			if (session.getPermissions().contains("publish_stream"))
				Log.e("", "share publish_stream");
			else
				Log.e("", "share not publish_stream");
			if (session.getPermissions().contains("publish_actions"))
				Log.e("", "share publish_actions");
			else
				Log.e("", "share not publish_actions");

			Log.e("", "SessionStatusCallback");
			Log.e("", "state" + state);
			if (state.isOpened()) {
				Session.setActiveSession(session);
				fSession = session;
				if (isLogin && !isShare) {
					showLoading();
					isLogin = false;
					TvbMembershipAuthApi.OnCompleteHandler<UserInfoResult> handler = new TvbMembershipAuthApi.OnCompleteHandler<UserInfoResult>() {
						@Override
						public void onComplete(UserInfoResult object,
								TvbMembershipAuthApi.ResultStatus status) {
							Log.e("", "status" + status);
							if (status == TvbMembershipAuthApi.ResultStatus.SUCCESS) {
								hideLoading();
								handleLandingMembershipResult();
							} else {
								// Failure shows the server's error_code in a dialog; any exception
								// while reading it is ignored, and loading is still hidden.
								try {
									String errorCode = object.error_code;
									Common.showMessageDialog(
											TVBFragmentActivity.this, errorCode,
											null);
								} catch (Exception ex) {
								}
								hideLoading();
							}
						}
					};
					// Falls back to an empty string when the membership API has no token.
					String token = "";
					if (TvbMembershipAuthApi.getToken() != null) {
						token = TvbMembershipAuthApi.getToken();
					}
					Log.e("token", "token present " + !token.isEmpty());

					Log.e("session.getAccessToken()", "session.getAccessToken() present "
							+ (session.getAccessToken() != null) + " isForceLogin"
							+ isLogin);
					// Binds the membership token and the Facebook access token; success hides
					// loading and runs the landing handoff.
					TvbMembershipAuthApi.bindFacebookService(handler, token,
							session.getAccessToken());
				} else {
					share(facebookBundle, fSession);
				}
			} else if (state.isClosed()) {
			}
		}
	}

	Bundle facebookBundle;
	Uri facebookURI;
	Session fSession;

	/**
	 * Shares right away when publish_actions is already granted; otherwise it asks for the publish
	 * permissions.
	 */
	public void post() {
		if (checkPermissions()) {
			share(facebookBundle, fSession);
		} else {
			requestPermissions();
		}
	}

	/**
	 * False until a session has opened and been stored in fSession.
	 */
	public boolean checkPermissions() {
		return (fSession != null) ? fSession.getPermissions().contains(
				"publish_actions") : false;
	}

	public void requestPermissions() {
		Session s = Session.getActiveSession();
		if (s != null)
			s.requestNewPublishPermissions(new Session.NewPermissionsRequest(
					this, PERMISSIONS));
	}

	public void setFacebookBundle(Bundle b) {
		this.facebookBundle = b;
	}

	public void setFacebookURI(Uri u) {
		this.facebookURI = u;
	}

	/**
	 * Clears isShare, then uploads only when facebookURI is set. The URI's string form is decoded
	 * as a file path, and every entry of the bundle is merged into the upload parameters. The
	 * toast appears once the request completes.
	 */
	public void share(Bundle bundle, Session session) {
		isShare = false;
		this.facebookBundle = bundle;
		if (facebookURI != null) {
			if (session.isPermissionGranted("publish_stream"))
				Log.e("", "share publish_stream");
			else
				Log.e("", "share not publish_stream");
			if (session.isPermissionGranted("publish_actions"))
				Log.e("", "share publish_actions");
			else
				Log.e("", "share not publish_actions");

			Request request = Request.newUploadPhotoRequest(session,
					BitmapFactory.decodeFile(facebookURI.toString()),
					new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							Log.e("", "share done" + response.toString());
							Log.e("", "share done");
							Toast.makeText(App.me, "Completed",
									Toast.LENGTH_SHORT).show();
						}
					});

			Bundle parameters = request.getParameters();
			parameters.putAll(facebookBundle);
			request.setParameters(parameters);
			request.executeAsync();
		}
	}

	/**
	 * 
	 * handle data returned by mytv membership sdk
	 * 
	 * @param requestCode
	 *            LOGIN = 10001, REGISTRATION = 20001, EDIT_PROFILE = 30001
	 * @param resultCode
	 * @param data
	 */
	private void handleTvbMembershipResult(int requestCode, int resultCode,
			Intent data) {
		// Codes other than LOGIN, REGISTRATION and EDIT_PROFILE fall through the switch untouched.
		switch (requestCode) {
		case RequestCode.LOGIN:
			if (resultCode == Activity.RESULT_OK) {
				// Login successfully
				if (TvbMembershipAuthApi.isLoggedIn()) {
					TrackingManager.startTrackGeneral(me(),
							"funcCallback",
							"login", "", "",
							"", "", App.me.getMemberId(),
							App.me.getNetworkType(), "", "", "success");

				} else {
					TrackingManager.startTrackGeneral(me(),
							"funcCallback",
							"login", "", "",
							"", "", App.me.getMemberId(),
							App.me.getNetworkType(), "", "", "fail");
				}
				Log.e(TAG, "RequestCode.LOGIN, RESULT_OK");

				TvbMembershipAuthApi.getLoginId();
				Log.e("",
						" TvbMembershipAuthApi.getLoginUserName() "
								+ TvbMembershipAuthApi.getNickName());
				Log.e("", "TvbMembershipAuthApi.getMemberId() "
						+ TvbMembershipAuthApi.getMemberId());
				Log.e("", "TvbMembershipAuthApi.getLoginId() "
						+ TvbMembershipAuthApi.getLoginId());
				TvbMembershipAuthApi.getStatus();

				Log.e("", "TvbMembershipAuthApi.getToken() present "
						+ (TvbMembershipAuthApi.getToken() != null));
				// History and favourites are fetched only for a logged-in user.
				if (TvbMembershipAuthApi.isLoggedIn()) {
					App.me.getHistorys(null);
					App.me.getFav(null);
				}
				if (App.me.checkIsNeedVerifiedEmail())
					App.me.showVerifyPopUp(this);
				handleLandingMembershipResult();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.e(TAG, "RequestCode.LOGIN, RESULT_CANCELED");
			}
			break;
		case RequestCode.REGISTRATION:
			if (resultCode == Activity.RESULT_OK) {
				// Registration successfully
				Log.e(TAG, "RequestCode.REGISTRATION, RESULT_OK");
				TvbMembershipAuthApi.getLoginId();
				Log.e("",
						" TvbMembershipAuthApi.getLoginUserName() "
								+ TvbMembershipAuthApi.getLoginUserName());
				Log.e("", "TvbMembershipAuthApi.getMemberId() " 
						+ TvbMembershipAuthApi.getMemberId());
				TvbMembershipAuthApi.getStatus();
				Log.e("", "TvbMembershipAuthApi.getToken() present "
						+ (TvbMembershipAuthApi.getToken() != null));
				TvbMembershipAuthApi.isLoggedIn();
				handleLandingMembershipResult();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				Log.e(TAG, "RequestCode.REGISTRATION, RESULT_CANCELED");
			}
			break;
		case RequestCode.EDIT_PROFILE:
			// Read before the result code, so a logout request is honoured even when editing was
			// cancelled.
			Boolean doLogout = false;
			if (data != null && data.getExtras() != null) {
				doLogout = data.getExtras().getBoolean(
						"RESULT_LOGOUT", false);
			}
			if (doLogout) {
				App.me.logout();
			}
			if (resultCode == Activity.RESULT_OK) {
				// Edit profile successfully
				Log.e(TAG, "RequestCode.EDIT_PROFILE, RESULT_OK");
				// Refreshes user info with the current token; the reply is ignored.
				TvbMembershipAuthApi.requestUserInfo(
						new TvbMembershipAuthApi.OnCompleteHandler<UserInfoResult>() {
							@Override
							public void onComplete(UserInfoResult parsedObject,
									TvbMembershipAuthApi.ResultStatus status) {

							}
						}, TvbMembershipAuthApi.getToken());
			} else {
				Log.e(TAG, "RequestCode.EDIT_PROFILE, RESULT_CANCELED");
			}
			break;
		}
	}

	/**
	 * Handle membership result: if the activity is LandingActivity, finish it
	 * and open HomeActivity
	 */
	public void handleLandingMembershipResult() {
		// Only LandingActivity hands over. Setting isQuit on the root makes the finish() below
		// take the real-finish branch instead of the press-again toast.
		if (this instanceof LandingActivity) {
			if (isTaskRoot()) {
				isQuit = true;
			}
			finish();
			App.me.setFirstLoaded(0);
			Intent i = new Intent(me(), HomeActivity.class);
			i.putExtra("mode", App.me.appStyle);
			// Carries any URL scheme data from the landing screen into HomeActivity; the clear
			// flags leave HomeActivity alone in a new task.
			i = ((LandingActivity) me()).putURLSchemeData(i);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}
	}

	@Override
	public void showLoading() {
		// Any previous dialog is dismissed first, so at most one indeterminate, non-cancelable
		// loading dialog exists.
		hideLoading();
		loading = ProgressDialog.show(this, null,
				getString(R.string.loading), true, false);
	}

	ProgressDialog loading;

	@Override
	public void hideLoading() {
		if (loading != null && loading.isShowing())
			loading.dismiss();
		loading = null;
	}

	/**
	 * Compares simple class names case-insensitively; only LandingActivity is excluded.
	 */
	boolean isCheckBgNeeded() {
		if (getClass().getSimpleName().toString()
				.equalsIgnoreCase(LandingActivity.class.getSimpleName()))
			return false;
		return true;
	}

	/**
	 * Splash ads are skipped on the landing, init, membership, player and episode detail screens.
	 */
	boolean isSplashNeeded() {
		if (getClass().getSimpleName().toString()
				.equalsIgnoreCase(LandingActivity.class.getSimpleName()))
			return false;
		if (getClass().getSimpleName().toString()
				.equalsIgnoreCase(InitActivity.class.getSimpleName()))
			return false;
		if (getClass().getSimpleName().toString()
				.equalsIgnoreCase(MytvMemberActivity.class.getSimpleName()))
			return false;
		if (getClass().getSimpleName().toString()
				.equalsIgnoreCase(TVBPlayerActivity.class.getSimpleName()))
			return false;
		if (getClass().getSimpleName().toString()
				.equalsIgnoreCase(ProgrammeDetailEpisodeActivity.class.getSimpleName()))
			return false;
		return true;
	}

	/**
	 * Message checks are meant to skip the landing, init and membership screens.
	 */
	boolean isGetMsgNeeded() {
		if (getClass().getSimpleName().toString()
				.equalsIgnoreCase(LandingActivity.class.getSimpleName()))
			return false;
		if (getClass().getSimpleName().toString()
				.equalsIgnoreCase(InitActivity.class.getSimpleName()))
			return false;
		if (getClass().getSimpleName().toString()
				.equalsIgnoreCase(MytvMemberActivity.class.getSimpleName()))
			return false;
		return true;
	}

}
