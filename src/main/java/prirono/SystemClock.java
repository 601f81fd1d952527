/*
 * Clock backed by MonotonicClock.wallClockMillis; getTime returns the same value and isFrozen is
 * always false. The constructor is package-private, so instances such as Clock.DEFAULT are made
 * inside the package.
 */
package prirono;

public class SystemClock implements Clock
{
    /* (non-Javadoc)
     * @see prirono.Clock#currentTime()
     */
    @Override
    public long currentTime()
    {
        return MonotonicClock.wallClockMillis();
    }

    /* (non-Javadoc)
     * @see prirono.Timestamped#getTime()
     */
    @Override
    public long getTime()
    {
        return currentTime();
    }

    /* (non-Javadoc)
     * @see prirono.Clock#isFrozen()
     */
    @Override
    public boolean isFrozen()
    {
        return false;
    }

    SystemClock()
    {
    }

}
