/*
 * Records a channel's input and output handlers for an owner. The constructor adds the record to
 * the owner's registration map, keyed by channel, and schedules it on the channel, so running it
 * removes that entry. applyInterests detaches the handlers and cancels the scheduled task, but
 * only while the channel is running.
 */
package prirono;

public final class HandlerRegistration implements Runnable
{
	final ExtendedLifecycle channel;
	final MappedLifecycle owner;
	ReadHandler inputHandler;
	PrimaryValue outputHandler;

	HandlerRegistration(MappedLifecycle owner, ExtendedLifecycle channel)
	{
		this.owner = owner;
		this.channel = channel;
		MappedLifecycle.registrationsOf(owner).put(channel, this);
		channel.schedule(this);
	}

	/**
	 * Removes this registration from the owner's map
	 */
	@Override
	public void run()
	{
		// registrationsOf may return null, and then nothing is removed.
		if (MappedLifecycle.registrationsOf(owner) != null)
		{
			MappedLifecycle.registrationsOf(owner).remove(channel);
		}
	}

	void applyInterests()
	{
		/*
		 * Check if channel is still active, then clear registrations
		 */
		if (channel.isRunning())
		{
			if (inputHandler != null)
			{
				((Channel2)channel).removeListener(inputHandler);
			}
			if (outputHandler != null)
			{
				((Scheduler)channel).unregister(outputHandler);
			}
			channel.cancel(this);
		}
	}
}
