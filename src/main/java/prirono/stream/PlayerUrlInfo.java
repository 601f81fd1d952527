/*
 * Parses a player-url element into playback settings and a queue of stream signals, and listens to
 * the player's state. The player start and stop callbacks may come from any thread, so they are
 * handed to the scheduler as StreamSignalTask and PlayerStoppedTask. Those tasks reach the private
 * session, statistic, signal list and playing flag through the static helpers.
 */
package prirono.stream;

import prirono.SyncTSComponent;
import prirono.client.ProtocolConstants;
import prirono.collect.util.IIterator;
import prirono.collect.util.RingList;
import prirono.osa2.listeners.PlayerStateListener;
import prirono.util.AttributeParser;
import prirono.util.DecodingException;
import prirono.util.xml.XmlNodeView;

public final class PlayerUrlInfo implements ProtocolConstants, PlayerStateListener
{
	private long position;
	private boolean playing;
	/**
	 * Filled in the constructor from streamsignal children and drained by StreamSignalTask when
	 * the player starts.
	 */
	private final RingList signals = new RingList();
	protected Runnable callback = null;
	private final QosStatistic listener;
	private final SyncTSComponent scheduler;
	private final PlaySession config;
	public final String playerUrl;
	public final boolean playAfterBuffer;
	public final long duration;
	/**
	 * This field and the other numeric attributes hold -1 when the attribute is absent.
	 */
	private long seekOffset;
	private final long startTime;
	private final long extraLatency;

	protected boolean isPlaying()
	{
		return playing;
	}

	/**
	 * Throws DecodingException if playerurl is missing or a numeric attribute or stream signal
	 * cannot be decoded. The control and session may be null only as far as the null checks here
	 * allow.
	 */
	public PlayerUrlInfo(XmlNodeView nodeView, QosStatistic control, PlaySession session, SyncTSComponent sync)
			throws DecodingException
	{
		listener = control;
		scheduler = sync;
		config = session;
		playerUrl = nodeView.getAttribute("playerurl", (String) null);
		if (playerUrl == null)
			throw new DecodingException("no playerurl attribute in url");
		// Reporting is switched off while parsing and switched back on only for urls that do not
		// play after buffering. If parsing fails, it stays off.
		if (control != null)
			control.setCanReport(false);
		try
		{
			playAfterBuffer = nodeView.getAttribute("playafterbuffer", "false").equalsIgnoreCase("true");
			duration = AttributeParser.parseLong(nodeView.getAttribute("duration", "-1"));
			seekOffset = AttributeParser.parseLong(nodeView.getAttribute("seekoffset", "-1"));
			startTime = AttributeParser.parseLong(nodeView.getAttribute("starttime", "-1"));
			extraLatency = AttributeParser.parseLong(nodeView.getAttribute("extralatency", "-1"));
			if (control != null)
				control.setCanReport(!playAfterBuffer);
			IIterator iterator = nodeView.childrenNamed("streamsignal").iterator();
			while (iterator.hasNext())
			{
				XmlNodeView signalView = (XmlNodeView) iterator.next();
				signals.add(new StreamSignal(signalView));
			}
		}
		catch (DecodingException ex)
		{
			// Every DecodingException raised inside is rethrown with this text, including one from
			// a stream signal missing a required attribute.
			throw new DecodingException("Integer parse error in url: " + ex);
		}
	}

	@Override
	public void playerStarted()
	{
		scheduler.scheduleFromAnyThread(new StreamSignalTask(this));
	}

	/**
	 * For percentage mode it returns the seek offset when given, else the last setPosition value;
	 * otherwise it returns extraLatency. Example: with no seekoffset and setPosition(5000),
	 * getSeekTime(true) gives 5000.
	 */
	public long getSeekTime(boolean percentage)
	{
		return percentage ? seekOffset != -1L ? seekOffset : position : extraLatency;
	}

	static PlaySession getConfig(PlayerUrlInfo info)
	{
		return info.config;
	}

	static void setPlaying(PlayerUrlInfo info, boolean value)
	{
		info.playing = value;
	}

	@Override
	public void playerStopped()
	{
		scheduler.scheduleFromAnyThread(new PlayerStoppedTask(this));
	}

	static QosStatistic getListener(PlayerUrlInfo info)
	{
		return info.listener;
	}

	static RingList getSignals(PlayerUrlInfo info)
	{
		return info.signals;
	}

	public void setPosition(long p)
	{
		position = p;
	}
}
