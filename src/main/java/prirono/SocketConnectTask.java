/*
 * A Runnable that reports to the header reader's parent, unless the reader has stopped. The result
 * is a reason built from the reader's channel under the label "socket".
 */
package prirono;

public class SocketConnectTask implements Runnable {

	final HttpHeaderReader owner;

	@Override
	public void run() {
		if (!HttpHeaderReader.isStopped(owner)) {
			owner.parent.onResult(HttpHeaderReader.reasonFor(owner, HttpHeaderReader.getChannel(owner),
					"socket"));
		}
	}

	SocketConnectTask(HttpHeaderReader parent) {
		this.owner = parent;
	}
}
