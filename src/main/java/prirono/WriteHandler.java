/*
 * Adapts the onWrite event of PrimaryValue to the onWritable callback.
 */
package prirono;

/**
 * Is told when a channel can take more bytes.
 */
public interface WriteHandler extends PrimaryValue {
	void onWritable();

	@Override
	default void onWrite() {
		onWritable();
	}
}
