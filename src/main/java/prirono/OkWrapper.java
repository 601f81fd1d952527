package prirono;

/**
 * Component built on a secondary component that also keeps a reference
 * to a primary component.
 */
public class OkWrapper extends StartableComponent
{
	final SyncTSComponent primary;

	/**
	 * @param primary primary component
	 * @param secondary component passed to the base class
	 */
	OkWrapper (final SyncTSComponent primary, final SyncTSComponent secondary)
	{
		super(secondary);
		this.primary = primary;
	}
}
