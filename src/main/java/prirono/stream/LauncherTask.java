/*
 * Deferred task that, when run, opens the hub's core with the stored launcher.
 */
package prirono.stream;

import prirono.osa2.listeners.PrironoLauncher;

public class LauncherTask implements Runnable
{
	final PrironoHub owner;

	LauncherTask(PrironoHub hub, PrironoLauncher prironoLauncher)
	{
		owner = hub;
		launcher = prironoLauncher;
	}

	private final PrironoLauncher launcher;

	public void run()
	{
		owner.core.open(launcher);
	}
}
