/*
 * Shows a centered, untitled dialog that lists installed apps able to take an image send intent,
 * kept only when their package is one of a fixed set, plus a final copy-to-clipboard row. A tapped
 * row goes to a share routine chosen by that app's package. The constructor writes the text, image
 * URL and share URL into static fields, and the static share methods read whichever values the
 * most recently built instance set. Call showDialog before any share routine: each one except
 * copyText dismisses the static dialog first. Every routine shares the text and the share URL
 * joined by one space.
 */
package com.ixletor.tvbmytv.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.plus.PlusShare;
import com.ixletor.tvbmytv.app.App;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.cydara.vod.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomShareDialog {
	/**
	 * Filled by showAllShareApp in the package manager's order, and adapter row N shows entry N.
	 * Nothing clears it, so each call appends after what earlier calls added.
	 */
	List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
	static final String WECHAT = "com.tencent.mm"; // Is Wexin
	static final String WEIBO = "";
	static final String LINE = "jp.naver.line.android";
	/**
	 * A row whose package equals this value gets the clipboard label and runs copyText instead of
	 * launching an app.
	 */
	static final String CLIPBOARD = "com.cydara.vod";
	static final String FB = "com.facebook.katana";
	static final String WHATSAPP = "com.whatsapp";
	static final String EMAIL = "com.google.android.email";

	static final String GOOGLEPLUS = "com.google.android.apps.plus";
	static final String GMAIL = "com.google.android.gm";
	static final String GOOGLETALK = "com.google.android.talk";

	/**
	 * Static so the static share methods can dismiss it; each showDialog call replaces it, so only
	 * the newest dialog gets dismissed.
	 */
	static Dialog dialog;
	static String shareText;
	static String imageUrl;
	static String shareUrl;
	Activity act;

	/**
	 * Only stores the values; nothing is built or shown until showDialog. Because the fields are
	 * static, a second instance overwrites what the first would share.
	 */
	public CustomShareDialog(Activity act, String share, String imageUrl,
			String shareUrl) {
		Log.e("", "shareText " + share + " shareURL " + shareUrl);
		shareText = share;
		this.act = act;
		CustomShareDialog.shareUrl = shareUrl;
		CustomShareDialog.imageUrl = imageUrl;
	}

	public void showAllShareApp(Activity act) {
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.setType("image/*");
		List<ResolveInfo> tempList = act.getPackageManager()
				.queryIntentActivities(intent, 0);

		for (ResolveInfo info : tempList) {
			String packageName = info.activityInfo.packageName;
			if ((packageName.equalsIgnoreCase(GOOGLEPLUS)
					&& info.activityInfo.name != null && !info.activityInfo.name
						.equalsIgnoreCase("com.google.android.apps.photos.phone.SendContentActivityAlias"))
					|| packageName.equalsIgnoreCase(WHATSAPP)
					|| packageName.equalsIgnoreCase(LINE)
					|| packageName.equalsIgnoreCase(FB)
					|| packageName.equalsIgnoreCase(EMAIL)
					|| packageName.equalsIgnoreCase(GMAIL)
					|| packageName.equalsIgnoreCase(GOOGLETALK)) {
				mApps.add(info);
			}
		}
	}

	/**
	 * Fills mApps, builds and shows the dialog, then attaches the adapter. The list view can only
	 * be looked up after setContentView has added the layout.
	 */
	public void showDialog(Activity act) {
		showAllShareApp(act);
		dialog = new Dialog(act);
		// Window features must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams WMLP = dialog.getWindow().getAttributes();
		WMLP.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(WMLP);
		// Color 0 is fully transparent, so only the layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Tapping outside closes the dialog without sharing anything.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_share);
		dialog.show();

		ListView listView = (ListView) dialog.findViewById(R.id.list_view);
		DialogAdapter adapter = new DialogAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Stored as the row view's tag so a recycled row reuses its image and text views without
	 * calling findViewById again.
	 */
	class ViewHolder {
		public ImageView img;
		public TextView text;
	}

	/**
	 * Adapter over mApps with one extra trailing row. It ignores data-set observers, so the list
	 * won't redraw if mApps changes after setAdapter.
	 */
	class DialogAdapter implements ListAdapter {

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		/**
		 * Rows report as disabled for list item clicks; taps are handled by the listener getView
		 * sets on each row view.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		/**
		 * One row per app plus the clipboard row. With no matching apps the count is 1 and only
		 * the clipboard row shows.
		 */
		@Override
		public int getCount() {
			return mApps.size() + 1;
		}

		/**
		 * Not used for binding: getView reads mApps directly by position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ((LayoutInflater) App.me
						.getSystemService(App.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.list_share, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.text = (TextView) convertView.findViewById(com.cydara.crc.R.id.text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Positions below mApps.size() are apps and position mApps.size() is the clipboard
			// row. With 3 apps, rows 0 to 2 show app icons and labels, and row 3 is the clipboard
			// entry.
			if (mApps.size() > position) {
				holder.img.setImageDrawable(mApps.get(position).loadIcon(
						App.me.getPackageManager()));
				if (mApps.get(position).activityInfo.packageName
						.equalsIgnoreCase(CLIPBOARD)) {
					holder.text.setText(R.string.TXT_COPY_To_Clipboard);
				} else {
					holder.text.setText(mApps.get(position).loadLabel(
							App.me.getPackageManager()));
				}
			} else {
				// Last row is always the copy-to-clipboard entry
				holder.img.setImageResource(R.drawable.ic_launcher);
				holder.text.setText(R.string.TXT_COPY_To_Clipboard);
			}

			// The listener is set again on every bind, because a recycled view would otherwise
			// keep a listener holding its earlier position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mApps.size() > position) {
						String packageName = mApps.get(position).activityInfo.packageName;
						if (packageName.equalsIgnoreCase(GOOGLEPLUS)) {
							shareGooglePlus(act, mApps.get(position));
						} else if (packageName.equalsIgnoreCase(WHATSAPP)) {
							shareText(act, mApps.get(position));
						} else if (packageName.equalsIgnoreCase(LINE)) {
							shareText(act, mApps.get(position));
						} else if (packageName.equalsIgnoreCase(FB)) {
							shareFacebook(act, mApps.get(position), null);
						} else if (packageName.equalsIgnoreCase(WECHAT)) {
							boolean isTimeLine;
							// The timeline activity name picks the timeline scene; any other
							// WECHAT activity picks a chat session.
							if (mApps.get(position).activityInfo.name
									.equalsIgnoreCase("com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
								isTimeLine = true;
							} else {
								isTimeLine = false;
							}
							shareWeChat(act, mApps.get(position), isTimeLine,
									null);
						} else if (packageName.equalsIgnoreCase(EMAIL)) {
							shareText(act, mApps.get(position));
						} else if (packageName.equalsIgnoreCase(GMAIL)) {
							shareText(act, mApps.get(position));
						} else if (packageName.equalsIgnoreCase(GOOGLETALK)) {
							shareText(act, mApps.get(position));
						} else if (packageName.equalsIgnoreCase("com.sina.weibo")) {
							shareImage(act, mApps.get(position), null);
						} else if (packageName.equalsIgnoreCase(CLIPBOARD)) {
							copyText(act);
						} else {
							shareText(act, mApps.get(position));
						}
					} else {
						copyText(act);
					}
				}
			});

			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return 1;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * Always false, since the clipboard row exists even when mApps is empty.
		 */
		@Override
		public boolean isEmpty() {
			return false;
		}
	}

	/**
	 * Sends the text and URL as plain text. A non-null appInfo targets that exact activity and
	 * skips the system chooser; a null one leaves the intent implicit.
	 */
	public static void shareText(Activity act, ResolveInfo appInfo) {
		dialog.dismiss();
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText + " " + shareUrl);
		if (appInfo != null) {
			sendIntent.setComponent(new ComponentName(
					appInfo.activityInfo.packageName, appInfo.activityInfo.name));
		}
		sendIntent.setType("text/plain");
		act.startActivity(sendIntent);
	}

	/**
	 * Copies the same text and URL string through the application context and shows a short toast.
	 * It leaves the dialog open.
	 */
	public static void copyText(Activity act) {
		ClipboardManager clipboard = (ClipboardManager) App.me.getSystemService(App.CLIPBOARD_SERVICE);

		ClipData clip = ClipData.newPlainText("label", shareText + " " + shareUrl);
        clipboard.setPrimaryClip(clip);


		Toast.makeText(App.me, R.string.TXT_COPIED, Toast.LENGTH_SHORT).show();
	}

	public static void shareImage(Activity act, ResolveInfo appInfo, Uri uri) {
		dialog.dismiss();
		Log.e("", "shareImage" + uri.toString());
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_TITLE, shareText + " " + shareUrl);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareText + " " + shareUrl);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText + " " + shareUrl);
		Log.e("", "EXTRA_SUBJECT");
		act.startActivity(Intent.createChooser(sendIntent, "Share  using"));
	}

	/**
	 * Builds the share intent with the Google Play services PlusShare builder, carrying the text
	 * and URL as plain text.
	 */
	public static void shareGooglePlus(Activity act, ResolveInfo appInfo) {
		dialog.dismiss();

		PlusShare.Builder share = new PlusShare.Builder(act);
		share.setText(shareText + " " + shareUrl);
		share.setType("text/plain");
		act.startActivity(share.getIntent());
	}

	/**
	 * Builds the same explicit plain-text intent as shareText when appInfo is non-null.
	 */
	public static void shareFacebook(Activity act, ResolveInfo appInfo, Uri uri) {
		dialog.dismiss();
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText + " " + shareUrl);
		Log.e("", "EXTRA_SUBJECT");

		if (appInfo != null) {
			sendIntent.setComponent(new ComponentName(
					appInfo.activityInfo.packageName, appInfo.activityInfo.name));
		}

		act.startActivity(sendIntent);
	}

	/**
	 * Registers with the WeChat SDK under App.WECHAT_AppID. After 2000 ms it reads uri.toString()
	 * as a file path, and only if that file exists does it send a webpage message pointing at
	 * shareUrl. Otherwise nothing is sent and no error is shown.
	 */
	public static void shareWeChat(final Activity act, ResolveInfo appInfo, final boolean isTimeLine, final Uri uri) {
		dialog.dismiss();
		final IWXAPI api = WXAPIFactory.createWXAPI(act, App.WECHAT_AppID);
		api.registerApp(App.WECHAT_AppID);

		// A Handler made with no arguments uses the calling thread's looper, so this method has to
		// run on a thread that has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				int THUMB_SIZE = 150;

				String path = uri.toString();
				File file = new File(path);

				if(file.exists()) {
					Bitmap bmp = BitmapFactory.decodeFile(path);
					// Scales to a fixed 150 by 150 square whatever the source aspect ratio, then
					// recycles the full-size bitmap, which is no longer needed.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					bmp.recycle();

					WXWebpageObject webpage = new WXWebpageObject();
					webpage.webpageUrl = shareUrl;

					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = shareText + " " + shareUrl;
					msg.description = "";
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// Yields "webpage" followed by the current milliseconds, so requests get
					// distinct ids unless two are built within the same millisecond.
					req.transaction = buildTransaction("webpage");
					req.message = msg;

					if (isTimeLine) {
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					} else {
						req.scene = SendMessageToWX.Req.WXSceneSession;
					}

					api.sendReq(req);
				}
			}
		}, 2000);
	}

	/**
	 * A null type gives only the millisecond count as the id.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
