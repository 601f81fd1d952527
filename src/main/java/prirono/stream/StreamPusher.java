/*
 * Public facade of a push session. Setters schedule tasks on the StreamPusher2 engine's scheduler,
 * while getOctolink reads the engine's pushId directly.
 */
package prirono.stream;

import prirono.osa2.listeners.PushStatusListener;

public final class StreamPusher extends StreamSuperClass
{
	private final StreamPusher2 engine;
	private final String label;

	public void initialize()
	{
		getEngine().sync.scheduleFromAnyThread(new InitializePushTask(this));
	}

	@Override
	protected AbstractStreamSession getEngine()
	{
		return engine;
	}

	protected StreamPusher(String name, String source, String target, PrironoHub prironoHub)
	{
		// Example label: session id 3 and name "cam" give "STMPUSH-3-cam".
		engine = new StreamPusher2(prironoHub.core, name, source, target, this);
		label = "STMPUSH-" + engine.sessionId + "-" + name;
	}

	public void setOctolinkOption(String key, String value)
	{
		engine.sync.scheduleFromAnyThread(new SetOctolinkOptionTask(this, key, value));
	}

	public String toString()
	{
		return label;
	}

	public void setMediaSourceUrlOption(String key, String value)
	{
		engine.sync.scheduleFromAnyThread(new SetMediaSourceUrlOptionTask(this, key, value));
	}

	public void requestPushStatus(PushStatusListener listener)
	{
		engine.sync.scheduleFromAnyThread(new RequestPushStatusTask(this, listener));
	}

	static StreamPusher2 engineOf(StreamPusher pusher)
	{
		return pusher.engine;
	}

	/**
	 * Read on the caller's thread with no scheduling, so it shows whatever pushId the engine holds
	 * at that moment.
	 */
	public String getOctolink()
	{
		return engine.pushId;
	}
}
