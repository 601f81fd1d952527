package prirono.client;

import prirono.collect.util.MapCollection;

/**
 * Creates the local handler of a session the remote party opened, chosen by the session type.
 */
public interface SessionFactory {
	/** Key of the open message in the properties passed to create. */
	String NODE_KEY = "node";

	/** @return the handler, or null if the type is not known */
	XmlSession create(String type, MapCollection properties);
}
