/*
 * Receives each in-stream signal as a type name with its XML data.
 */
package prirono.osa2.listeners;

import prirono.util.xml.XmlNodeView;

/**
 * Is told of the signals carried in a stream, such as the start of an inserted ad.
 */
public interface StreamSignalListener {
	void gotStreamSignal(String type, XmlNodeView data);
}
