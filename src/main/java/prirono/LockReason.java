/*
 * Names a monitor after its lock object: toString appends " lock" to that object's text.
 */
package prirono;

public final class LockReason extends ObjectMonitor
{
    public final Object lockObject;
    
    @Override
    public String toString()
    {
        return lockObject.toString() + " lock";
    }

    public LockReason(Object syncObject)
    {
        this.lockObject = syncObject;
    }

}
