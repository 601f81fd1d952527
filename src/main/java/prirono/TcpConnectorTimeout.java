/*
 * Once its manager has not failed, logs a message and schedules the watcher's shutdown 2000 ms
 * after the watcher's last recorded tick.
 */
package prirono;

public class TcpConnectorTimeout implements Runnable {
    final StatusWatcher connector;

    public void run() {
        if (!StatusWatcher.getManager(connector).isFailed()) {
            Log2.log("TcpConnectorLimiter schedules a timeout for " + StatusWatcher.getManager(connector), 15, "TCPConLimt");
            StatusWatcher.getManager(connector).component.scheduleAfterOffset(StatusWatcher.getLastTick(connector) + 2000L, 0, StatusWatcher.getShutdownTask(connector));
        }
    }

    TcpConnectorTimeout(StatusWatcher owner) {
        this.connector = owner;
    }

}
