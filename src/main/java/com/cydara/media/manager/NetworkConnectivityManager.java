/*
 * Tracks the device's connectivity by registering a broadcast receiver for connectivity-change
 * intents and passing each change on to registered Handlers. One shared instance comes from
 * getInstance. startListening must be called with a Context before getState or any broadcast
 * handling, and stopListening unregisters the receiver and clears the cached network details. Each
 * broadcast refreshes the cached state, network infos, reason and failover flag, then sends every
 * registered Handler an empty Message. getConnectionSignal asks the system directly and ignores
 * the cached fields.
 */
package com.cydara.media.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class NetworkConnectivityManager {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static NetworkConnectivityManager MANAGER = null;

	/**
	 * Keyed by message what code. A TreeMap means handlers are notified in ascending key order,
	 * and registering an existing key replaces the earlier handler.
	 */
	private SortedMap<Integer, Handler> mHandlers = new TreeMap<Integer, Handler>();

	private Context context;
	private NetworkInfo mNetworkInfo;
	private NetworkInfo mOtherNetworkInfo;
	private boolean isFailover;
	private String reason;
	/**
	 * Prevents registering the receiver twice and makes the receiver ignore broadcasts after
	 * stopListening.
	 */
	private boolean isListening;

	private State state = State.UNKNOWN;

	public enum State {
		UNKNOWN, CONNECTED, NOT_CONNECTED
	}

	public enum Signal {
		MOBILE, WIFI, UNKNOWN
	}

	private ConnectivityBroadcastReceiver mReceiver = new ConnectivityBroadcastReceiver();

	public static NetworkConnectivityManager getInstance() {
		if (MANAGER == null) {
			MANAGER = new NetworkConnectivityManager();
		}
		return MANAGER;
	}

	public synchronized void startListening(Context context) {
		// Calls made while already listening are ignored, so the first Context passed is kept
		// until stopListening.
		if (!isListening) {
			this.context = context;

			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			context.registerReceiver(mReceiver, filter);
			isListening = true;
		}
	}

	public synchronized void stopListening() {
		if (isListening) {
			context.unregisterReceiver(mReceiver);

			// After this, getState needs another startListening call, because it reads the system
			// service through context.
			context = null;
			mNetworkInfo = null;
			mOtherNetworkInfo = null;
			isFailover = false;
			reason = null;
			isListening = false;
		}
	}

	public void registerHandler(int what, Handler target) {
		mHandlers.put(what, target);
	}

	public void unregisterHandler(int what) {
		mHandlers.remove(what);
	}

	/**
	 * Asks the system for the active network on each call instead of using the broadcast-cached
	 * state, and stores the answer in state. No active network, or one that is not connected,
	 * gives NOT_CONNECTED.
	 */
	public State getState() {
		ConnectivityManager m = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = m.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			state = State.NOT_CONNECTED;
		} else {
			state = State.CONNECTED;
		}
		return state;
	}

	public NetworkInfo getNetworkInfo() {
		return mNetworkInfo;
	}

	public NetworkInfo getOtherNetworkInfo() {
		return mOtherNetworkInfo;
	}

	public boolean isFailover() {
		return isFailover;
	}

	public String getReason() {
		return reason;
	}

	public Signal getConnectionSignal(Context context) {
		Signal signal;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean is3G = false;
		NetworkInfo nInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (nInfo != null) {
			is3G = nInfo.isConnectedOrConnecting();
		}

		boolean isWifi = false;
		nInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (nInfo != null) {
			isWifi = nInfo.isConnectedOrConnecting();
		}

		// Mobile is checked first, so when both mobile and Wi-Fi are connected or connecting the
		// result is MOBILE.
		if (is3G) {
			Log.d(getClass().getName(), "Mobile");
			signal = Signal.MOBILE;
		} else if (isWifi) {
			Log.d(getClass().getName(), "WIFI");
			signal = Signal.WIFI;
		} else {
			Log.d(getClass().getName(), "UNKNOWN");
			signal = Signal.UNKNOWN;
		}
		return signal;
	}

	private class ConnectivityBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The isListening check drops broadcasts that arrive after stopListening.
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)
					&& isListening) {
				boolean isDown = intent
						.getBooleanExtra(
								ConnectivityManager.EXTRA_NO_CONNECTIVITY,
								false);
				if (isDown) {
					state = State.NOT_CONNECTED;
				} else {
					state = State.CONNECTED;
				}
				mNetworkInfo = intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				mOtherNetworkInfo = intent
						.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
				
				reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
				isFailover = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_IS_FAILOVER, false);
				Iterator<Integer> keyIt = mHandlers.keySet().iterator();
				while (keyIt.hasNext()) {
					Integer key = keyIt.next();
					final Handler h = mHandlers.get(key);
					Log.e("key", key.toString());
					// Each message carries its handler's own key as what, so one Handler
					// registered under keys 1 and 2 receives two messages, with what 1 and then 2.
					Message msg = Message.obtain(mHandlers.get(key), key.intValue());

					h.sendMessage(msg);

				}
			}
		}
	}
}
