package prirono;

import prirono.util.OctoBuffer;

/**
 * A readable channel whose listeners are told when data can be read. Pairs of names for one
 * operation forward to each other: an implementation defines at least one name of each pair.
 */
public interface Channel2 extends ExtendedLifecycle {
   default void addListener(ReadHandler callback) {
      setReadHandler(callback);
   }

   default void setReadHandler(ReadHandler callback) {
      addListener(callback);
   }

   default boolean isReadable() {
      return isOpen();
   }

   default boolean isOpen() {
      return isReadable();
   }

   int read(OctoBuffer buf, int size);

   int read(OctoBuffer buf);

   default void removeListener(ReadHandler callback) {
      unsetReadHandler(callback);
   }

   default void unsetReadHandler(ReadHandler callback) {
      removeListener(callback);
   }

   boolean hasReadHandler();

   /** @return whether data can be read now */
   default boolean isReady() {
      return isReadable();
   }

   /** Same as getOwner. */
   default SyncTSComponent getComponent() {
      return getOwner();
   }

   @Override
   default SyncTSComponent getOwner() {
      return getComponent();
   }

   /** @return a text for logs */
   default String getDescription() {
      return toString();
   }
}
