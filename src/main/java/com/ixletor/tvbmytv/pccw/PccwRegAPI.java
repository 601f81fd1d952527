/*
 * Holds two unrelated helpers for the partner flow: startChecking reports the end of the
 * subscriber check to a listener, and the dialog methods show a titled message with a single OK
 * button. Each dialog method picks a title string and hands off to showDialog, the only place that
 * builds the AlertDialog.
 */
package com.ixletor.tvbmytv.pccw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.cydara.vod.R;

/**
 * The partner (PCCW) subscriber check of the not-entitled screen, and the result dialogs of the
 * partner registration page (RegistrationActivity).
 */
public class PccwRegAPI {

    public interface OnCompleteListener {
        /**
         * The check ended without finding a partner subscription for this user.
         */
        void onComplete();
    }

    /**
     * The partner keeps its subscriber list to itself and the app's servers offer no lookup of
     * it, so the check ends without a subscription found; the listener hears it on the UI thread.
     */
    public static void startChecking(FragmentActivity activity, final OnCompleteListener listener) {
        // runOnUiThread runs the task at once when it is called on the UI thread, so the listener
        // may hear the result before startChecking returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onComplete();
            }
        });
    }

    public static void showSuccessfulDialog(Activity activity, String msg, DialogInterface.OnDismissListener dismissListener) {
        showDialog(activity, R.string.pccw_reg_title_success, msg, dismissListener);
    }

    public static void showFailureDialog(Activity activity, String msg, DialogInterface.OnDismissListener dismissListener) {
        showDialog(activity, R.string.pccw_reg_title_failure, msg, dismissListener);
    }

    /**
     * Has no dismiss listener, so the registration page stays open after it.
     */
    public static void showErrorDialog(Activity activity, String msg) {
        showDialog(activity, R.string.pccw_reg_title_error, msg, null);
    }

    /**
     * The OK button has no click listener and only closes the dialog; a given dismiss listener
     * runs however the dialog closes, whether by OK or by back.
     */
    static void showDialog(Activity activity, int title, String msg, DialogInterface.OnDismissListener dismissListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(dismissListener)
                .show();
    }
}
