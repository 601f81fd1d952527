/*
 * Builds an overlay of player controls (seek bar, titles, full-screen, settings, close and
 * learn-more) from one inflated layout, shows it on the activity's UI thread and hides it again
 * through a delayed FADE_OUT message on mHandler. Clicks and seek-bar releases are passed on as
 * PlayerUIControllerViewEvent values to one listener set through setViewEventListener. Seek
 * positions are converted between slider units (0 to osaDuration) and octo units (offsets from the
 * live edge, 0 being live), and osaLatency keeps the current distance behind live. Nothing is
 * shown until enableUI is called, because allowUI starts false.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.MediaPlayerControl;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

public class PrironoPlayerUIController implements ViewController,
		SeekBar.OnSeekBarChangeListener, OnClickListener {

	/**
	 * onClick sends FULL_SCREEN, LEARN_MORE, SETTING and CLOSE, and onStopTrackingTouch sends
	 * SEEKBAR; SHARE is used only by setViewVisibility to target share_title.
	 */
	public enum PlayerUIControllerViewEvent implements ViewEvent {
		SEEKBAR, FULL_SCREEN, SHARE, SETTING, CLOSE, LEARN_MORE
	}

	/**
	 * Delay in milliseconds before FADE_OUT hides the controls; it is passed straight to
	 * sendMessageDelayed.
	 */
	private static final int sDefaultTimeout = 3000;
	/**
	 * Message codes handled by mHandler; they must stay distinct from LEARN_MORE_VISIBLE (0).
	 */
	private static final int FADE_OUT = 1;
	private static final int SEEK_PROGRESS = 2;
	private Activity mActivity;
	private View controller;
	private TextView position_over_duration, share_title, setting_title,
			mTitle, learn_more;
	private ImageView fullscreen, close;
	/**
	 * Read and written only inside UI-thread runnables, so show skips the re-layout when already
	 * visible and hide does nothing when already hidden.
	 */
	private boolean mShowing;
	private SeekBar seekBar;
	private MediaPlayerControl mPlayer;
	private boolean mDragging;
	/**
	 * Defaults to false, so show() has no effect until enableUI() is called.
	 */
	private boolean allowUI;
	private DisplayStatus currentDisplayStatus;
	private ViewController.ViewEventListener viewEventListener = null;
	private View view;
	private LayoutInflater inflater;
	private RelativeLayout learn_more_container;
	private LinearLayout setting_button_layout;

	public PrironoPlayerUIController(Activity activity) {
		mActivity = activity;
		initView();
	}

	/**
	 * Called from the constructor and again from initialize(); each call inflates a new tree and
	 * replaces every view reference. The tree is inflated without a parent, so the caller must
	 * attach it, and only a FrameLayout parent gives it the params that show and the learn-more
	 * handler resize.
	 */
	private void initView() {
		inflater = LayoutInflater.from(mActivity);
		view = inflater.inflate(R.layout.prirono_player_controller, null,
				false);

		controller = (RelativeLayout) view.findViewById(R.id.controller);
		learn_more_container = (RelativeLayout) view
				.findViewById(R.id.learn_more_container);
		learn_more = (TextView) view.findViewById(R.id.learn_more);
		mTitle = (TextView) view.findViewById(R.id.title);
		controller.setVisibility(View.GONE);
		seekBar = (SeekBar) view.findViewById(R.id.seekbar1);
		position_over_duration = (TextView) view
				.findViewById(R.id.position_over_duration);
		fullscreen = (ImageView) view.findViewById(R.id.fullscreen);
		close = (ImageView) view.findViewById(R.id.close);

		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(this);
			// Placeholder range; setOsaDuration later replaces the maximum with the stream
			// duration.
			seekBar.setMax(1000);
		}
		share_title = (TextView) view.findViewById(R.id.share_title);
		setting_title = (TextView) view.findViewById(R.id.setting_title);
		// Looked up inside controller rather than the root view.
		setting_button_layout = (LinearLayout) controller
				.findViewById(R.id.setting_button_layout);

		fullscreen.setOnClickListener(this);
		learn_more.setOnClickListener(this);
		setting_button_layout.setOnClickListener(this);
		close.setOnClickListener(this);

	}

	public void setMediaPlayerControl(MediaPlayerControl mediaPlayerControl) {
		this.mPlayer = mediaPlayerControl;
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void show() {
		show(sDefaultTimeout);
	}

	/**
	 * A timeout of 0 cancels any pending FADE_OUT so the controls stay up; any other value
	 * restarts the timer, so show() at t and again at t+2000 hides at t+5000.
	 */
	public void show(final int timeout) {
		if (allowUI == true && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!mShowing) {
						disableUnsupportedButtons();

						// The root view is resized to match the player surface only when its
						// parent is a FrameLayout and mPlayer is set.
						if (mPlayer != null && view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
							View surface = mPlayer.getPlayer().getSurface();
							updateFullScreen();
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
									surface.getWidth(), surface.getHeight(),
									Gravity.CENTER);
							view.setLayoutParams(layoutParams);
						}

						controller.setVisibility(View.VISIBLE);

						mShowing = true;
					}

					Message msg = mHandler.obtainMessage(FADE_OUT);
					// The new message is not queued yet, so removeMessages clears only earlier
					// fades; in the else branch it is obtained but never sent.
					if (timeout != 0) {
						mHandler.removeMessages(FADE_OUT);
						mHandler.sendMessageDelayed(msg, timeout);
					} else {
						mHandler.removeMessages(FADE_OUT);
					}
				}
			});
		}
	}

	/**
	 * Does not cancel a pending FADE_OUT; a later fade only calls hide again, which is harmless
	 * because of the mShowing check.
	 */
	public void hide() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mShowing) {
						try {
							mHandler.removeMessages(SEEK_PROGRESS);
							controller.setVisibility(View.GONE);
						} catch (IllegalArgumentException ex) {
							Log.w("MediaController", "already removed");
						}
						mShowing = false;
					}
				}
			});

		}
	}

	void lockUI() {
		mHandler.removeMessages(FADE_OUT);
	}

	/**
	 * allowUI is cleared first so any later show call is ignored, then the pending auto-hide is
	 * dropped.
	 */
	public void disableUI() {
		allowUI = false;
		hide();
		lockUI();
	}

	public void enableUI() {
		allowUI = true;
	}

	public boolean isEnable() {
		return allowUI;
	}

	/**
	 * Handled on the looper that mHandler was created on, so the resize and visibility change
	 * happen there.
	 */
	public void showLearnMore() {
		mHandler.sendEmptyMessage(LEARN_MORE_VISIBLE);
	}

	private final static int LEARN_MORE_VISIBLE = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this controller.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case LEARN_MORE_VISIBLE: {
				// This branch uses mPlayer without a null check, so setMediaPlayerControl must be
				// called before showLearnMore when the parent is a FrameLayout.
				if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
					View surface = mPlayer.getPlayer().getSurface();
					DisplayMetrics dm = getDisplayMetrics(mActivity);
					int width = dm.widthPixels;
					int height = dm.heightPixels;

					// Titles appear only in landscape: 1920x1080 gives true, 1080x1920 gives
					// false. A square display or zeroed metrics give false.
					boolean isVisible = width > height ? true : false;

					System.err.println("isVisible" + isVisible);
					titleVisibility(isVisible);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
							surface.getWidth(), surface.getHeight(),
							Gravity.CENTER);
					view.setLayoutParams(layoutParams);
				}

				if (learn_more_container != null) {
					learn_more_container.setVisibility(View.VISIBLE);
				}
			}

				break;
			case FADE_OUT:
				hide();
				break;
			}
		}
	};

	public void hideLearnMore() {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (learn_more_container != null) {
						learn_more_container.setVisibility(View.GONE);
					}
				}
			});

		}
	}

	private void disableUnsupportedButtons() {
	}

	private void updateFullScreen() {

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any other status, including null before setViewStatus is first called, hides
					// the titles and shows the expand icon.
					if (currentDisplayStatus == DisplayStatus.FULL_SCREEN_LANDSCAPE
							|| currentDisplayStatus == DisplayStatus.FULL_SCREEN_PORTRAIT) {
						titleVisibility(true);
						fullscreen
								.setImageResource(R.drawable.btn_player_mini);
					} else {
						titleVisibility(false);
						fullscreen.setImageResource(R.drawable.btn_player_full);
					}
				}
			});
		}

	}

	public void setTitle(final String title) {
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mTitle != null) {
						mTitle.setText(title);
					}
				}
			});
		}
	}

	/**
	 * Each view is null-checked because the layout may lack it; the same flag drives all three
	 * titles.
	 */
	private void titleVisibility(final boolean isVisible) {
		if (mActivity != null) {

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (share_title != null) {
						share_title
								.setVisibility(isVisible ? View.VISIBLE
										: View.GONE);
					}

					if (setting_title != null) {
						setting_title
								.setVisibility(isVisible ? View.VISIBLE
										: View.GONE);
					}

					if (mTitle != null) {
						mTitle.setVisibility(isVisible ? View.VISIBLE
								: View.GONE);
					}
					// The close button stays hidden regardless of isVisible
					if (close != null) {
						close.setVisibility(View.GONE);
					}
				}

			});
		}
	}

	/**
	 * Returns the real size of the display where the SDK level allows it.
	 * 
	 * @param context
	 *            - activity
	 * @return DisplayMetrics
	 */
	private DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		// On API 17+ the real size includes system decorations. On 14 to 16 the hidden raw-size
		// methods are called by reflection, and any failure leaves width and height at 0. Below 14
		// the app's resource metrics are returned.
		if (Build.VERSION.SDK_INT >= 17) {
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getRealMetrics(dm);

		} else if (Build.VERSION.SDK_INT >= 14) {
			try {
				Display display = ((WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay();
				dm.widthPixels = (Integer) Display.class
						.getMethod("getRawWidth").invoke(display);
				dm.heightPixels = (Integer) Display.class
						.getMethod("getRawHeight").invoke(display);
			} catch (Exception e) {
				Log.i("Logger", e.toString());
			}

		} else {
			dm = context.getResources().getDisplayMetrics();
		}
		return dm;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromuser) {
		// Only user drags update the label. A position behind live shows the time behind: duration
		// 600 and progress 450 give -150, formatted from 150. The slider at its maximum gives 0
		// and shows "Live".
		if (fromuser) {
			long octoProgress = sliderUnitsToOctoUnits(progress);
			System.err.println("onProgressChanged" + octoProgress);
			if (octoProgress < 0) {
				position_over_duration.setText(Util
						.stringForTime((int) Math.abs(octoProgress)));
			} else {
				position_over_duration.setText("Live");
			}

		}
	}

	public void onStartTrackingTouch(SeekBar bar) {
		mDragging = true;
		// A timeout of 0 keeps the controls visible for as long as the drag lasts.
		show(0);
	}

	public void onStopTrackingTouch(SeekBar bar) {
		mDragging = false;
		if (viewEventListener != null) {
			viewEventListener
					.onViewEvent(PlayerUIControllerViewEvent.SEEKBAR);
		}
		// The listener is notified before the seek, then the auto-hide timer restarts and the
		// player seeks.
		long octoProgress = sliderUnitsToOctoUnits(bar.getProgress());
		show();
		octoMediaPlayerSeekTo(octoProgress);
	}

	public void initPosition() {
		if (mActivity != null && position_over_duration != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Resets the label to the live edge and leaves the slider where it is.
					position_over_duration.setText("Live");
				}
			});
		}
	}

	@Override
	public void onClick(View view) {

		// Views are matched by identity. With no listener set, every click is ignored.
		if (view == fullscreen) {
			if (viewEventListener != null) {
				viewEventListener
						.onViewEvent(PlayerUIControllerViewEvent.FULL_SCREEN);
			}
		} else if (view == learn_more) {
			if (viewEventListener != null) {
				viewEventListener
						.onViewEvent(PlayerUIControllerViewEvent.LEARN_MORE);
			}
		} else if (view == setting_button_layout) {
			if (viewEventListener != null) {
				viewEventListener
						.onViewEvent(PlayerUIControllerViewEvent.SETTING);
			}
		} else if (view == close) {
			if (viewEventListener != null) {
				viewEventListener.onViewEvent(PlayerUIControllerViewEvent.CLOSE);
			}
		}
	}

	@Override
	public void initialize() {
		initView();
	}

	@Override
	public void setViewEventListener(ViewEventListener viewEventListener) {
		this.viewEventListener = viewEventListener;
	}

	@Override
	public ViewGroup getLayoutContainer() {
		// Always returns null; callers use getContainerView for the root.
		return null;
	}

	@Override
	public View getContainerView() {
		return view;
	}

	@Override
	public View getViewById(int id) {
		return view.findViewById(id);
	}

	@Override
	public View getViewByTag(Object tag) {
		return view.findViewWithTag(tag);
	}

	@Override
	public void onViewEventComplete(ViewEvent event, Object... obj) {

	}

	@Override
	public <E extends ViewEvent> void setViewVisibility(E viewEvent,
			int visibility) {
		// Applied on the caller's thread, unlike show and hide, so it should be called from the UI
		// thread.
		if (PlayerUIControllerViewEvent.CLOSE == viewEvent) {
			close.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.FULL_SCREEN == viewEvent) {
			fullscreen.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.LEARN_MORE == viewEvent) {
			learn_more_container.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.SEEKBAR == viewEvent) {
			seekBar.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.SETTING == viewEvent) {
			setting_button_layout.setVisibility(visibility);
		} else if (PlayerUIControllerViewEvent.SHARE == viewEvent) {
			share_title.setVisibility(visibility);
		}
	}

	@Override
	public void setViewStatus(VideoPlayerUIComponent component,
			DisplayStatus status) {
		// Only the full-screen button component is acted on; other components are ignored.
		if (component == VideoPlayerUIComponent.FULL_SCREEN_BUTTON) {
			currentDisplayStatus = status;
			updateFullScreen();
		}
	}

	/**
	 * Slider range in octo units; it stays 0 until setOsaDuration is called.
	 */
	private long osaDuration;
	/**
	 * Distance behind live as a positive number; 0 means playing live.
	 */
	private long osaLatency = 0;

	public long getOsaDuration() {
		return osaDuration;
	}

	public void setOsaDuration(long octoDuration) {
		System.err.println("setOsaDuration" + octoDuration);
		this.osaDuration = octoDuration;
		// The slider range becomes 0..duration, which maps to octo -duration..0. The cast
		// truncates values beyond int range.
		this.seekBar.setMax((int) octoDuration);
		// Keeps the same distance behind live under the new range: duration 600 and latency 100
		// give progress 500.
		setSliderPosInOctoUnits(-osaLatency);
	}

	public long getOsaLatency() {
		return osaLatency;
	}

	public void setOsaLatency(long octoLatency) {
		// The slider conversion depends only on osaDuration, so setting the slider before storing
		// the latency gives the same result.
		setSliderPosInOctoUnits(-octoLatency);
		this.osaLatency = octoLatency;

	}

	void setSliderPosInOctoUnits(long octoPos) {
		this.seekBar.setProgress(octoUnitsToSliderUnits(octoPos));
	}

	// Octo units are offsets from the live edge: 0 is live, negative is behind
	long sliderUnitsToOctoUnits(int sliderPos) {
		System.err.println("sliderUnitsToOctoUnits" + getOsaDuration());
		// Slider 450 with duration 600 gives -150; slider 600 gives 0 (live).
		return sliderPos - getOsaDuration();

	}

	int octoUnitsToSliderUnits(long octoPos) {
		// Inverse of sliderUnitsToOctoUnits: octo -150 with duration 600 gives 450.
		return (int) (getOsaDuration() + octoPos);
	}

	void octoMediaPlayerSeekTo(long octoPos) {

		// Negating turns octo -150 into a latency of 150 and moves the slider to match, even when
		// no player is set.
		this.setOsaLatency(-octoPos);
		if (this.mPlayer != null) {
			mPlayer.controlpause();
			// The player is paused, then receives the distance behind live (150 in the example)
			// rather than a slider value.
			mPlayer.seekTo((int) getOsaLatency());
		}

	}
}
