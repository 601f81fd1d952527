/*
 * Static helpers for the membership screens: format checks on email and password input, a
 * connectivity test, and one process-wide progress dialog held in a static field, so any screen
 * can show or close it.
 */
package com.cydara.member.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;

import com.cydara.member.R;

/**
 * Input checks, the network check and the one progress dialog shared by the membership screens.
 */
public class MembershipUtil {

	/**
	 * Shared by all screens; null when no dialog is open.
	 */
	private static ProgressDialog progressDialog = null;

	public static boolean checkEmailFormatValidation(String email) {
		// Null gives false; the whole string must match the platform's email pattern, so leading
		// or trailing spaces fail.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * 6 to 20 letters or digits, the rule that R.string.password_format_error states.
	 */
	public static boolean checkPasswordFormatValidation(String password) {
		// matches needs the whole string to fit, so e.g. "abc123" passes, while "abc12" (5 chars)
		// or "abc 123" fails.
		return password != null && password.matches("[A-Za-z0-9]{6,20}");
	}

	public static boolean checkNetworkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the call returns null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Shows a modal spinner until dismissPogressDialog; a dialog still open from an earlier call is
	 * closed first.
	 */
	public static void showProgressDialog(Activity activity) {
		dismissPogressDialog();
		// The spinner is indeterminate and not cancelable, so the back key cannot close it; only
		// dismissPogressDialog does.
		progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.member_please_wait), true, false);
	}

	public static void dismissPogressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The field is cleared even if the dialog was already hidden, so the next show starts
		// fresh.
		progressDialog = null;
	}
}
