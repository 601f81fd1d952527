/*
 * Common status bookkeeping for objects that can be shut down: a status code starting at 10000
 * plus a reason object. Running, shut-down and finished (40001) are all derived from the code.
 * Subclasses implement shutdown(code, reason) and record the outcome through setStatus, which
 * checks that 40001 is paired with NoReason and only with it. Helpers turn a cause into a shutdown
 * call, cache a TerminalError for children and forward stops to other targets. onResult and
 * onClosed both end in shutdownWithReason.
 */
package prirono;

public abstract class ShutdownBase extends AbstractFinisher implements
		ShutdownStatus {

	private Object reason;
	TerminalError childStatus;
	protected int statusCode = 10000;

	/**
	 * Prefers the CloseReason for the code. When none is known, it falls back to the code's text
	 * description.
	 */
	static final Object defaultReason(int code) {
		Object known = CloseReason.forCode(code);
		return known == null ? StatusMessages.describe(code) : known;
	}

	protected final boolean shutdownWithReason(Versioned cause) {
		boolean result;
		// A null cause is logged and becomes code 40025 with the text "(null)".
		if (cause == null) {
			Log2.log(this + " tries to shut down with a null reason!", 5, "ShtdnComn");
			result = this.shutdown(40025, "(null)");
		} else {
			result = this.shutdown(cause.getKind(), cause.getPayload());
		}

		return result;
	}

	@Override
	public Object getData() {
		return this.reason;
	}

	protected final void setStatus(int code, Object newReason) {
		int one = 1;
		// Violations are only logged through Asserts. The code and reason are stored anyway.
		if (!StatusMessages.isShutdownCode(code)) {
			Asserts.assertLogged(false, "prirono.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:71)");
		}

		if (newReason == null) {
			Asserts.assertLogged(false, "prirono.syncexec2.shutdown.ShutdownCommon.java(ShutdownCommon.java:72)");
		}

		// Success (40001) must go together with the "no reason" marker, and only with it
		if ((code == 40001 ? 1 : 0) != (newReason != NoReason.INSTANCE ? 0 : one)) {
			Asserts.assertLogged(false,
					"Code = " + code + "; reason=" + newReason + " ["
							+ newReason.getClass().getCanonicalName() + "] for " + this);
		}

		this.reason = newReason;
		this.statusCode = code;
	}

	protected final boolean takeOverStatus(ShutdownStatus source, String label) {
		boolean result;
		// Returns false without copying anything when this object is already shut down.
		if (this.isShutDown()) {
			result = false;
		} else {
			int code = source.getCode();
			Object sourceReason = source.getData();
			// A null reason means the source is still running. Its status text is used instead,
			// with code 40025.
			if (sourceReason == null) {
				sourceReason = source.getStatus();
				Log2.log("Attempt to take over status from running object (" + label + ": " + sourceReason + ") for " + this, 5, "ShtdnComn");
				code = 40025;
			}

			// The reason is wrapped in a ReasonLabeled naming the source, unless the label is
			// empty or the reason is NoReason. That way a success stays recognisable as NoReason.
			result = this.shutdown(code, label != null && label.length() != 0 && sourceReason != NoReason.INSTANCE ? new ReasonLabeled(source, label) : sourceReason);
		}

		return result;
	}

	protected final void propagateStop(MessageTarget target, TerminalError error) {
		// ResultCallback2 targets always get the event, with a "recursively" prefix. Other targets
		// are told only while they are still running.
		if (target != null) {
			if (target instanceof ResultCallback2) {
				((ResultCallback2) target).onEvent(error.withPrefix("nevermind (recursively) ", this));
			} else if (target.isRunning()) {
				target.onResult(error.withPrefix("nevermind ", this));
			}

		}
	}

	@Override
	public String getStatus() {
		// Reason text takes priority over the code's description.
		String status = this.reason != null ? this.reason.toString() : StatusMessages.describe(this.statusCode);
		return status;
	}

	protected final TerminalError getChildStatus() {
		// Computed once and cached. If this is called while still running, it logs and caches
		// STOP_CALLED, and keeps returning that afterwards.
		if (this.childStatus == null) {
			if (this.reason == null) {
				Log2.log("Attempt to stop a child while we're still running", 5, "ShtdnComn");
				this.childStatus = TerminalError.STOP_CALLED.forTarget(this);
			} else {
				this.childStatus = TerminalError.of(this, this.reason);
			}
		}

		return this.childStatus;
	}

	@Override
	public void onResult(TerminalError error) {
		this.shutdownWithReason(error);
	}

	@Override
	public final boolean isRunning() {
		return StatusMessages.isRunningCode(this.statusCode);
	}

	@Override
	public final boolean isFinished() {
		// Only the success code 40001 counts as finished, not any other shutdown code.
		return this.statusCode == 40001;
	}

	@Override
	public final int getCode() {
		return this.statusCode;
	}

	@Override
	public final boolean isShutDown() {
		return StatusMessages.isShutdownCode(this.statusCode);
	}

	protected final boolean shutdownWithDefault(int code) {
		return this.shutdown(code, defaultReason(code));
	}

	protected abstract boolean shutdown(int code, Object reason);
}
