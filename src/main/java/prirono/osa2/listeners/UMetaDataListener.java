/*
 * Receives each metadata item as type and data text, together with its ClientInfo.
 */
package prirono.osa2.listeners;

import prirono.stream.ClientInfo;

/**
 * Is told the user metadata a stream carries, with the client it came from.
 */
public interface UMetaDataListener {
	void gotUMetaData(String type, String data, ClientInfo clientInfo);
}
