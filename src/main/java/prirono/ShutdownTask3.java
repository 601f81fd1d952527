/*
 * Runnable that makes the owner take over a status, with its reason, after logging the status when
 * a log tag is set.
 */
package prirono;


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
     * The log tag comes before the status; the reason is passed on to the
     * shutdown.
     */
    ShutdownTask3(AbstractNode owner,String logTag,ShutdownStatus status,String reason){
        super();
        this.owner = owner;
        this.logTag = logTag;
        this.status = status;
        this.reason = reason;
    }
    
    @Override
    public String toString() {
        // Names the status and owner for diagnostics; run does not use it.
        return "arShutdownWithStatusOf("+status+") on "+owner;
    }
    
}
