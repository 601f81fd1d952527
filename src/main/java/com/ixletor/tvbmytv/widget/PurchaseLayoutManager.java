/*
 * Drives a bottom panel that lists purchase methods and the dialogs shown around a purchase. The
 * root view given to the constructor acts as the background, and the panel inside it slides along
 * Y. Tapping a row sends its position to OnPurchaseListener.OnPurchase. Coin purchases go through
 * a confirmation dialog before being handed to PurchaseManager, which receives this object. The
 * success, failure, marked and confirmed methods either show a result dialog or forward to the
 * listener, and every listener call is skipped while no listener is set.
 */
package com.ixletor.tvbmytv.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ixletor.tvbmytv.activity.TVBFragmentActivity;
import com.ixletor.tvbmytv.app.App;
import com.ixletor.tvbmytv.model.PooledStatus;
import com.cydara.vod.R;

import java.util.ArrayList;

public class PurchaseLayoutManager {

	View layout_buy_method_layout;
	View layout_buy_method_background;
	LinearLayout layout_buy_method_content;

	ArrayList<String> methods = new ArrayList<String>();

	/**
	 * May be null, either from the constructor or from setHandler; every use below checks for null
	 * first.
	 */
	OnPurchaseListener purchaseListener;

	/**
	 * Receives row taps through OnPurchase (a Bundle with "pos") and purchase results through the
	 * other three methods.
	 */
	public interface OnPurchaseListener {
		public void OnPurchase(Bundle bundle);

		public void OnPurchaseSuccess();

		public void onPurchaseConfirmed(String subscription_id, String subscription_type, String googleProductId,
				int status);

		public void onPurchaseMarked(String subscription_id, String subscription_type, String reference_number,
				String googleProductId, int status);
	};

