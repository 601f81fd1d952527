/*
 * A shutdown group node under owner; when it completes, it passes its children's status to
 * target.onResult.
 */
package prirono;

/**
 * A node of owner that shuts target down once it has itself shut down.
 */
final class ShutdownWrapper extends ShutdownGroup {
	private final SyncTSComponent target;

	ShutdownWrapper(SyncTSComponent owner, SyncTSComponent target) {
		super(owner);
		this.target = target;
	}

	@Override
	protected void onCompleted() {
		target.onResult(getChildStatus());
	}
}
