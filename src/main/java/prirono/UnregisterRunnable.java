/*
 * Runnable that removes its stored task from its owner ImmediateShutdown. Two instances are equal
 * when they share the owner by identity and their tasks are equal, and hashCode returns the value
 * HashMixer.hashPair gave at construction.
 */
package prirono;

import prirono.util.HashMixer;

public final class UnregisterRunnable implements Runnable
{

   final ImmediateShutdown owner;
   final private Runnable task;

   @Override
   public void run()
   {
      this.owner.removeTask(this.task);
   }

   @Override
   public boolean equals(Object o)
   {
      if (o instanceof UnregisterRunnable)
      {
         UnregisterRunnable child1 = (UnregisterRunnable) o;
         // isOwner reads the other instance's private owner, so owners are compared by reference,
         // not by equals.
         return child1.isOwner(owner) && child1.task.equals(task);
      }
      return false;
   }

   private boolean isOwner(final ImmediateShutdown owner)
   {
      return this.owner==owner;
   }

   private UnregisterRunnable(final ImmediateShutdown owner, final Runnable task)
   {
      this.owner = owner;
      this.task = task;
      this.hash = HashMixer.hashPair(owner, task);
   }

   private final int hash;

   UnregisterRunnable(ImmediateShutdown owner, Runnable task, UnregisterRunnable key)
   {
      this(owner,task);
   }

   @Override
   public String toString()
   {
      return "UnregisterRunnableChild for " + owner;
   }

   @Override
   public int hashCode()
   {
      return hash;
   }

}
