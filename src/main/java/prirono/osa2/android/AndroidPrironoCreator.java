/*
 * Exposes PrironoSystem's non-public constructor, host and port setter and shutdown through public
 * static methods, so code outside the package can build a system, point it at a host and port, and
 * close it.
 */
package prirono.osa2.android;

import prirono.collect.util.HashMap;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.ProblemListener;

/**
 * Static entry points to PrironoSystem, whose constructor and setters are not public.
 */
public final class AndroidPrironoCreator {
    public static PrironoSystem create(PrironoLauncher launcher, Runnable onClose,
                                               HashMap options, ProblemListener listener, boolean logger,
                                               String logpath, String appPackage) {
        return new PrironoSystem(launcher, onClose, options, listener, logger, logpath, appPackage);
    }

    /**
     * Only stores host and port; PrironoSystem.prepare skips the hub call while host is still
     * null.
     */
    public static void setPort(PrironoSystem instance, String host, int port) { instance.setHostAndPort(host, port); }
    public static void close(PrironoSystem instance, Runnable onClose) { instance.shutdown(onClose); }

}
