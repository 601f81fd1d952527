/*
 * Task queue whose posted Runnables go to a RunnableRegistry scheduled at construction. The loop
 * starts idle at 10005, and the queue is run when the status first leaves that value, as
 * ensureStarted does by setting 10000.
 */
package prirono;

public class QueuedLoop extends ImmediateShutdown implements TaskQueue {
    private final RunnableRegistry queue = new RunnableRegistry();
    
    @Override
    public final void post(Runnable r) {
        component.checkThread();
        queue.enqueue(r);
    }

    /**
     * Runs the queue only on the idle-to-open edge: 10005 to 10000 runs it, while a later change
     * from 10000 to another code does not.
     */
    @Override
    protected final int setRunningStatus(int status) {
        boolean openBefore = !isIdle();
        int result = super.setRunningStatus(status);
        boolean openAfter = !isIdle();

        if (!openBefore && openAfter)
            queue.run();

        return result;
    }

    public QueuedLoop(SyncTSComponent sf) {
        super(sf);
        schedule(queue);
        // 10005 marks a loop that has not been started yet
        statusCode = 10005;
    }
    
    /**
     * Acts only on 10005, so repeated calls do nothing.
     */
    public final void ensureStarted() {
        if (statusCode==10005)
            setRunningStatus(10000);
    }

    @Override
    public final boolean isIdle() {
        return statusCode==10005;
    }
 
}
