package prirono.util;

import prirono.Asserts;
import prirono.collect.util.Collection;
import prirono.collect.util.HashArraySet;
import prirono.collect.util.RingList;

/** Simple class for keeping track of a list of {@link Runnable}s.
    Every time a message is fired, the element calls every
    <code>Runnable</code> in the list. This does not allow the
    receiver to send parameters to the runnable. */
public final class Listener2 implements Runnable
{
  /** Holds strong references to the Runnables; <code>null</code> once fired when firing only once. */
  private HashArraySet listeners = new HashArraySet(4);

  /** Whether events are fired only once. */
  private final boolean fireOnce;

  /** Creates a new Listener, firing only once if <code>fireOnce</code> is set */
  public Listener2 (final boolean fireOnce)
  {
    this.fireOnce = fireOnce;
  }

  /** Adds specified Runnable; runs it at once if already fired. */
  public void add (final Runnable runnable)
  {
    // A listener that fires once and has already fired runs late additions at once, on the
    // caller's thread.
    if (fireOnce && listeners == null) {
      runnable.run();
    }
    else {
      listeners.add(runnable);
    }
  }

  /** Runs all reciever methods. */
  public void fire ()
  {
    if (listeners != null) {
      if (listeners.isEmpty()) {
        if (fireOnce) {
          listeners = null;
        }
      }
      else {
        if (listeners.size() == 1) {
          // With a single runnable, no copy is made. The state is cleared before running so the
          // runnable can add to the set again.
          final Runnable singleston = (Runnable) listeners.getFirstKey();
          if (fireOnce) {
            listeners = null;
          }
          singleston.run();
        }
        else {
          final Collection tmp;
          if (fireOnce) // Mark as fired before running, so later additions run at once
          {
            tmp = listeners;
            listeners = null;
          }
          else {
            // For repeated firing, a snapshot is taken so that runnables can add or remove
            // listeners while firing.
            tmp = new RingList(listeners.keys(), false);
          }
          Runnables.runAll(tmp);
        }
      }
    }
  }

  /** Removes specified Runnable. */
  public boolean remove (final Runnable runnable)
  {
    // Nothing can be removed once a fire-once listener has fired.
    return listeners != null ? listeners.removeKey(runnable) : false;
  }

  /** Indicates whether the event has been fired.
      Use for assertions.
      @return <code>true</code> if fired, otherwise <code>false</code>.
  */
  public boolean isFired ()
  {
    // Only fire-once listeners have a fired state.
    Asserts.assertLogged(fireOnce, "prirono.util.Listener.java(Listener.java:41)");
    return listeners == null;
  }

  @Override
  public void run ()
  {
    fire();
  }

  @Override
  public String toString ()
  {
    return listeners == null ? "Listener(" + super.toString() + "," + fireOnce + ",fired)" : "Listener(" + super.toString() + "," + fireOnce + "," + listeners.size() + ")";
  }
}
