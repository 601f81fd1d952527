/*
 * Subclasses supply select, close and wakeup; selectNow forwards to select with a maxSleepTime of
 * 0, so how it blocks follows the subclass's handling of 0, and config holds the constructor's
 * SocketFactory.
 */
package prirono;

import java.io.IOException;

import prirono.collect.util.Collection;

/**
 * Base class for selectors returning the attachments of the selected channels.
 */
public abstract class AbstractSelector extends StatusCheck implements Selectable
{

   protected AbstractSelector(final SocketFactory config)
   {
      this.config = config;
   }

   protected final SocketFactory config;

   public final void setOwner(SyncTSComponent pool) {}

   public final Collection selectNow() throws IOException
   {
      return select(0);
   }

   public abstract Collection select(long maxSleepTime) throws IOException;

   @Override
   public abstract void close();

   public abstract AbstractSelector wakeup();

}
