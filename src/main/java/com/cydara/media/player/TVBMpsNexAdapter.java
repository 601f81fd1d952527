/*
 * Bridges license and preview events from the MPS DRM layer to a PreViewListener set by the
 * player. When a license response is OK and its shadow carries a preview duration, the adapter
 * reports the start of a preview. A failed or null response is reported as an error, and the end
 * of a preview is passed straight on as a stop. With no listener set, events are only logged.
 */
package com.cydara.media.player;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.cydara.drm.mps.MpsLicenseShadow;
import com.cydara.drm.mps.MpsNexAdapter;
import com.cydara.drm.mps.MpsResult;

public class TVBMpsNexAdapter implements MpsNexAdapter {

	/**
	 * Receives preview start and stop durations in milliseconds, plus license errors. A null error
	 * means the license response itself was null.
	 */
	public interface PreViewListener {
		public void onPreViewStart(long durationMs);

		public void onPreViewStop(long durationMs);

		public void onError(@Nullable MpsResult error);
	}

	private Context ctx;
	private PreViewListener mPreViewListener;

	public TVBMpsNexAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setPreViewListener(PreViewListener preViewListener) {
		this.mPreViewListener = preViewListener;
	}

	@Override
	public void didReceiveLicenseResponse(MpsResult r, MpsLicenseShadow licenseShadow) {
		Log.i("TVBMpsNexAdapter", "license response: " + r);
		if (mPreViewListener == null){
			return;
		}
		// A non-OK result is forwarded as an error, so preview start is only reported for
		// successful responses.
		if (r == null || !r.isOk()) {
			mPreViewListener.onError(r);
			return;
		}
		// Only read after an OK result, so an OK response must arrive with a non-null
		// licenseShadow.
		Long previewDuration = licenseShadow.previewDuration();
		Log.i("TVBMpsNexAdapter", "license preview duration: " + previewDuration);
		// A null duration is treated as no preview, so no callback is made.
		if (previewDuration != null) {
			mPreViewListener.onPreViewStart(previewDuration);
		}
	}

	@Override
	public void willFinishPreviewing(long durationMs) {
		Log.i("TVBMpsNexAdapter", "Preview ended, durationMs = " + durationMs);
		if (mPreViewListener != null) {
			mPreViewListener.onPreViewStop(durationMs);
		}
	}
}
