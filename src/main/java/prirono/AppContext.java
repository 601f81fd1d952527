/*
 * Defines what an application context exposes: configuration, settings, the process it runs on, a
 * type reference, tasks and the socket system. Its time is taken from a monotonic millisecond
 * clock.
 */
package prirono;

import prirono.util.ClientListener;
import prirono.util.xml.XmlNodeView;

public abstract class AppContext implements Timestamped, ClientListener {
    public abstract XmlNodeView getConfig();

    public abstract SessionFactory getSettings();

    public abstract SyncTSComponent getProcess();

    public abstract TypeRef getTypeRef();

    /**
     * Reads a monotonic clock, so the values suit measuring intervals rather than telling the
     * wall-clock time.
     */
    public final long getTime() {
        return MonotonicClock.nowMillis();
    }

    public abstract LoggableObject    getTasks();

    public abstract SocketSystem getSocketSystem();
}
