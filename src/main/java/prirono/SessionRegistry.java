/*
 * Holds one process-wide MapSet shared by all client sessions.
 */
package prirono;

import prirono.collect.util.MapSet;

/**
 * The refresh hooks of the client sessions made in this process.
 */
final class SessionRegistry {
	static final MapSet INSTANCE = new MapSet();
}
