/*
 * Routes every delivered node to handleNode, so an implementation need write only handleNode.
 */
package prirono.client;

import prirono.util.xml.XmlNode;

/**
 * Handles the messages a session receives; as an exchange, what is delivered to it is handled.
 */
public interface XmlReceiver extends XmlExchange {
	void handleNode(XmlNode node);

	@Override
	default void deliver(XmlNode node) {
		handleNode(node);
	}
}
