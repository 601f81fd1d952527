package prirono;


/**
 * Shuts down owner with the status it is given. Logging happens only when a log tag is set.
 */
public class ShutdownTask3 implements Runnable {
    final AbstractNode owner;
    private final String logTag;
    private final ShutdownStatus status;
    private final String reason;

    @Override
    public void run() {
        if (logTag!=null)
            Log2.log("Shutsdown "+owner+" because "+status+" shutdown with status "+status.getStatus(), 15, logTag); 
        
        owner.takeOverStatus(status, reason);
            
    }
    
    /**
     * The reason parameter is stored as the log tag. shutdownWhy is the reason passed on to the
     * shutdown.
     */
    ShutdownTask3(AbstractNode owner,String reason,ShutdownStatus status,String shutdownWhy){
        super();
        this.owner = owner;
        this.logTag = reason;
        this.status = status;
        this.reason = shutdownWhy;
    }
    
    @Override
    public String toString() {
        return "arShutdownWithStatusOf("+status+") on "+owner;
    }
    
}
