/*
 * Forwards pull session progress to the stream session and drops reports of totals.
 */
package prirono.stream;

import prirono.ProgressListener;

/**
 * Passes the progress its pull session reports to the progress listener of a stream session.
 */
final class SessionListenerImpl implements ProgressListener {
	private final AbstractStreamSession session;

	SessionListenerImpl(AbstractStreamSession session) {
		this.session = session;
	}

	/**
	 * Totals are ignored; only per-mille progress is passed on, unchanged.
	 */
	@Override
	public void reportTotal(int total) {
	}

	@Override
	public void onProgress(int permille) {
		AbstractStreamSession.reportProgress(session, permille);
	}
}
