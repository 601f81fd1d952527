/*
 * Callbacks a player uses to report preparation, completion, seeks, surface and size changes,
 * coded, native and DRM errors, and the start and end of preview playback. Each callback except
 * the surface and size ones passes the player that raised it.
 */
package com.cydara.media.player;

public interface OnMediaPlayerListener {

	public void onCodedError(AdaptivePlayer player, int what, int position);

	public void onPrepared(AdaptivePlayer player);
	
	public void onSizeChanged();

	public void onSurfaceCreated();

	public void onCompletion(AdaptivePlayer player);

	public void onError(AdaptivePlayer player, int what, int extra, int internalError);

	public void onDRMError(AdaptivePlayer player, int errorCode, int internalError);

	public void onSeekComplete(AdaptivePlayer player);

	public void onSeekError(AdaptivePlayer player);

	public void onSeekStart(AdaptivePlayer player);

	public void onPreViewStarted(AdaptivePlayer player, long previewDuration);

	public void onPreViewStopped(AdaptivePlayer player, long duration);

}
