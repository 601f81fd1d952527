package prirono;

import java.io.IOException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

import prirono.collect.util.Collection;
import prirono.collect.util.RingList;

/**
 * Selector backed by a java.nio Selector. A closed instance cannot be used again.
 */
public final class SelectorImpl extends AbstractSelector
{

	SelectorImpl(final SocketFactory config, final Selector sel)
	{
		super(config);
		this.selector = sel;
	}

	private boolean closed = false;
	private boolean selecting = false;

	final Selector selector;

	@Override
	public Collection select(long maxSleepTime) throws IOException
	{
		try
		{
			// A closed selector cannot be reused, so select throws instead.
			if (this.closed)
				throw new SelectorClosedException();

			try
			{
				this.selecting = true;
				selector.select(maxSleepTime);

				// close() may have been called while selecting
				if (this.closed)
					throw new SelectorClosedException();
			} finally
			{
				// The flag is cleared on every path, so a later close does not call wakeup on a
				// selector that is not selecting.
				this.selecting = false;
			}
			return collectSelected();
		} catch (IOException e)
		{
			// If there was a problem during select, we should NOT
			// wakeup() this selector again, so we close it instead.
			close();
			throw e;
		}catch(ClosedSelectorException e)
		{
			// The nio exception is turned into this class's own closed exception after the
			// selector is closed.
			close();
			throw new SelectorClosedException();
		}
	}

	@Override
	public void close()
	{
		try
		{
			if (!this.closed)
			{
				this.closed = true;
				// Wakes a thread blocked in select, so it sees closed and throws.
				if (selecting)
					this.selector.wakeup();
				// A close failure is logged and not thrown, and the selector stays marked closed.
				selector.close();
			}
		} catch (IOException e)
		{
			Log2.logMessage((Object) ("When closing selector: " + e), (String) null, 138, "nio");
		}
	}

	private Collection collectSelected() throws IOException
	{
		Set s = selector.selectedKeys();
		if (s == null)
		{
			Log2.log("selectedKeys is null!", 138, "nio");
			throw new IOException("Selected keys are null");
		}
		Object[] os = s.toArray();
		for (int i = 0; i < os.length; i++)
		{
			// The keys are replaced in place by their attachments, so callers get attachments, not
			// keys.
			os[i] = ((SelectionKey) os[i]).attachment();
		}
		s.clear(); // empty selected, or these events will keep coming.
		return new RingList(os, false);
	}

	@Override
	public AbstractSelector wakeup()
	{
		// Calling wakeup after close has no effect.
		if (!this.closed)
		{
			this.selector.wakeup();
		}
		return this;
	}

}
