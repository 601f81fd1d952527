/*
 * Creates message targets, which SyncTSComponent.getOrCreate caches per factory.
 */
package prirono;

public interface ComponentFactory {

	public abstract MessageTarget create(SyncTSComponent component);

}
