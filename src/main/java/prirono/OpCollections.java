/*
 * Delivers one terminal reason to every element of a collection or array, casting each one to
 * ResultListener; the stop variants pass STOP_CALLED.
 */
package prirono;

import prirono.collect.util.Collection;
import prirono.collect.util.IIterator;

/**
 * Facade that simplifies operations on collections of result listeners.
 */
public final class OpCollections
{
	public static void applyAll(final Collection opList, final TerminalError reason)
	{
		final IIterator iterator = opList.iterator();
		// An element that is not a listener throws ClassCastException, and the listeners after it
		// are not called.
		while (iterator.hasNext())
			((ResultListener) iterator.next()).onResult(reason);
	}
	
	public static void applyAllArray (final Object[] opList, final TerminalError reason)
	{
		for (int i = 0; i < opList.length; i++)
			((ResultListener) opList[i]).onResult(reason);
	}

	public static void stopAll (final Collection opList)
	{
		applyAll(opList, TerminalError.STOP_CALLED);
	}

	public static void stopAllArray (final Object[] opList)
	{
		applyAllArray(opList, TerminalError.STOP_CALLED);
	}
}
