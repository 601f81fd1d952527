/*
 * A one-way message sink: deliver hands over a single XML node.
 */
package prirono.client;

import prirono.util.xml.XmlNode;

/**
 * Receives xml messages: one side of an exchange hands each message to the other.
 */
public interface XmlExchange {
	void deliver(XmlNode n);
}
