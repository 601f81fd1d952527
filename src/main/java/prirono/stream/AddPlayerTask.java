/*
 * Captures the arguments of a player registration so it can run later. When run, it passes them
 * unchanged and in the same order to the hub's core.
 */
package prirono.stream;

/**
 * Adds a media player type to the system.
 */
final class AddPlayerTask implements Runnable {
	private final PrironoHub owner;
	private final String pid;
	private final String mediaType;
	private final String url;
	private final String colorStatsUrl;
	private final boolean autoBitRate;
	private final boolean setAsDefault;

	AddPlayerTask(PrironoHub owner, String pid, String mediaType, String url, String colorStatsUrl, boolean autoBitRate, boolean setAsDefault) {
		this.owner = owner;
		this.pid = pid;
		this.mediaType = mediaType;
		this.url = url;
		this.colorStatsUrl = colorStatsUrl;
		this.autoBitRate = autoBitRate;
		this.setAsDefault = setAsDefault;
	}

	@Override
	public void run() {
		// No value is checked or altered here; any validation happens inside addPlayer.
		owner.core.addPlayer(pid, mediaType, url, colorStatsUrl, autoBitRate, setAsDefault);
	}
}
