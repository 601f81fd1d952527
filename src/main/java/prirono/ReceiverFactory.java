/*
 * checkReceiver always returns ri unchanged; an untrusted handle only adds a lookup of the
 * originator's FILTER property, which does not affect the result.
 */
package prirono;

public final class ReceiverFactory extends ChannelReceiver
{
	protected ReceiverFactory()
	{
		super(null, null);
	}

	public static ConnectionHandle checkReceiver(AttributeHolder originator, ConnectionHandle ri)
	{
		final boolean isUntrustedUpdates = ri.isUntrusted();
		if (isUntrustedUpdates)
		{
			// the filter is looked up but not used
			FilterRef filter = (FilterRef) originator.getProperty(Property.FILTER);
		}
		return ri;
	}

}
