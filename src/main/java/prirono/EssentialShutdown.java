/*
 * Links a child ImmediateShutdown to a parent TaskScheduler it depends on. When run, a child
 * already shut down only has this task cancelled on the parent; otherwise the parent is expected
 * to be shut down (assertLogged reports it if not), and the child drops this task, logs, and takes
 * over the parent's status under essentialName.
 */
package prirono;

import prirono.util.HashMixer;

public final class EssentialShutdown implements Runnable
{
   final private TaskScheduler parent;
   final private ImmediateShutdown child;

   /**
    * Parent and child are compared by identity and essentialName is ignored, matching the hash
    * mixed from both in the constructor, so two instances for the same pair are equal and hash
    * alike.
    */
   @Override
   public boolean equals(Object o) {
      if (o instanceof EssentialShutdown) {
         EssentialShutdown es = (EssentialShutdown) o;
         return es.child == child && es.parent == parent;
      }
      return false;
   }

   @Override
   public void run()
   {
      if(child.isShutDown())
      {
         parent.cancel(this);
      }
      else
      {
         if(!parent.isShutDown()) {
            Asserts.assertLogged(false, "prirono.syncexec2.shutdown.ImmShutdown.java(ImmShutdown.java:166)");
         }
         // Removes itself from the child's queue before the shutdown begins.
         child.removeTask(this);
         Log2.log(child+" shuts down ("+parent.getStatus()+") because so did essential ["+essentialName+"]"+parent, 15,"ImmShutdwn");
         child.takeOverStatus(parent, essentialName);
      }
   }

   private EssentialShutdown(ImmediateShutdown child,TaskScheduler parent,String essentialName) {
      this.parent = parent;
      this.child = child;
      this.hash = HashMixer.mixInts(child.hashCode(), this.parent.hashCode());
      this.essentialName = essentialName;
   }

   private final int hash;
   private final String essentialName;
   EssentialShutdown(ImmediateShutdown child, TaskScheduler parent,String essentialName,EssentialShutdown key)
   {
      this(child,parent,essentialName);
   }

   @Override
   public int hashCode() { return hash; }

   @Override
   public String toString() {
      return "[["+parent+" is essential for "+child+"]]";
   }
}
