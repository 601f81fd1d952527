/*
 * Adapts a Closure to a ShutdownAction whose run executes the closure.
 */
package prirono.util;

import prirono.Closure;
import prirono.ShutdownAction;

public final class ShutdownClosure implements ShutdownAction 
{
    private final Closure closure;

    public ShutdownClosure(Closure closure)
    {
        this.closure = closure;
    }

    public void run()
    {
        closure.execute();
    }

    public String toString()
    {
        return "ClosureShutdown of " + closure;
    }

    public int hashCode()
    {
        // Equality and hash code follow the wrapped closure, so two wrappers around equal closures
        // count as equal, for example inside a set.
        return closure.hashCode();
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof ShutdownClosure) &&
            closure.equals(((ShutdownClosure) obj).closure);
    }
}
