package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * Session factory that exposes a fixed XML view and always
 *  returns the default failure link.
 */
public final class ViewProvider implements SessionFactory {

	private final XmlNodeView view;

	@Override
	public XmlNodeView toXmlView() {
		return view;
	}

	/**
	 * The view is stored as given.
	 */
	public ViewProvider(XmlNodeView base) {
		view = base;
	}

	@Override
	public InputLink createSession(SyncTSComponent parent, SystemOwner dp) {
		return FailureOp.DEFAULT;
	}
}
