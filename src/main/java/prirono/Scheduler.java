/*
 * Lifecycle interface for registering and unregistering values and looking up an index from a byte
 * reader.
 */
package prirono;

import prirono.util.ByteReader;

public interface Scheduler extends ExtendedLifecycle {
	public int findIndex(ByteReader middleMan);
	public void register(PrimaryValue value);
	public void unregister(PrimaryValue value);
	int findIndexFrom(ByteReader end, int from);
	void reset();
	int size();
	@Override
	void dispose();
}
