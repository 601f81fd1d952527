/*
 * A session is both a delivery target and a sender through the exchange it is given.
 */
package prirono.client;

import prirono.TaskScheduler;

/**
 * A session: it receives messages through deliver and sends its own through the exchange it is given.
 */
public interface XmlSession extends XmlExchange, TaskScheduler {
	void setExchange(XmlExchange exchange);
}
