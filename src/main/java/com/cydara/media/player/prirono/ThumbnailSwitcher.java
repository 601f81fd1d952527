/*
 * Shows one thumbnail per slider position in an ImageSwitcher, downloading each image from a URL
 * in a background AsyncTask and sliding it in from the side that matches the direction of
 * movement. A three-state machine (UrlState) lets only one download run at a time and keeps just
 * the latest pending request: setThumb either starts a load or queues the URL, and the end of each
 * slide-in animation either starts the queued URL or returns to WAITING. A 2x2 placeholder bitmap
 * built in the constructor is shown by emptyThumb and after failed downloads.
 */
package com.cydara.media.player.prirono;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;

import com.cydara.mediaplayer.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

class ThumbnailSwitcher {
	static final String LOGTAG = "ThumbnailSwitcher";

	private final ImageSwitcher switcher;
	private final Activity activity;
	private final BitmapDrawable emptyImage;
	private Animation slide_in_left;
	private Animation slide_in_right;
	private Animation slide_out_left;
	private Animation slide_out_right;
	/**
	 * Shared by setThumb, the download task and the animation listener; the listener advances it
	 * on the UI thread.
	 */
	private UrlState state = UrlState.WAITING;
	/**
	 * URL to fetch next; a later request replaces it while a load is running.
	 */
	private String nextUrl = null;
	/**
	 * Set by the download task when a fetch begins and cleared on IOException, so a URL that
	 * failed can be requested again.
	 */
	private String currentUrl = null;
	/**
	 * Starts at -1, so the first image at any position of 0 or more slides in from the right.
	 */
	private long octoLastSliderPosSeen = -1;
	private long octoNextPos = -1;

	// Downloads a thumbnail image off the UI thread
	private class ThumbnailDownloader extends AsyncTask<String, Void, BitmapDrawable> {
		@Override
		protected BitmapDrawable doInBackground(String... urls) {
			BitmapDrawable drawable;
			try {
				String thisUrl = urls[0];

				// Recorded when the fetch starts rather than when it succeeds, so setThumb skips a
				// matching URL even while it is still downloading.
				currentUrl = thisUrl;
				URL url = new URL(thisUrl);
				URLConnection conn = url.openConnection();
				conn.connect();
				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
				// Only IOException falls back to the placeholder; a stream that decodes to no
				// bitmap still becomes a drawable.
				Bitmap bm = BitmapFactory.decodeStream(bis);
				bis.close();

				drawable = new BitmapDrawable(activity.getResources(), bm);
			} catch (IOException e) {
				currentUrl = null;
				Log.w(LOGTAG, "Failed to load image from " + urls[0] + " " + e.getMessage());
				drawable = emptyImage;
			}
			return drawable;
		}

		@Override
		public void onPostExecute(BitmapDrawable result) {
			// Compares the position held in octoNextPos when the download finishes with the last
			// one shown: last 5 and next 3 slide in from the left, while last 3 and next 5, or two
			// equal positions, slide in from the right.
			if (octoNextPos < octoLastSliderPosSeen) {
				switcher.setInAnimation(slide_in_left);
				switcher.setOutAnimation(slide_out_right);
			} else {
				switcher.setInAnimation(slide_in_right);
				switcher.setOutAnimation(slide_out_left);
			}
			octoLastSliderPosSeen = octoNextPos;
			switcher.setImageDrawable(result);
		}
	}

	// ---------------------------------------------------------------
	// Interface:
	// ---------------------------------------------------------------
	public ThumbnailSwitcher(Activity thisActivity, ImageSwitcher switcher) {
		this.switcher = switcher;
		this.activity = thisActivity;

		switcher.setAnimateFirstView(false);
		slide_in_left = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left);
		slide_in_right = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
		slide_out_left = AnimationUtils.loadAnimation(activity, R.anim.slide_out_left);
		slide_out_right = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
		// Only the in-animations carry the listener, so the state machine advances once per
		// displayed image, when its slide-in ends.
		slide_in_left.setAnimationListener(slideListener);
		slide_in_right.setAnimationListener(slideListener);

		int emptyBitmapData[] = { 0x00000000, 0x00000000, 0x00000000, 0x00000000 };
		Bitmap bm = Bitmap.createBitmap(emptyBitmapData, 2, 2, Bitmap.Config.RGB_565);
		emptyImage = new BitmapDrawable(bm);
		// The placeholder is shown first with no animation, and the state stays WAITING.
		emptyThumb();
	}

	// ---------------------------------------------------------------
	// Various control functions:
	// ---------------------------------------------------------------
	private void loadNextUrl() {
		Log.d(LOGTAG, "Loading next URL " + nextUrl);
		// The state becomes LOADING before the task starts, so requests arriving meanwhile are
		// queued.
		state = UrlState.LOADING;
		new ThumbnailDownloader().execute(nextUrl);
	}

	/**
	 * Requests with the same URL as the current image are ignored unless another URL is queued,
	 * in which case the request replaces the queued one. While a load is running, the
	 * request only replaces the queued URL and position; it starts after the current slide ends.
	 */
	public void setThumb(final long octoPos, final String loadUrl) {
		if (state != UrlState.QUEUED && currentUrl != null && currentUrl.equals(loadUrl)) {
			Log.d(LOGTAG, "No use reloading from same url " + loadUrl);
		} else {
			switch (state) {
			case WAITING:
				Log.d(LOGTAG, "Want to load image from " + loadUrl);
				nextUrl = loadUrl;
				octoNextPos = octoPos;
				loadNextUrl();
				break;
			case LOADING:
				// No break here: LOADING becomes QUEUED and falls through to store the request, so
				// a request made during a load waits for the current slide-in to end; a second
				// request while QUEUED simply replaces the first.
				state = UrlState.QUEUED;
			case QUEUED:
				Log.d(LOGTAG, "Queueing image url " + loadUrl);
				nextUrl = loadUrl;
				octoNextPos = octoPos;
				break;
			}
		}
	}

	public void emptyThumb() {
		// Animations are cleared so the placeholder appears without sliding; the load state and
		// queued URL are left as they are.
		switcher.setInAnimation(null);
		switcher.setOutAnimation(null);
		switcher.setImageDrawable(emptyImage);
	}

	public void setVisibility(int visible) {
		switcher.setVisibility(visible);
	}

	public void setLayoutParams(ViewGroup.LayoutParams thumbParms) {
		switcher.setLayoutParams(thumbParms);
	}

	public ViewGroup.LayoutParams getLayoutParams() {
		return switcher.getLayoutParams();
	}

	public int getHeight() {
		return switcher.getHeight();
	}

	private Animation.AnimationListener slideListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The state change runs on the UI thread through the activity.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (state) {
					case QUEUED:
						// loadNextUrl already sets LOADING, so the assignment after it leaves the
						// state as LOADING.
						loadNextUrl();
						state = UrlState.LOADING;
						break;
					case LOADING:
						// With nothing queued the machine returns to WAITING, and the next
						// setThumb starts a download at once.
						nextUrl = null;
						state = UrlState.WAITING;
						break;
					case WAITING:
						Log.e(LOGTAG, "Finished loading in state WAITING");
					}
				}
			});
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};
}
