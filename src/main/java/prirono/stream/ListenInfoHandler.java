/*
 * Gathers what is needed to start playback and reports it once every piece is in. onStart sends a
 * "listen" command. onMessage reads the "listeninfo" reply: live or on-demand type, latency range
 * or duration, server clock offset, base streams and thumbnail settings. onPlayerReady supplies
 * the player handle and seek capabilities. setDurationFromUrl can supply a missing on-demand
 * duration. Each of these calls resolveIfReady, which, once all inputs are present, reports
 * multistream info and user config, picks native, osa or no seek, marks the handler resolved, runs
 * queued callbacks and stops the operation.
 */
package prirono.stream;

import prirono.EvtOperation;
import prirono.client.MessageHandler;
import prirono.client.ProtocolConstants;
import prirono.client.problem.Problems;
import prirono.collect.util.HashArraySet;
import prirono.collect.util.IIterator;
import prirono.collect.util.ObjectLongMap;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.PlayerStartListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.util.AttributeParser;
import prirono.util.DurationFormat;
import prirono.util.StringUtils;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class ListenInfoHandler extends EvtOperation implements MessageHandler, ProtocolConstants {
	/**
	 * Seek capabilities from onPlayerReady; resolveIfReady checks nativeDvr before osaDvr, so
	 * native seek wins when both are set.
	 */
	private boolean nativeDvr;
	private boolean cuePoints;
	private boolean osaDvr;
	/**
	 * Null until onPlayerReady; its id is passed to every playerListener start call.
	 */
	private PlayerType playerHandle;
	/**
	 * Once set, canSetDuration returns false, so a url duration is taken at most once.
	 */
	private boolean durationFromUrl;

	@Override
	public void onMessage(final XmlNode msg) {
		if (msg.getAttribute("cmd", "").equals("listeninfo")) {
			// Taken on receipt so the server wallclock can be turned into an offset from the local
			// clock.
			final long msgTime = System.currentTimeMillis();
			msg.setAttribute("hasBeenHandled", "true");
			final String type = msg.getAttribute("type", (String) null);
			if ("live".equals(type)) {
				live = true;
			} else if ("ond".equals(type)) {
				onDemand = true;
			} else {
				ProtocolLog.log("listeninfo: Got unknown type in listeninfo: "
						+ type, 5, pullSession.logTag);
				// An unknown or missing type leaves listenInfoOk false, so this message never
				// leads to resolution.
				return;
			}
			userConfig = msg.getChildOr("userconfig", (XmlNodeView) null);
			if (live) {
				// Missing or unparsable values become -1, which hasLatencyRange and getSeekLength
				// treat as unknown.
				minLatency = AttributeParser.parseLongOr(msg.getAttribute("minlatency", "-1"), -1L);
				maxLatency = AttributeParser.parseLongOr(msg.getAttribute("maxlatency", "-1"), -1L);
			} else {
				duration = AttributeParser.parseLongOr(msg.getAttribute("duration", "-1"), -1L);
			}

			final long clientDeltaTime = AttributeParser.lenientLong(msg, "wallclock", -1L);
			if(clientDeltaTime != -1){
				// Example: wallclock 1,000,500 received at local time 1,000,000 gives offset 500,
				// which getServerTime later adds to the local clock.
				wallclockOffset = clientDeltaTime - msgTime;
			}
			
			final XmlNodeView multiStreamXml = msg.getChildOr("multistream",
					(XmlNodeView) null);
			if (multiStreamXml != null) {
				baseStreams = new ObjectLongMap(0L);
				for (final IIterator it = multiStreamXml.childrenNamed("basestream").iterator(); it
						.hasNext();) {
					final XmlNodeView child = (XmlNodeView) it.next();
					final String baseid = child.getAttribute("name",
							(String) null);
					final int bitrate = AttributeParser.parseIntOr(child.getAttribute(
							"bitrate", "-1"), -1);
					// A basestream without name or bitrate fails the operation and returns before
					// listenInfoOk is set; entries already stored stay in baseStreams.
					if (baseid == null || bitrate == -1) {
						fail(Problems
								.protocolError("Basestream node of listeninfo error: "
										+ msg.serialize()));
						return;
					} else {
						baseStreams.put(baseid, bitrate);
					}
				}
			}

			final XmlNodeView thumbnailsXml = msg.getChildOr("thumbnails",
					(XmlNodeView) null);
			if (thumbnailsXml != null) {
				thumbnailUrl = thumbnailsXml
						.getAttribute("url", (String) null);
				// Unlike the basestream case these failures do not return, so listenInfoOk is
				// still set below and resolveIfReady still runs.
				if (thumbnailUrl == null) {
					fail(Problems
							.protocolError("listeninfo message thumbnails child node had no 'url' attribute. "
									+ thumbnailsXml.toString()));
				}
				thumbnailInterval = AttributeParser.lenientInt(thumbnailsXml, "interval", -1);
				if (thumbnailInterval == -1) {
					fail(Problems
							.protocolError("listeninfo message thumbnails child node had no 'interval' attribute. "
									+ thumbnailsXml.toString()));
				}
			}

			listenInfoOk = true;
			resolveIfReady();
		}
	}

	private void resolveIfReady() {
		if(!isShutDown()){
			// Needs both the listeninfo and the player info. While canSetDuration is true, an
			// on-demand osa-seek stream still lacks a duration, so resolution waits for
			// setDurationFromUrl.
			if (listenInfoOk && playerIdSet && !canSetDuration()) {
				ProtocolLog.log("listeninfo: Resolving now.",
						15, pullSession.logTag);
				if (baseStreams != null) {

					// Copies the map into parallel arrays; index i of the names matches index i of
					// the bitrates.
					final String[] baseStreamsStr = new String[baseStreams
							.size()];
					final int[] bitRatesInt = new int[baseStreams.size()];
					final Object[] keys = baseStreams.keys();
					for (int i = 0; i < keys.length; i++) {
						baseStreamsStr[i] = (String) keys[i];
						bitRatesInt[i] = (int) baseStreams
								.get(baseStreamsStr[i]);
					}
					multiStreamListener.gotMultiStreamInfo(baseStreamsStr,
							bitRatesInt);
				}

				if (userConfig != null) {
					configListener.gotStreamConfiguration(userConfig
							.toString());
				}

				if (live) {
					// Both latencies known means a DVR window. Example: minLatency 5000 and
					// maxLatency 65000 give a 60000 window for osa seek.
					if (hasLatencyRange()) {
						if (nativeDvr) {
							ProtocolLog.log("listeninfo: Initializing live stream with native DVR ("
											+ DurationFormat.formatShort(getLatencyWindow())
											+ "). Player-id: " + playerIdSet,
									15, pullSession.logTag);
							playerListener.startNativeSeek(true, playerHandle.id);
						} else if (osaDvr) {
							ProtocolLog.log("listeninfo: Initializing live stream with osa DVR: "
											+ DurationFormat.formatShort(getLatencyWindow())
											+ " (minLat: "
											+ DurationFormat.formatShort(minLatency)
											+ ", maxLat: "
											+ DurationFormat.formatShort(maxLatency)
											+ "). (cue points?: "
											+ cuePoints
											+ "). Player-id: "
											+ playerIdSet,
									15, pullSession.logTag);
							playerListener.startOsaSeek(true, getLatencyWindow(), playerHandle.id);
						} else {
							ProtocolLog.log("listeninfo: Listeninfo says that there is DVR, "
											+ "but selplayertype says that neither native-seek nor "
											+ "osa-seek is possible. (minLat: "
											+ DurationFormat.formatShort(minLatency)
											+ ", maxLat: "
											+ DurationFormat.formatShort(maxLatency)
											+ "). We tell the api-user "
											+ "that it is a non-DVR live stream.",
											10, pullSession.logTag);
							playerListener.startNoSeek(true, playerHandle.id);
						}
					} else {
						ProtocolLog.log(
								"listeninfo: Initializing live stream (without DVR). Player-id: " + playerIdSet,
								15, pullSession.logTag);
						playerListener.startNoSeek(true, playerHandle.id);
					}
				} else {
					if (nativeDvr) {
						ProtocolLog.log("listeninfo: Initializing on-demand native seek stream. Player-id: "
										+ playerIdSet, 15, pullSession.logTag);
						playerListener.startNativeSeek(false, playerHandle.id);
					} else if (osaDvr) {
						// Osa seek on demand needs a known duration; without one the stream is
						// started with no seek.
						if (duration != -1) {
							ProtocolLog.log("listeninfo: Initializing on-demand osa seek stream. Duration: "
											+ DurationFormat.formatShort(duration)+
											"(is from url:"+durationFromUrl+") . Player-id: " + playerIdSet,
									15, pullSession.logTag);
							playerListener.startOsaSeek(false, duration, playerHandle.id);
						} else {
							ProtocolLog.log(
										"listeninfo: Neither listeninfo nor the first url had a duration for this on-demand stream, "
										+ "but selplayertype says that osaseek is possible. ", 10,
									pullSession.logTag);
							playerListener.startNoSeek(false, playerHandle.id);
						}

					} else {
						ProtocolLog.log(
									"listeninfo: Selplayertype says that neither native-seek nor "
									+ "osa-seek nor cue-points is possible for this ondemand stream. "
									+"(minLat: "
									+ DurationFormat.formatShort(minLatency)
									+ ", maxLat: "
									+ DurationFormat.formatShort(maxLatency)
									+ "). We tell the api-user "
									+ "that it is a non-DVR live stream.",
									10, pullSession.logTag);
						playerListener.startNoSeek(false, playerHandle.id);
					}
				}
				// Set before the callbacks run, so any whenResolved call made from inside them
				// runs at once instead of being queued.
				resolved = true;
				if(!pendingRunnables.isEmpty()){
					// The set is copied and cleared before running, so it is empty again while the
					// callbacks execute.
					Runnable[] toRun = new Runnable[pendingRunnables.size()];
					pendingRunnables.keys(toRun);
					pendingRunnables.clear();
					for (int i = 0; i < toRun.length; i++) {
						toRun[i].run();
					}
				}
				
				stop(40001);
				
			} else {
				ProtocolLog.log("listeninfo: Can not report result (yet?). Got listeninfo ok: "
						+ listenInfoOk
						+ ", got player-id: "
						+ playerIdSet,
						15, pullSession.logTag);
			}
		}
	}

	public long getSeekLength() {
		// On-demand gives the duration (possibly -1); live gives the latency window only when both
		// latencies are known; anything else gives -1.
		return onDemand ? duration : live && hasLatencyRange() ? getLatencyWindow() : -1;
	}

	private long getLatencyWindow() {
		// Example: minLatency 2000 and maxLatency 32000 give 30000.
		return maxLatency - minLatency;
	}

	private final PullSession2 pullSession;
	private final PlayerStartListener playerListener;
	private final StreamConfigurationListener configListener;
	private final MultiStreamInfoListener multiStreamListener;

	private boolean live;
	private boolean onDemand;
	private XmlNodeView userConfig;

	private long minLatency;
	private long maxLatency;
	private ObjectLongMap baseStreams;
	private long duration;
	private long wallclockOffset = -1; // rel clienttime
	private String thumbnailUrl = null;
	private int thumbnailInterval = -1;

	private boolean listenInfoOk = false;
	private boolean playerIdSet = false;
	private boolean resolved = false;
	/**
	 * Callbacks from whenResolved that arrived before resolution; resolveIfReady runs and clears
	 * them.
	 */
	private final HashArraySet pendingRunnables = new HashArraySet(5);

	@Override
	public String toString() {
		String string;
		// Until the operation has finished, no parsed data is shown.
		if (!isFinished()) {
			string = "no data";
		} else {
			string = "";
			if (live) {
				string +="live, minLatency: "+minLatency+", maxLatency: "+maxLatency+", ";
			} else if (onDemand) {
				string +="ond, duration: "+duration+", ";
			}
			// A null map means listeninfo had no multistream child.
			if(baseStreams == null){
				string += "basestream, ";
			} else {
				string += "multistream ("+StringUtils.formatArray(baseStreams.keys())+"), ";
			}
			if(userConfig!= null) {
				string +=userConfig.serialize()+", ";
			}
		}
		return string;
	}

	public void setDurationFromUrl(long duration) {
		// Ignored unless canSetDuration is true; otherwise an earlier duration or an already
		// resolved state stands.
		if(canSetDuration()) {
			ProtocolLog.log("listeninfo: Setting resolved duration from url: " + duration,
					15, pullSession.logTag);
			this.duration = duration;
			durationFromUrl = true;
			resolveIfReady();
		}
	}

	public ListenInfoHandler(final PullSession2 parentComponent,
			final PlayerStartListener playerListener,
			final StreamConfigurationListener configListener,
			MultiStreamInfoListener lis) {
		super(parentComponent.owner);
		pullSession = parentComponent;
		this.playerListener = playerListener;
		this.configListener = configListener;
		multiStreamListener = lis;
		live = false;
		onDemand = false;
		userConfig = null;

		// -1 marks each value as not yet received.
		maxLatency = -1;
		minLatency = -1;
		duration = -1;
		baseStreams = null;
	}

	private boolean hasLatencyRange() {
		return maxLatency != -1 && minLatency != -1;
	}

	public boolean isOnDemand() {
		return onDemand;
	}

	public String getTimeAt(final int deltaViewOfNow) {
		final long serverTime = getServerTime();
		// Null when no wallclock arrived. Example: server time 100000, minLatency 4000 and delta
		// 6000 ask formatTime for 90000.
		return serverTime == -1 ? null : formatTime(serverTime
				- minLatency - deltaViewOfNow);
	}

	public void whenResolved(Runnable runnable) {
		// Runs the callback immediately once resolved; otherwise it waits in pendingRunnables.
		if(isResolved()){
			runnable.run();
		} else {
			pendingRunnables.addLast(runnable);
		}
	}

	@Override
	protected void onStart() {
		// The watcher is attached before the listen command goes out, so the reply is handled by
		// this operation.
		attachAndWatch(pullSession.createWatcher(this, false));
		final XmlNode listenMsg = new XmlNode("e");
		listenMsg.setAttribute("cmd", "listen");
		pullSession.sendXml(listenMsg);
	}

	public String formatTime(final long time) {
		final String result;
		// Null unless both thumbnail url and interval came with listeninfo.
		if(thumbnailUrl == null || thumbnailInterval == -1) {
			result = null;
		} else {
			// The file number is one-based. Example: interval 10000 and time 25000 give
			// (10000+25000)/10000 = 3, so the url gets "3" appended.
			long fileNo = (thumbnailInterval + time)/ thumbnailInterval;
			result = thumbnailUrl+fileNo;
		}
		
		return result;
	}

	public void onPlayerReady(PlayerType playerType, boolean useNativeSeek, boolean osaSeek, boolean cuePoints ) {
		// Any earlier player info is overwritten; resolveIfReady then checks whether listeninfo is
		// also in.
		playerIdSet = true;
		playerHandle = playerType;
		nativeDvr = useNativeSeek;
		osaDvr = osaSeek;
		this.cuePoints = cuePoints;
		resolveIfReady();
	}

	public PlayerType getPlayerHandle() {
		return playerHandle;
	}

	public boolean isResolved() {
		return resolved;
	}

	private long getServerTime() {
		// Local clock plus the offset from listeninfo; -1 when no wallclock was given.
		return wallclockOffset != -1 ? System.currentTimeMillis() + wallclockOffset : -1;
	}

	/**
	 * Returns true if duration was not set earlier, and it has just now become possible to set it.
	 */
	public boolean canSetDuration() {
		// True only while unresolved, after listeninfo, for an on-demand osa-seek stream without
		// native seek whose duration is still -1 and was not set from a url.
		return (!isResolved()
				&& listenInfoOk
				&& onDemand
				&& !nativeDvr 
				&& osaDvr
				&& duration == -1
				&& !durationFromUrl);
	}
}
