package prirono;

import prirono.util.OctoBuffer;

/**
 * A readable channel whose listeners are told when data can be read.
 */
public interface Channel2 extends ExtendedLifecycle {
   void addListener(ReadHandler callback);

   boolean isReadable();

   int read(OctoBuffer buf, int size);

   int read(OctoBuffer buf);

   void removeListener(ReadHandler callback);
}
