package prirono;

/**
 * Connects through the owner's peer connection after reading and checking a 2-byte prefix.
 */
public final class ConnectTask extends ConnectingStream implements Runnable
{
	private final ConnectingStream connection2;
	private final int limit;

	/**
	 * Registers with the owner's lifecycle and queues itself on the owner, so run() happens later
	 * on the owner's queue and not inside this constructor.
	 */
	ConnectTask(ConnectingStream owner, PrefixedStream prefix)
	{
		super(owner.parent, prefix);
		this.connection2 = owner;
		limit = prefix.prefix;
		stopAndAwait(owner);
		owner.enqueue(this);
	}

	/**
	 * Reads the prefix on the peer connection, or takes over the owner's status if there is no connection
	 */
	@Override
	public void run()
	{
		PeerConnection connection = connection2.getConnection();
		if (connection == null)
		{
			takeOverStatus(connection2, "prefixbase");
		}
		else
		{
			// Reads exactly the 2-byte prefix; the callback is set after start(), so PrefixChecker
			// must cope with completion having already happened.
			OperationRead op = new OperationRead(connection, 2);
			shutdownTarget(op);
			op.scheduleOnce(5000);
			op.start();
			op.schedule(new PrefixChecker(this, op, connection));
		}
	}

	/*
	 * Accessors used by PrefixChecker
	 */

	static boolean checkIndexOf(ConnectTask task, int index)
	{
		return task.shutdownWithDefault(index);
	}

	static int limitOf(ConnectTask task)
	{
		return task.limit;
	}

	static boolean takeOverStatusOf(ConnectTask task, ShutdownStatus source, String reason)
	{
		return task.takeOverStatus(source, reason);
	}
}
