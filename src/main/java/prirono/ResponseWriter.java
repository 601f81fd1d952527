/*
 * Acts on each readable event by the reader's state: 0 reads a header and echoes it back,
 * continuing or aborting by the codec's verdict; 1 either writes a rejected header with a
 * generated body, or rewrites it for chunked transfer and tunnels the body; 2 finishes and closes.
 * Nothing happens once the owner is done.
 */
package prirono;

import prirono.util.OctoBuffer;

/**
 * Handles a response header read from the queue: relays it, replaces it
 * with a rejection, or tunnels the body as chunked data.
 */
public final class ResponseWriter implements ReadHandler
{
	final SocksConnectTask owner;
	private final Runnable onContinue;
	private final Runnable onAbort;
	private PeerConnection connection;
	private HttpHeaderReader queue;
	private Runnable doneTask;
	private ProtocolFilter codec;
	private HttpHeader current;

	public ResponseWriter(final SocksConnectTask owner, 
			final PeerConnection connection,
			final HttpHeaderReader queue, 
			final Runnable doneTask,
			final ProtocolFilter codec)
	{
		this.owner = owner;
		onContinue = new ContinueCallback(this);
		onAbort = new AbortCallback(this);
		this.connection = connection;
		this.queue = queue;
		this.doneTask = doneTask;
		this.codec = codec;
	}

	@Override
	public void onReadable()
	{
		if (!owner.isDone())
		{
			switch (queue.getState())
			{
			case 0:
				current = queue.readNext(false);
				
				if (current != null)
				{
					if (codec.isEcho(current))
					{
						// The verdict is fixed before the write starts and is handed to the
						// callback that is scheduled on the write.
						Runnable r = (codec.accept(current)) ? onContinue : onAbort;
	
						// Write the header back.
						queue.unsetReadHandler(this);
						final OperationWrite reply = new OperationWrite(connection, current.toBuffer(), false);
						SocksConnectTask.attachOp(owner, reply);
	
						reply.schedule(new OperationCallback(r, SocksConnectTask.readQueueOf(owner), reply));
						reply.start();
					}
				}
				break;
	
			case 1:
				if (codec.isRejected(current))
				{
					final String content = codec.describe(current, queue, this, onAbort, connection);
					// A null description writes nothing and leaves this object registered as the
					// read handler.
					if (content != null)
					{
						// The length counts the bytes of content.getBytes() in the default
						// charset, the same bytes written below.
						current.setContentLength(content.getBytes().length);
		
						// Write the header followed by the content.
						queue.unsetReadHandler(this);
						final OctoBuffer full = new OctoBuffer();
						full.writeBytes(current.toByteArray());
						full.writeBytes(content.getBytes());
						final OperationWrite reply = new OperationWrite(connection, full, false);
						SocksConnectTask.attachOp(owner, reply);
						reply.schedule(onAbort);
						reply.start();
					}
				}
				else
				{
					queue.unsetReadHandler(this);
		
					// Rewrite the header for a chunked HTTP/1.1 reply without a content length.
					HttpResponseHeader er = (HttpResponseHeader) current;
					// Content-Length is removed because a chunked HTTP body must not also declare
					// a length.
					er.removeHeader(HttpHeaderName.CONTENT_LENGTH);
					er.addHeader(HttpHeaderName.TRANSFER_ENCODING, "chunked");
					er.setProtocol("HTTP/1.1");
		
					TunnelBodyWriter reply = new TunnelBodyWriter(this, current.toBuffer(), connection, onAbort, true);
					SocksConnectTask.attachOp(owner, reply);
		
					// Now the final step is to start a tunnel
					CountingChannel inner = new CountingChannel(queue, SocksConnectTask.readQueueOf(owner));
					// The reader is wrapped twice, the inner layer tied to the owner's read queue
					// and the outer to its write queue, and the tunnel copies from the outer layer
					// into the chunked writer.
					CountingChannel outer = new CountingChannel(inner, SocksConnectTask.writeQueueOf(owner));
		
					OperationTunnel toClient = new OperationTunnel(outer, reply);
		
					toClient.autoFlush = false;
					SocksConnectTask.attachOp(owner, toClient);
					toClient.start();
				}
				break;
			case 2:
				// The done task runs before the handler is removed and the connection is closed.
				doneTask.run();
				queue.unsetReadHandler(this);
				connection.close();
				break;
			}
		}
	}
	
	static HttpHeaderReader queueOf(ResponseWriter v)
	{
		return v.queue;
	}
	
	static Runnable doneTaskOf(ResponseWriter v)
	{
		return v.doneTask;
	}

	static PeerConnection connectionOf(ResponseWriter v)
	{
		return v.connection;
	}
	
	static void setCurrent (ResponseWriter v, HttpHeader current)
	{
		v.current = current;
	}
}
