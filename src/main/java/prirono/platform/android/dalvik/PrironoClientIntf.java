package prirono.platform.android.dalvik;

/**
 * The native client as the app sees it: the port its stream API listens on, whether it runs, and
 * how to stop it.
 */
public interface PrironoClientIntf {
	/** Asks the client to stop, from any thread; desc names who asks. */
	void signalAndStopMT(String desc);

	/** @return the port the client's stream API listens on, 0 while not known */
	int getOsaPort();

	/** @return 0 while the client runs, 1 once it ended well, 2 once it failed */
	int status();

	/** Runs handler once the client has ended. */
	void registerCompletionHandler(Runnable handler);
}
