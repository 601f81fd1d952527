package prirono.stream;

import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.util.xml.XmlNodeView;

/**
 * Combines every stream listener interface so one object can receive all player events plus
 * session commands.
 */
public interface OsaEventListener extends StreamListener, MultiStreamInfoListener, StreamConfigurationListener, UMetaDataListener, TimeInfoListener, StreamInfoListener, StreamSignalListener
{
	/**
	 * Looks up a named parameter of the session.
	 */
	public String getParam(String name);

	/** The client asked for a player: playback starts. */
	public void startPlay();

	/**
	 * Attaches the handler that supplies listen info for this listener.
	 */
	public void setSource(ListenInfoHandler handler);

	/**
	 * Returns whether the command was handled.
	 */
	public boolean handleCommand(String command, XmlNodeView node);

	public boolean isActive();

	public String getBaseUrl();

	public String getSessionId();

	/** The duration of what the next url plays, -1 if it is not known. */
	public void seekTo(long duration);

	/** A url to play, with the position (or latency) to keep; the listener hears its playback. */
	public void requestSeek(String url, long position, prirono.osa2.listeners.PlaybackListener listener);

	@Override
	public void gotUMetaData(String name, String value, ClientInfo clientInfo);
}
