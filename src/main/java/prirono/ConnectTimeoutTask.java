/*
 * Once its manager has not failed, schedules the watcher's shutdown 180000 ms (three minutes)
 * later. It then runs the watcher's callback with the component's timer handler set as the
 * connection, and clears it afterwards.
 */
package prirono;

public class ConnectTimeoutTask implements Runnable {
    final StatusWatcher owner;

    public void run() {
        if (!StatusWatcher.getManager(owner).isFailed()) {
            StatusWatcher.getManager(owner).component.scheduleAfter(180000L, StatusWatcher.getShutdownTask(owner));
            // The connection is set only for the duration of the callback and is reset to null
            // right after it.
            StatusWatcher.setConnection(owner, SyncTSComponent.getTimerHandler(StatusWatcher.getManager(owner).component));
            StatusWatcher.getCallback(owner).run();
            StatusWatcher.setConnection(owner, null);
        }

    }

    ConnectTimeoutTask(StatusWatcher owner) {
        this.owner = owner;
    }

}
