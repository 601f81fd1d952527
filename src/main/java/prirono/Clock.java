package prirono;

public interface Clock extends Timestamped
{
    /**
     * A clock backed by the system time.
     */
    public static final Clock DEFAULT = new SystemClock();
    
    /**
     * @return the current clock time
     */
    public long currentTime();
    
    /**
     * SystemClock always answers false here.
     */
    public boolean isFrozen();
}
