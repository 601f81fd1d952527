/*
 * Base for the membership fragments. Subclasses supply a layout and set up its views, and this
 * class inflates the layout and calls initialUIComponents once the host activity exists. On attach
 * it sets the app's resource locale from the membership language. It also offers helpers for
 * swapping fragments, closing the host with a result, showing one-button dialogs and checking the
 * network. Lifecycle order matters: onAttach stores the activity from which onCreate later reads
 * the support action bar.
 */
package com.cydara.member.app.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydara.member.R;
import com.cydara.member.api.TvbMembershipAuthApi;
import com.cydara.member.util.MembershipUtil;

import java.util.Locale;

public abstract class BaseMemberFragment extends Fragment {
	public static final String TAG = BaseMemberFragment.class.getSimpleName();

	protected int currentTitle;
	protected Activity currentlyAssociatedActivity = null;
	protected ActionBar actionBar = null;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Runs after super.onAttach so the activity is available, and before onCreateView
		// inflates, so the layout picks up strings for the chosen locale.
		changeDisplayLanguage();
		// The cast requires the host to be an AppCompatActivity; any other host throws
		// ClassCastException here.
		currentlyAssociatedActivity = (AppCompatActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on onAttach having stored the activity first. getSupportActionBar can return null
		// when the theme has no action bar.
		actionBar = ((AppCompatActivity) currentlyAssociatedActivity)
				.getSupportActionBar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's layout params are not resolved
		// against the container.
		return inflater.inflate(getContentView(), null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView returns the view built in onCreateView, so subclasses look up their widgets in
		// it once the activity exists.
		initialUIComponents(getView());
	}

	protected abstract int getContentView();
	
	protected abstract void initialUIComponents(View view);

	/**
	 * Chooses a locale from the current membership language: the literal "zh-hant-hk" gives
	 * Locale.TAIWAN, "zh-hans-hk" gives Locale.CHINA, and any other value, including null, gives
	 * English.
	 */
	private void changeDisplayLanguage() {
		Locale changeLanguage = null;
		if ("zh-hant-hk" == TvbMembershipAuthApi.currentLanguage) {
			changeLanguage = Locale.TAIWAN;
		} else if ("zh-hans-hk" == TvbMembershipAuthApi.currentLanguage) {
			changeLanguage = Locale.CHINA;
		} else {
			changeLanguage = Locale.ENGLISH;
		}
		
		Resources resources = getActivity().getApplication().getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = changeLanguage;
		// The configuration is applied to the application's resources, so the locale change
		// reaches every screen that uses them, not just this fragment.
		resources.updateConfiguration(configuration, dm);
	}

	/** Universal way for switching fragment to fragment. */
	protected void transaction(int containerId, Fragment fragment,
			boolean tobeBackStack) {
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		// The fragment is tagged with its class name, so findFragmentByTag with that name can
		// locate it later.
		transaction
				.replace(R.id.container, fragment, fragment.getClass().getName());
		// With the back stack, Back restores the previous fragment; without it, the replaced
		// fragment is dropped.
		if (tobeBackStack) {
			transaction.addToBackStack(null);
		}
		// commitAllowingStateLoss lets the swap go through even after the activity has saved its
		// state, though the change may be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Falls back to the activity stored in onAttach when the fragment is detached and getActivity
	 * returns null. For an embedded activity, the result is set on its parent so it reaches the
	 * caller. finishActivity then closes any activity this one started with requestCode before
	 * finishing itself.
	 */
	protected void goBackToApp(int requestCode, int resultCode) {
		Activity activity = getActivity();
		if (activity == null) {
			activity = currentlyAssociatedActivity;
		}

		if (null == activity.getParent()) {
			activity.setResult(resultCode, null);
		} else {
			activity.getParent().setResult(resultCode, null);
		}

		activity.finishActivity(requestCode);
		activity.finish();
	}

	/**
	 * Every showDialog variant builds a dialog that cannot be cancelled, so it stays until OK is
	 * pressed. A null listener makes OK simply dismiss it.
	 */
	protected void showDialog(DialogInterface.OnClickListener positiveListener,
			String message) {
		new AlertDialog.Builder(getActivity())
				.setMessage(message)
				.setPositiveButton(R.string.ok, positiveListener)
				.setCancelable(false).create().show();
	}

	protected void showDialog(DialogInterface.OnClickListener positiveListener,
			String title, String message) {
		new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, positiveListener)
				.setCancelable(false).create().show();
	}

	protected void showDialog(DialogInterface.OnClickListener positiveListener,
			int messageId) {
		new AlertDialog.Builder(getActivity())
				.setMessage(messageId)
				.setPositiveButton(R.string.ok, positiveListener)
				.setCancelable(false).create().show();
	}

	protected void showDialog(DialogInterface.OnClickListener positiveListener,
			int titleId, int messageId) {
		new AlertDialog.Builder(getActivity())
				.setTitle(titleId)
				.setMessage(messageId)
				.setPositiveButton(R.string.ok, positiveListener)
				.setCancelable(false).create().show();
	}

	/**
	 * Returns the connection state and, when offline, shows the given string in a dialog without a
	 * title. Both overloads work the same way and differ only in how the message is given.
	 */
	protected boolean isConnectingInternet(Context context, int stringResId) {
		boolean isConnected = MembershipUtil.checkNetworkStatus(context);
		if (!isConnected) {
			showDialog(null, stringResId);
		}
		return isConnected;
	}

	protected boolean isConnectingInternet(Context context, String message) {
		boolean isConnected = MembershipUtil.checkNetworkStatus(context);
		if (!isConnected) {
			showDialog(null, message);
		}
		return isConnected;
	}

}
