/*
 * Keeps a set of ShutdownActions, which fire runs outside the monitor from a snapshot taken under
 * it. A plain Listener keeps its actions and can fire again and again. A one-shot Listener drops
 * its set on the first fire, so later fires do nothing and later additions run at once in the
 * adding thread.
 */
package prirono.util;

import prirono.ShutdownAction;

/** Collects ShutdownActions and runs them when fired; a one-shot Listener runs actions added after firing at once.
 */

public final class Listener extends prirono.ObjectMonitor implements ShutdownAction
{
   /**
    * Null only after a one-shot Listener has fired.
    */
   private prirono.collect.util.MapSet listeners = new prirono.collect.util.MapSet(4);
   private final boolean oneShot;

   public void addListener(ShutdownAction shutdownListener)
   {
       boolean shouldFire = false;

       synchronized (this)
       {
           if (oneShot && listeners == null)
           {
               // Already fired: run the new action at once.
               shouldFire = true;
           }
           else
           {
               listeners.add(shutdownListener);
           }
       }

       // The late action runs after the monitor is released, as the actions in fire do.
       if (shouldFire)
       {
           shutdownListener.run();
       }
   }


    public void run()
    {
        fire();
    }


    public void fire()
    {
        final prirono.collect.util.RingList actions;
        
        synchronized (this)
        {
            if (listeners == null)
            {
                return;
            }

            // The copy of the keys lets the actions run without holding the monitor, while other
            // threads may still add listeners.
            actions = new prirono.collect.util.RingList(listeners.keys(), false);

            if (oneShot)
            {
                // Clearing the set under the monitor means that only the first of several
                // concurrent fires gets a snapshot, so each action runs at most once.
                listeners = null;
            }
        }
        
        Runnables.runAll(actions);
    }

    
    public String toString()
    {
        String result;
        
        synchronized (this)
        {
            result = (listeners == null)
                ? "Listener(" + super.toString() + "," + oneShot + ",fired)"
                : "Listener(" + super.toString() + "," + oneShot + "," + listeners.size() + ")";
        }
        
        return result;
    }

   public Listener()
   {
       this(false);
   }


   public Listener(boolean oneShot)
   {
       this.oneShot = oneShot;
   }
}
