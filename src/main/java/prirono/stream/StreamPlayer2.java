/*
 * Public facade of a stream player. Each setter wraps its arguments in a task and passes it to the
 * engine scheduler's scheduleFromAnyThread, so callers on any thread never touch StreamPlayer3
 * state directly. getInfoAt and getMetaByIndex answer immediately from the engine's signal handler
 * when one exists; otherwise they schedule a fallback task and return null. Status, close and
 * progress handling come from StreamSuperClass through getEngine.
 */
package prirono.stream;

import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;

public final class StreamPlayer2 extends StreamSuperClass
{
	/**
	 * Created in the constructor with this facade as its owner; the tasks reach it through
	 * getEngineOf.
	 */
	private final StreamPlayer3 engine;
	private final String logTag;
	private final String label;

	public void setMultiStreamInfoListener(MultiStreamInfoListener listener)
	{
		engine.sync.scheduleFromAnyThread(new SetMultiStreamInfoListenerTask(this, listener));
	}

	/**
	 * Formats the given time through the handler. Without a handler it returns null at once and
	 * leaves the work to InfoAtFallbackTask.
	 */
	public String getInfoAt(long timense)
	{
		ListenInfoHandler handler = engine.getSignalHandler();
		String info;
		if (handler == null)
		{
			engine.sync.scheduleFromAnyThread(new InfoAtFallbackTask(this));
			info = null;
		}
		else
			info = handler.formatTime(timense);
		return info;
	}

	public void setAppValidation(String validation)
	{
		// Logged on the caller's thread at level 20, before the task is scheduled.
		OsaContext.log("Setting app validation on internal stream player in OSA", 20, "DEBUG");
		engine.sync.scheduleFromAnyThread(new SetAppValidationTask(this, validation));
	}

	public void setUMetaDataListener(UMetaDataListener listener)
	{
		engine.sync.scheduleFromAnyThread(new SetUMetaDataListenerTask(this, listener));
	}

	/**
	 * Calls the handler's getTimeAt with the index. Without a handler it returns null and
	 * schedules MetaByIndexFallbackTask.
	 */
	public String getMetaByIndex(int index)
	{
		ListenInfoHandler handler = engine.getSignalHandler();
		String info;
		if (handler == null)
		{
			engine.sync.scheduleFromAnyThread(new MetaByIndexFallbackTask(this));
			info = null;
		}
		else
			info = handler.getTimeAt(index);
		return info;
	}

	public void setBufferLength(long bufferLength)
	{
		engine.sync.scheduleFromAnyThread(new SetBufferLengthTask(this, bufferLength));
	}

	static StreamPlayer3 getEngineOf(StreamPlayer2 player)
	{
		return player.engine;
	}

	public void setStartTime(long startTime)
	{
		engine.sync.scheduleFromAnyThread(new SetStartTimeTask(this, startTime));
	}

	public void setOption(String key, String value)
	{
		engine.sync.scheduleFromAnyThread(new SetOptionTask(this, key, value));
	}

	/**
	 * Example label: engine session id 7 and label "main" give "STMP-7-main".
	 */
	protected StreamPlayer2(String label, PrironoHub root)
	{
		engine = new StreamPlayer3(root.core, label, this);
		logTag = engine.logTag;
		this.label = "STMP-" + engine.sessionId + "-" + label;
	}

	public void sendRawId3Tag(byte[] data)
	{
		// Logged on the caller's thread; the bytes themselves are handed to the task.
		OsaContext.log("Got raw ID3 tag", 15, logTag);
		engine.sync.scheduleFromAnyThread(new RawId3TagTask(this, data));
	}

	public void setBufferSize(int size)
	{
		engine.sync.scheduleFromAnyThread(new SetBufferSizeTask(this, size));
	}

	public void reset()
	{
		engine.sync.scheduleFromAnyThread(new ResetTask(this));
	}

	public void setAutoPlay(boolean autoplay)
	{
		// getEngine returns the same engine, so this schedules on the same scheduler as the other
		// setters.
		getEngine().sync.scheduleFromAnyThread(new SetAutoPlayTask(this, autoplay));
	}

	public void setStreamSignalListener(StreamSignalListener listener)
	{
		engine.sync.scheduleFromAnyThread(new SetStreamSignalListenerTask(this, listener));
	}

	public String getStreamId()
	{
		return engine.streamId;
	}

	public void setStreamConfigurationListener(StreamConfigurationListener listener)
	{
		engine.sync.scheduleFromAnyThread(new SetStreamConfigurationListenerTask(this, listener));
	}

	public void setStreamListener(StreamListener listener)
	{
		engine.sync.scheduleFromAnyThread(new SetListenerTask(this, listener));
	}

	public void setMetaOption(String key, String value)
	{
		engine.sync.scheduleFromAnyThread(new SetMetaOptionTask(this, key, value));
	}

	public void setClockListener(TimeInfoListener listener)
	{
		engine.sync.scheduleFromAnyThread(new SetClockListenerTask(this, listener));
	}

	public void setClockOffset(long offset)
	{
		engine.sync.scheduleFromAnyThread(new SetClockOffsetTask(this, offset));
	}

	public void setNamedOption(String key, String value)
	{
		engine.sync.scheduleFromAnyThread(new SetNamedOptionTask(this, key, value));
	}

	/**
	 * Overridden only to make the inherited protected method public; it still schedules through
	 * the base class.
	 */
	@Override
	public void setProblemListener(ProblemListener listener)
	{
		super.setProblemListener(listener);
	}

	public void sendId3TextFrame(String frame, byte[] data, byte encoding, boolean validUTF8)
	{
		OsaContext.log("Got ID3 TextFrame:" + frame, 15, logTag);
		// A null frame or data is logged and then dropped without scheduling anything.
		if (frame != null && data != null)
		{
			engine.sync.scheduleFromAnyThread(new Id3TextFrameTask(this, frame, data, encoding, validUTF8));
		}
	}

	public void setFrame(String frame, String value)
	{
		engine.sync.scheduleFromAnyThread(new SetFrameTask(this, frame, value));
	}

	public void setSeekPosition(long position)
	{
		engine.sync.scheduleFromAnyThread(new SetSeekPositionTask(this, position));
	}

	public void setStreamInfoListener(StreamInfoListener listener)
	{
		engine.sync.scheduleFromAnyThread(new SetStreamInfoListenerTask(this, listener));
	}

	public void setStreamParam(String key, String value)
	{
		engine.sync.scheduleFromAnyThread(new SetStreamParamTask(this, key, value));
	}

	/**
	 * Reads the status under the base class lock, without scheduling.
	 */
	public byte getStatus()
	{
		return super.getStatus();
	}

	/**
	 * Supplies the engine to the base class for its close, problem and progress tasks.
	 */
	@Override
	protected AbstractStreamSession getEngine()
	{
		return engine;
	}

	public void setTimeInfoListener(TimeInfoListener listener)
	{
		engine.sync.scheduleFromAnyThread(new SetTimeInfoListenerTask(this, listener));
	}

	public void flush()
	{
		engine.sync.scheduleFromAnyThread(new FlushTask(this));
	}

	static String getLogTag(StreamPlayer2 player)
	{
		return player.logTag;
	}

	public String toString()
	{
		return label;
	}
}
