/*
 * Lets a message handler act as an XmlReceiver: every delivered node reaches onMessage unchanged.
 */
package prirono.client;

import prirono.TaskScheduler;
import prirono.util.xml.XmlNode;

/**
 * Handles the messages of a session it watches, marking those it takes with hasBeenHandled; as a
 * receiver, each node it gets is a message.
 */
public interface MessageHandler extends XmlReceiver, TaskScheduler {
	void onMessage(XmlNode message);

	@Override
	default void handleNode(XmlNode node) {
		// Nothing is filtered here; onMessage decides what it takes.
		onMessage(node);
	}
}
