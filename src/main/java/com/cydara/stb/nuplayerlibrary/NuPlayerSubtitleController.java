/*
 * Wraps a MediaPlayer to render WebVTT subtitles on an HYSurfaceView and to report the languages
 * of the selected subtitle and audio tracks. setSubtitleAnchor must be called before show or hide,
 * which do nothing while no controller exists. reset drops the controller, so setSubtitleAnchor is
 * needed again before subtitles can be shown.
 */
package com.cydara.stb.nuplayerlibrary;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.media.SubtitleController;
import android.media.WebVttRenderer;

public class NuPlayerSubtitleController {

	private MediaPlayer mediaPlayer;

	private Context mContext;

	private SubtitleController controller;

	private HYSurfaceView mSurfaceView;

	public NuPlayerSubtitleController(Context ct, MediaPlayer mediaPlayer, HYSurfaceView surfaceView) {
		mContext = ct;
		this.mediaPlayer = mediaPlayer;

		this.mSurfaceView = surfaceView;
	}

	/**
	 * Each call creates and anchors a new controller, replacing any earlier one held here.
	 */
	public void setSubtitleAnchor() {

		if (mediaPlayer != null) {
			controller = new SubtitleController(mContext, mediaPlayer.getMediaTimeProvider(), mediaPlayer);
			controller.registerRenderer(new WebVttRenderer(mContext));
			mediaPlayer.setSubtitleAnchor(controller, mSurfaceView);
		}
	}

	public String getCurrentSubtitleLanguage() {

		if (mediaPlayer != null) {
			// The selected index points into the getTrackInfo array and is negative when no track
			// is selected. The bounds and track type are checked before reading, and null is
			// returned otherwise.
			int index = mediaPlayer.getSelectedTrack(TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE);

			TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();

			System.err.println("getCurrentSubtitleLanguage index" + index);
			System.err.println("getCurrentSubtitleLanguage trackInfos" + trackInfos.length);

			if (index >= 0 && trackInfos.length > index) {
				TrackInfo trackInfo = trackInfos[index];

				if (trackInfo.getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) {
					return trackInfo.getLanguage();
				}
			}
		}

		return null;
	}

	public String getCurrentAudioLanguage() {

		if (mediaPlayer != null) {
			int index = mediaPlayer.getSelectedTrack(TrackInfo.MEDIA_TRACK_TYPE_AUDIO);

			TrackInfo[] trackInfos = mediaPlayer.getTrackInfo();

			System.err.println("getCurrentAudioLanguage index" + index);
			System.err.println("getCurrentAudioLanguage trackInfos" + trackInfos.length);

			if (index >= 0 && trackInfos.length > index) {
				TrackInfo trackInfo = trackInfos[index];

				if (trackInfo.getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
					return trackInfo.getLanguage();
				}
			}
		}

		return null;
	}

	/**
	 * The surface is made visible and redrawn before the controller starts showing cues.
	 */
	public void show() {
		if (controller != null) {
			mSurfaceView.setSubtitleVisible(true);
			mSurfaceView.postInvalidate();
			controller.show();
		}
	}

	/**
	 * Reverse order of show: the controller stops first, then the surface is hidden and redrawn.
	 */
	public void hide() {
		if (controller != null) {
			controller.hide();
			mSurfaceView.setSubtitleVisible(false);
			mSurfaceView.postInvalidate();
		}
	}

	/**
	 * After this, show and hide are no-ops until setSubtitleAnchor runs again.
	 */
	public void reset() {
		if (controller != null) {
			controller.reset();
			controller = null;
		}
	}
}