	public PurchaseLayoutManager(View rootView, OnPurchaseListener purchaseListener) {
		this.purchaseListener = purchaseListener;

		// The root is the background, so tapping it or the cancel text calls hide().
		layout_buy_method_background = rootView;

		layout_buy_method_layout = (LinearLayout) layout_buy_method_background.findViewById(R.id.layout_buy_method_layout);
		layout_buy_method_content = (LinearLayout) layout_buy_method_background.findViewById(R.id.layout_buy_method_content);

		View text_cancel = layout_buy_method_background.findViewById(R.id.text_cancel_purchase);
		text_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});

		layout_buy_method_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	public void setHandler(OnPurchaseListener purchaseListener) {
		this.purchaseListener = purchaseListener;
	}

	/**
	 * Rebuilds the method rows on each call, adding a separator after every row, the last one
	 * included. The panel is then placed at once at screen height minus its last measured height.
	 */
	public void setMethod(final ArrayList<String> methods) {
		this.methods = methods;

		layout_buy_method_content.removeAllViews();

		for (final String method : methods) {
			View methodView = LayoutInflater.from(layout_buy_method_content.getContext()).inflate(
					R.layout.list_buy_method, null);
			TextView text_method = (TextView) methodView.findViewById(R.id.text_method);

			text_method.setText(method);

			text_method.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (purchaseListener != null) {
						Bundle bundle = new Bundle();
						// indexOf returns the first match, so with duplicate method strings every
						// copy reports the earliest position.
						bundle.putInt("pos", methods.indexOf(method));
						purchaseListener.OnPurchase(bundle);
					}
				}
			});
			layout_buy_method_content.addView(methodView);

			View sep = LayoutInflater.from(layout_buy_method_content.getContext()).inflate(R.layout.list_sep, null);
			layout_buy_method_content.addView(sep);
		}

		layout_buy_method_layout.forceLayout();

		Log.e("", "layout_buy_method_layout.getMeasuredHeight()" + layout_buy_method_layout.getMeasuredHeight());

		// The zero duration places the panel immediately. On a 1920 px screen with a 600 px panel,
		// it sits at 1320.
		ViewPropertyAnimator.animate(layout_buy_method_layout).setDuration(0)
				.translationY(App.screenHeight() - layout_buy_method_layout.getMeasuredHeight())
				.setInterpolator(new OvershootInterpolator(0.5f));
	}

	/**
	 * Makes the background visible, then slides the panel to translationY 0 over 300 ms with a
	 * slight overshoot.
	 */
	public void show() {
		layout_buy_method_background.setVisibility(View.VISIBLE);

		ViewPropertyAnimator.animate(layout_buy_method_layout).setDuration(300).translationY(0)
				.setInterpolator(new OvershootInterpolator(0.5f)).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						layout_buy_method_layout.clearAnimation();
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
	}

	/**
	 * Returns the panel to the same offset setMethod uses (screen height minus measured height)
	 * and not below its own height. The background is set to GONE only when the 300 ms animation
	 * ends.
	 */
	public void hide() {
		ViewPropertyAnimator.animate(layout_buy_method_layout).setDuration(300)
				.translationY(App.screenHeight() - layout_buy_method_layout.getMeasuredHeight())
				.setInterpolator(new OvershootInterpolator(0.5f)).setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						layout_buy_method_layout.clearAnimation();
						layout_buy_method_background.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
	}

	/**
	 * Static, so it needs no manager instance; it builds a borderless dialog from dialog_yes_no
	 * showing the buy-failed title and a "Back" button that dismisses it.
	 */
	public static void showNotEnoughGoCoinDialog(Activity act) {
		// custom dialog
		final Dialog dialog = new Dialog(act);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the custom layout supply the dialog's visible
		// shape.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_yes_no);

		// set the custom dialog components
		TextView text_positive = (TextView) dialog.findViewById(R.id.text_positive);
		TextView text_negative = (TextView) dialog.findViewById(R.id.text_negative);
		TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
		TextView text_content = (TextView) dialog.findViewById(R.id.text_content);

		text_title.setText(App.me.getString(R.string.TXT_MSG_Buy_Plan_Failed));

		text_negative.setText("Back");

		text_negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Asks for confirmation with the item name in the title and the coin price in the message.
	 * Only the positive button starts the purchase; cancel just closes the dialog.
	 */
	public void confirmPurchaseWithCoin(final PurchaseManager purchaseManager, final TVBFragmentActivity activity,
			final PooledStatus pooledStatus) {

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					dialog.dismiss();

					// The dialog is closed first, then the purchase is handed to PurchaseManager
					// together with this manager and the pooled status.
					purchaseManager.buyPlanWithGoCoin(activity, PurchaseLayoutManager.this, pooledStatus);

					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(
				String.format(App.me.getString(R.string.TXT_MSG_Buy_Confirm_Title), pooledStatus.subscription_item_name))
				.setMessage(String.format(App.me.getString(R.string.TXT_MSG_Buy_Confirm), pooledStatus.coin_price))
				.setNegativeButton(App.me.getString(R.string.TXT_Cancel), dialogClickListener)
				.setPositiveButton(App.me.getString(R.string.TXT_Yes), dialogClickListener).show();
	}

	/**
	 * Shows the item name followed by the reference number in brackets, for example "Plan - (R1)".
	 */
	public void onPurchaseSuccess(Context context, final PooledStatus pooledStatus, final String req_reference_number) {

		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					dialog.dismiss();

					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(App.me.getString(R.string.TXT_MSG_Buy_Plan_Success));
		builder.setMessage(pooledStatus.subscription_item_name + " - (" + req_reference_number + ")")
				.setPositiveButton(App.me.getString(R.string.TXT_OK), dialogClickListener).show();

		// The listener is called right after the dialog is shown, not when the user presses OK.
		if (purchaseListener != null) {
			purchaseListener.OnPurchaseSuccess();
		}
	}

	public void onPurchaseFailed(Context context, int status, final String error_msg) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					dialog.dismiss();

					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Status 502 replaces the server text with the app's own buy-failed string; any other
		// status shows error_msg as it was given.
		if (status == 502) {
			// purchase failed
			builder.setMessage(App.me.getString(R.string.TXT_MSG_Buy_Plan_Failed));
		} else {
			builder.setMessage(error_msg);
		}

		builder.setPositiveButton(App.me.getString(R.string.TXT_OK), dialogClickListener).show();
	}

	/**
	 * Passes the marked result straight to the listener and shows nothing itself.
	 */
	public void onPurchaseMarked(String subscription_id, String subscription_type, String reference_number,
			String googleProductId, int status) {
		if (purchaseListener != null)
			purchaseListener.onPurchaseMarked(subscription_id, subscription_type, reference_number, googleProductId, status);
	}

	/**
	 * Passes the confirmed result straight to the listener with the same null check.
	 */
	public void onPurchaseConfirmed(String subscription_id, String subscription_type, String googleProductId, int status) {
		if (purchaseListener != null)
			purchaseListener.onPurchaseConfirmed(subscription_id, subscription_type, googleProductId, status);
	}

}
