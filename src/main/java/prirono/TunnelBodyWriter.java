/*
 * Chunked writer that, once finished, starts a write of its buffer on the tunnel's connection and
 * then runs onDone.
 */
package prirono;

import prirono.util.OctoBuffer;

public final class TunnelBodyWriter extends ChunkedWriter {
	final ResponseWriter tunnel;
	private Runnable onDone;
	
	public TunnelBodyWriter(ResponseWriter tunnel,OctoBuffer buf,Scheduler sched,Runnable onDone, boolean chunked) {
		super(buf,sched,chunked,-1);
		this.tunnel = tunnel;
		this.onDone = onDone;
	}
	
	@Override
	public String toString() {
		return "TunnelBodyWriter";
	}
	
	@Override
	protected void onFinished() {
			// The write is started before onDone runs, so the callback sees it already under way.
			OperationWrite write = new OperationWrite(ResponseWriter.connectionOf(tunnel),buffer,false);
			shutdownTarget(write);
			write.start();
            onDone.run();
	}
}
