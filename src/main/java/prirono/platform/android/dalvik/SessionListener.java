/*
 * Builds each session handler the native client asks for on its launcher connection. Every call
 * returns a new DalvikConnection bound to the held session, its component and its notifier.
 */
package prirono.platform.android.dalvik;

import prirono.client.SessionFactory;
import prirono.client.XmlSession;
import prirono.collect.util.MapCollection;

/**
 * Makes the handler of each session the native client opens on its launcher connection.
 */
final class SessionListener implements SessionFactory {
	private final DalvikSession session;

	SessionListener(DalvikSession session) {
		this.session = session;
	}

	@Override
	public XmlSession create(String type, MapCollection properties) {
		return new DalvikConnection(session, session.component, DalvikSession.getNotifier(session));
	}
}
