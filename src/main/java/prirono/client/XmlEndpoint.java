package prirono.client;

import prirono.TaskScheduler;
import prirono.util.xml.XmlNode;

/**
 * A session registered with an XmlSessionManager under its id.
 */
public interface XmlEndpoint extends TaskScheduler {
	/** Handles a message the remote party sent to this session. */
	void receive(XmlNode inn);

	/** Called once the manager has terminated; no more messages will come. */
	void onTerminated();
}
