/*
 * Drives one play request on a parent pull session. attachPullSession sets the parent and starts
 * it. onStart gives the session a new pid and sends a "play" command with the player config, extra
 * parameters, optional localput, sendtime and seek child. onMessage handles only messages with
 * this pid: each url becomes a PlayerUrlInfo in a pending queue, released one at a time through
 * pullSession.requestSeek, with the first release waiting for the seeker's listeninfo resolution.
 * Status messages update value slots and notify listeners only while this session is current.
 * Clips are held until the first url, and a stop sends "stop2" with any problem attached.
 */
package prirono.stream;

import prirono.EvtOperation;
import prirono.SyncTSComponent;
import prirono.TerminalError;
import prirono.client.MessageHandler;
import prirono.client.ProtocolConstants;
import prirono.client.problem.Problems;
import prirono.collect.util.HashMap;
import prirono.collect.util.MapCollection;
import prirono.collect.util.RingList;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.AttributeParser;
import prirono.util.DecodingException;
import prirono.util.StringList;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * 
 * The play session sends a play command (and clip commands) on its parent
 * pull session and handles the messages that come back for its pid.
 * 
 */
public final class PlaySession extends EvtOperation implements MessageHandler,
		ProtocolConstants, StreamSignalListener, MediaPlayerRegistry {
	/**
	 * Shared by all sessions; nextPid increments it, so pids are "1", "2" and so on in start
	 * order.
	 */
	private static int idCounter = 0;

	private QosStatistic playerConfig = null;
	private boolean gotUrl = false;
	/**
	 * Runs at the start of onStart, before the pid is assigned.
	 */
	public Runnable startCallback = null;

	private PullSession2 pullSession = null;
	private String pid = null;
	private TimeInfoSession timeRequest = null;

	/**
	 * Last reported status values; listeners are notified only when setIfChanged reports a change.
	 */
	private final StringValueSlot streamStatus = new StringValueSlot(this);
	private final IntValueSlot rateStatus = new IntValueSlot(this);
	private final StringValueSlot sourceStatus = new StringValueSlot(this);
	private final StringValueSlot mcastStatus = new StringValueSlot(this);

	private final HashMap extraParams = new HashMap();

	private boolean pendingPlayerReq = false;
	/**
	 * Clip names held until a url has arrived; see sendPendingClips.
	 */
	private final StringList pendingClips = new StringList();
	/**
	 * Urls not yet given to the player; currentUrl is the last one released and stays null until
	 * the first release.
	 */
	private final RingList pendingUrls = new RingList();
	private PlayerUrlInfo currentUrl = null;
	/**
	 * One shared task, set as the callback of each released url and handed to seeker.whenResolved
	 * while listeninfo is pending.
	 */
	private final Runnable queueRelease = new ReleaseNextUrlTask(this);

	/**
	 * Chooses the seek child in buildSeekNode and the offset in getSeekOffset; values other than 2
	 * to 6 mean no seek.
	 */
	private byte seekType;
	private final long seekValue;
	private final String localPut;
	private StreamInfoListener streamInfoListener;
	private TimeInfoListener timeInfoListener;
	private UMetaDataListener uMetaDataListener;
	private MultiStreamInfoListener multiStreamListener;
	private StreamSignalListener streamSignalListener;

	private void releaseUrl(final PlayerUrlInfo urlInfo, final String reason) {
		// The url becomes current before the seek request, so isPlaying is true from here on.
		pendingUrls.removeElement(urlInfo);
		currentUrl = urlInfo;
		currentUrl.callback = queueRelease;

		if (pendingPlayerReq) {
			logMessage("We should have released the url '" + urlInfo.playerUrl
					+ "' from the pending url queue since " + reason
					+ ", but we have a pending playerreq. ", 15);
			pendingPlayerReq = false;
			final XmlNode node = new XmlNode("e");
			node.setAttribute("cmd", "playerrel");
			node.setAttribute("pid", pid + "");
			logMessage("We release a null url. ", 15);
			pullSession.requestSeek(null, -1, 0, urlInfo);
			pullSession.sendXml(node);
		} else {
			logMessage("Releasing the url '" + urlInfo.playerUrl
							+ "' from the pending url queue since " + reason,
							15);
			// The seek time depends on whether the seeker reports an on-demand stream.
			pullSession.requestSeek(urlInfo.playerUrl, urlInfo.duration,
					urlInfo.getSeekTime(pullSession.seeker.isOnDemand()), urlInfo);
		}
	}

	protected void sendXml(final XmlNode msg) {
		// Each failed check only logs and drops the message; the last branch stamps this session's
		// pid before sending.
		if (isShutDown()) {
			logMessage("Can not send xml " + msg.toPrettyString()
					+ " since play session is shut down.",
					10);
		} else if (pullSession == null) {
			logMessage("Can not send xml " + msg.toPrettyString()
					+ " since play session has no parent pull session.",
					10);
		} else if (pullSession.isShutDown()) {
			logMessage("Can not send xml " + msg.toPrettyString()
					+ " since play session parent pull session is shut down.",
					10);
		} else if (!pullSession.isOpen()) {
			logMessage("Can not send xml " + msg.toPrettyString()
					+ " since play session parent pull session is not open.",
					10);
		} else {
			msg.setAttribute("pid", pid);
			pullSession.sendXml(msg);
		}
	}

	// dispatch incoming messages to the various handler objects.
	@Override
	public void onMessage(final XmlNode msg) {
		// Messages for other pids are left untouched for other handlers.
		if (msg.getAttribute("pid", "").equals(pid + "")) {
			msg.setAttribute("hasBeenHandled", "true");
			final String cmd = msg.getAttribute("cmd", "");
			if (cmd.equals("url")) {
				final PlayerUrlInfo urlInfo;
				try {
					// A url message that fails to decode is reported on the pull session and
					// dropped without queueing.
					urlInfo = new PlayerUrlInfo(msg, playerConfig, this, owner);
				} catch (final DecodingException e) {
					pullSession.reportError(e.getMessage());
					return;
				}

				if (playerConfig != null) {
					playerConfig.recordStart();
				}

				// Applies the requested on-demand seek using this url's duration; see
				// getSeekOffset.
				urlInfo.setPosition(getSeekOffset(urlInfo.duration));
				gotUrl = true;

				// The first url's duration can fill an on-demand duration that listeninfo lacked,
				// which may let the seeker resolve.
				if (pullSession.seeker.canSetDuration()) {
					pullSession.seeker.setDurationFromUrl(urlInfo.duration);
				}

				sendPendingClips();

				queueUrl(urlInfo);
			} else if (cmd.equals("isstopped2")) {
				// A stop of a running session is a failure carrying the server's problem; once this
				// session has stopped, the pid it held for the reply is freed.
				if (isRunning()) {
					fail(prirono.client.problem.Problem.fromXmlNode(msg, true));
				} else {
					allowShutdown(pid + "");
				}
			} else if (cmd.equals("statusstream")) {
				// The non-short-circuit | makes sure both slots are updated even when the first
				// one changed.
				if (streamStatus.setIfChanged(msg.getAttribute("stream",
						(String) null))
						| rateStatus.setIfChanged(AttributeParser.parseIntOr(msg.getAttribute(
								"rateset", "-1"), -1)))
					notifyStreamInfo();

				if (sourceStatus.setIfChanged(msg.getAttribute("source",
						(String) null))
						| mcastStatus.setIfChanged(msg.getAttribute(
								"mcaststatus", (String) null))) {
					notifyStreamSource();
				}
			} else if (timeRequest != null && timeRequest.handleTimeInfo(msg)) {
				logMessage("Time req answered. ", 15);
			} else if (cmd.equals("timeinfo") && !msg.hasAttribute("tid")) {
				final TimeInfo timeInfo;
				try {
					timeInfo = TimeInfoSession.parseTimeInfo(msg);
				} catch (final DecodingException e) {
					pullSession.reportError(e.getMessage());
					return;
				}
				logMessage("Got " + timeInfo, 15);
				if (timeInfoListener != null) {
					timeInfoListener.gotTimeInfo(timeInfo);
				}
			} else if (cmd.equals("umeta")) {
				// Delivered only when the pull session's stopped flag is set and a listener is
				// registered; otherwise the data is only logged.
				if (pullSession.stopped && uMetaDataListener != null) {
					final String umetaType = msg.getAttribute("umetatype",
							(String) null);
					final XmlNodeView umetaData = msg.getChildOr("umeta",
							(XmlNodeView) null);
					final ClientInfo clientInfo = ClientInfo.fromView(msg
							.getChildOr("clientinfo", (XmlNodeView) null));
					uMetaDataListener.gotUMetaData(umetaType,
							umetaData.toString(), clientInfo);
				} else {
					logMessage(
							"We got some umeta-data, but no listener was registered on the StreamPlayer.",
							15);
				}
			} else {
				logMessage("Unknown message with pid " + pid + ": " + cmd, 15);
			}
		}
	}

	private void notifyStreamInfo() {
		// Only the pull session's current play session reports base stream info.
		if (pullSession.isCurrent(this)) {
			if (multiStreamListener != null) {
				multiStreamListener.gotBaseStreamInfo(streamStatus.value,
						rateStatus.value);
			}
		} else {
			logMessage(
					"We got some new current stream info, but not for the current play session.",
					15);
		}
	}

	private void tryReleaseNextUrl() {
		if (pendingUrls.isEmpty()) {
			logMessage("SuaPlaySession.tryReleaseNextUrl() called, but the pending url queue is empty.", 15);
		} else {
			final PlayerUrlInfo requestedUrl2 = (PlayerUrlInfo) pendingUrls
					.getFirstKey();

			// The first url waits for listeninfo resolution. After that, a user-requested url
			// (playAfterBuffer false) goes out at once, and a buffered one only once the current
			// url is playing.
			if (currentUrl == null) {
				if (pullSession.seeker.isResolved()) {
					releaseUrl(requestedUrl2,
							" this is first url since listeninfo is ready.");
				} else {
					logMessage(
							"Could not release the next item from the pending url queue since listeninfo is not resolved yet - so we wait for that.",
							15);
					pullSession.seeker.whenResolved(queueRelease);
				}
			} else if (!requestedUrl2.playAfterBuffer) {
				releaseUrl(requestedUrl2, " this is a user requested url.");
			} else if (currentUrl.isPlaying()) {
				releaseUrl(requestedUrl2, " old url has finished playing buffer.");
			} else {
				logMessage(
						"Could not release the next item from the pending url queue since the latest released url has not finished playing it's buffer yet.",
						15);
			}
		}
	}

	protected void logMessage(final String message, final int level) {
		final String tag = pullSession == null ? "[no pull parent]"
				: pullSession.logTag;
		final String pidTag = pid == null ? "[no pid]" : pid;
		ProtocolLog.log(message, level, tag + "-pid-" + pidTag);
	}

	private PlaySession(final byte seekType, final long seekValue,
			final SyncTSComponent owner, final String local) {
		super(owner);
		this.seekType = seekType;
		this.seekValue = seekValue;
		this.localPut = local;
	}

	public PlaySession(final PlaySession old) {
		// The three-argument constructor passes a null localPut, so localPut is not carried over.
		// Pid and url state start fresh.
		this(old.seekType, old.seekValue, old.owner);
		startCallback = old.startCallback;
		extraParams.putAll(old.extraParams);
		if (old.playerConfig != null) {
			// A new QosStatistic is made with the old one's reporting flags instead of sharing the
			// old object.
			setPlayerConfig(new QosStatistic(this, owner));
			playerConfig.configureUpdates(old.playerConfig.reportBuffering,
					old.playerConfig.reportDropped);
		}
		streamInfoListener = old.streamInfoListener;
		timeInfoListener = old.timeInfoListener;
		uMetaDataListener = old.uMetaDataListener;
		multiStreamListener = old.multiStreamListener;
		streamSignalListener = old.streamSignalListener;
	}

	private void sendPendingClips() {
		// Nothing is sent until a url has arrived. Clips go out through sendXml, which may drop
		// them, and the list is cleared either way.
		if (pendingClips.isEmpty() || !gotUrl || isShutDown()) {
			logMessage(
					"Can not send clips. clips.isEmpty(): "
							+ pendingClips.isEmpty() + ", gotUrl: " + gotUrl
							+ ", isShutdown(): " + isShutDown(), 15);
		} else {
			for (int i = 0; i < pendingClips.size(); i++) {
				sendClip(pendingClips.get(i));
			}
			pendingClips.clear();
		}
	}

	@Override
	public void onResult(final TerminalError event) {
		logMessage("Stop called on play session.", 15);
		// With no start or a shut-down parent, only the base result is recorded; no stop2 is sent.
		if (!isStarted()) {
			super.onResult(event);
		} else if (pullSession != null && pullSession.isShutDown()) {
			logMessage(
					"Stop called on play session, but parent pull session is also shut down, so we do nothing here.",
					15);
			super.onResult(event);
		} else {
			logMessage(pullSession + "Stopping play session.",
					15);
			// The pid is registered before stop2 goes out; allowShutdown releases it when
			// isstopped2 arrives.
			registerId(pid + "");
			super.onResult(event);
			final XmlNode node = new XmlNode("e");
			node.setAttribute("cmd", "stop2");
			node.setAttribute("pid", pid + "");
			final prirono.client.problem.Problem problem = prirono.client.problem.Problem
					.fromSource(this);
			if (problem != null) {
				prirono.client.problem.Problem.attachTo(node, problem);
			}
			pullSession.sendXml(node);
		}
	}

	private void queueUrl(final PlayerUrlInfo urlInfo) {
		if (!urlInfo.playAfterBuffer) {
			logMessage("Adding the user requested url '"
					+ urlInfo.playerUrl
					+ "' to the pending url queue, and clearing "
					+ pendingUrls.size() + " already pending non-user requested urls. ",
					15);
			// Example: with three buffered urls pending, a user-requested url drops all three and
			// becomes the only entry.
			pendingUrls.clear();
		} else {
			logMessage(
					"Adding the non-user requested url '" + urlInfo.playerUrl
							+ "' to the pending url queue (we already have "
							+ pendingUrls.size()
							+ " non-user requested urls in the queue). ", 15);
		}

		pendingUrls.append2(urlInfo);
		tryReleaseNextUrl();
	}

	@Override
	protected void onStart() {
		// Both a parent and an open parent are required before any pid is taken or message sent.
		if (pullSession == null) {
			fail(Problems
					.localFailure("Pull session must be set before calling start."));
		} else if (!pullSession.isOpen()) {
			fail(Problems
					.localFailure("Pull session must be open before calling start."));
		} else {
			if (startCallback != null) {
				startCallback.run();
			}
			pid = PlaySession.nextPid();
			// The session watches both the pull session itself and a watcher created for it.
			attachAndWatch(pullSession);
			attachAndWatch(pullSession.createWatcher(this, false));
			schedule(new PlayStartTask(this));

			final XmlNode node = new XmlNode("e");
			node.setAttribute("cmd", "play");
			node.setAttribute("pid", pid);
			// play request.

			if (playerConfig != null) {
				final XmlNode config = playerConfig.buildPlayNode(pullSession);
				if (config != null) {
					node.addChild(config);
				}
			}

			// extra parameters.
			if (!extraParams.isEmpty()) {
				node.putAttributes(extraParams);
			}

			if (localPut != null) {
				node.setAttribute("localput", localPut);
			}
			if (pullSession.autoPlay) {
				node.setAttribute("sendtime", "true");
			}

			final XmlNode seekNode = buildSeekNode();
			if (seekNode != null) {
				node.addChild(seekNode);
			}

			// Listeners hear the current slot values before the play command is sent.
			notifyStreamInfo();
			notifyStreamSource();

			pullSession.sendXml(node);
			// A time request made before start waits until here to get the real pid.
			if (timeRequest != null) {
				timeRequest.setPid(pid); // set correct pid.
				timeRequest.start();
			}

			if (playerConfig != null) {
				playerConfig.markReady();
			}
		}
	}

	// builds the seek child of the play command for the seek types that need one.
	private XmlNode buildSeekNode() {
		final XmlNode result;
		switch (seekType) {
		case 2: {
			result = new XmlNode("liveseek");
			result.setAttribute("extralatency", seekValue + "");
			break;
		}
		case 3: {
			result = new XmlNode("liveseek");
			result.setAttribute("starttime", seekValue + "");
			break;
		}
		case 4: {
			result = new XmlNode("ondseek");
			result.setAttribute("value", seekValue + "");
			result.setAttribute("scale", "ot");
			break;
		}
		case 5: {
			result = new XmlNode("ondseek");
			result.setAttribute("value", seekValue + "");
			result.setAttribute("scale", "mt");
			break;
		}
		case 6: {
			result = new XmlNode("ondseek");
			result.setAttribute("value", seekValue + "");
			result.setAttribute("scale", "pm");
			break;
		}
		default:
			result = null;
		}

		return result;
	}

	private void sendClip(final String name) {
		final XmlNode node = new XmlNode("e");
		node.setAttribute("cmd", "clip");
		node.setAttribute("name", name);
		sendXml(node);
	}

	private long getSeekOffset(long durationHdValue) {
		// Only on-demand types 5 and 6 give an offset; the rest return -1.
		long result = -1;
		switch (seekType) {
		case 5:
			result = seekValue;
			break;
		case 6:
			// permille of the duration; falls back to the seeker's length.
			if (durationHdValue == -1) {
				// A url with no duration falls back to the seeker's length.
				durationHdValue = pullSession.seeker.getSeekLength();
			}
			if (durationHdValue != -1) {
				// Dividing first truncates. Example: duration 120000 and seekValue 250 give
				// 120000/1000*250 = 30000; duration 1999 gives 1*250 = 250.
				result = durationHdValue / 1000 * seekValue;
			}
			break;
		}

		return result;
	}

	public void setPlayerConfig(final QosStatistic playerConfig) {
		this.playerConfig = playerConfig;
	}

	public PlaySession(final byte seekType, final long seekValue,
			final SyncTSComponent owner) {
		this(seekType, seekValue, owner, null);
	}

	public void requestTimeInfo(final boolean logging, final TimeInfoListener listener) {
		if (!isShutDown()) {
			// Each call replaces the previous time request and uses the next sequence number from
			// the pull session.
			final TimeInfoSession session = new TimeInfoSession(this, pullSession.nextSequenceNumber()
					+ "", listener);
			session.logging = logging;
			attach(session);
			timeRequest = session;
			// Not yet running means onStart will set the pid and start it.
			if (isRunning()) {// if playstart has occured.
				timeRequest.setPid(pid); // set correct pid.
				timeRequest.start();
			}
		}
	}

	public void sendRunnable(final Runnable runnable) {
		schedule(new RunnableWrapper(this, runnable));
	}

	public void addClip(final String name) {
		// Sent at once if a url has already arrived; otherwise kept until one does.
		pendingClips.add(name);
		sendPendingClips();
	}

	private void notifyStreamSource() {
		if (pullSession.isCurrent(this)) {
			if (streamInfoListener != null) {
				streamInfoListener.gotStreamInfo(sourceStatus.value,
						mcastStatus.value);
			}
		} else {
			logMessage(
					"We got some new current stream source info, but not for the current play session.",
					15);
		}
	}

	public void setListeners(final StreamPlayer3 sp) {
		// One StreamPlayer3 takes all five listener roles.
		multiStreamListener = sp;
		streamInfoListener = sp;
		timeInfoListener = sp;
		uMetaDataListener = sp;
		streamSignalListener = sp;
	}

	private static String nextPid() {
		idCounter++;
		return idCounter + "";
	}

	public void addParams(final MapCollection params) {
		extraParams.putAll(params);
	}

	public void attachPullSession(final PullSession2 pullSession2) {
		// Must be called before the session can start, since onStart fails without a parent.
		pullSession = pullSession2;
		if (playerConfig != null) {
			// With a player config, ResolvedTask is queued to run once listeninfo resolves.
			pullSession.seeker.whenResolved(new ResolvedTask(this));
		}
		start();
	}

	/** Playing means a url has been handed to the player. */
	public boolean isPlaying() {
		return currentUrl != null;
	}

	static void releaseNextUrl(final PlaySession session) {
		session.tryReleaseNextUrl();
	}

	static QosStatistic getPlayerConfig(final PlaySession session) {
		return session.playerConfig;
	}

	@Override
	public void gotStreamSignal(final String signalId, final XmlNodeView signalBody) {
		if (streamSignalListener != null) {
			streamSignalListener.gotStreamSignal(signalId, signalBody);
		}
	}
}
