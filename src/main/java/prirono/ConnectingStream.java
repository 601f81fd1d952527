/*
 * A stream that waits for a peer connection, drains any queued bytes into it, then records the
 * connection and runs the tasks registered with whenDone. connect writes whatever the connection
 * accepts right away. If bytes remain on a live connection, an OperationWrite is started to send
 * them and a ConnectFinisher is scheduled on that write. Both constructors also schedule the done
 * registry on the stream itself, so waiting tasks run whether the stream connects first or shuts
 * down first.
 */
package prirono;

import prirono.util.ByteSource;
import prirono.util.OctoBuffer;

public class ConnectingStream extends AbstractStream implements ConnectionListener {
   private ByteSource buffer;
   private PeerConnection connection;
   /** Run once the stream has its connection, or has shut down without one. */
   private final RunnableRegistry done = new RunnableRegistry();

   public final void connect(PeerConnection conn) {
      if(this.buffer != null) {
         // Write as much of the queued data as the connection accepts right away
         while(!this.buffer.isEmpty() && conn.write(this.buffer) > 0) {
         }

         // Here the method returns without setting connection or running the done tasks, so
         // isConnected stays false for now.
         if(!this.buffer.isEmpty() && conn.isConnected()) {
            OperationWrite write = new OperationWrite(conn, this.buffer);
            write.start();
            write.schedule(new ConnectFinisher(this, write, conn));
            return;
         }
      }

      this.connection = conn;
      this.shutdownTarget(conn);
      this.done.run();
   }

   /** Runs task once the stream is connected or has shut down; at once if it already is. */
   public final void whenDone(Runnable task) {
      this.done.enqueue(task);
   }

   public final boolean isConnected() {
      return this.connection != null && this.connection.isConnected();
   }

   @Override
   public final void onConnected(OctoBuffer streamdata1, PeerConnection peerconnection) {
      if(streamdata1 != null) {
         Asserts.check(false, "prirono.socket3.stream.ConnectingStream.java(ConnectingStream.java:115)");
      }

      // A peer that is not yet connected passes its status to this stream through takeOverStatus
      // with the reason "created".
      if(peerconnection.isConnected()) {
         this.connect(peerconnection);
      } else {
         this.takeOverStatus(peerconnection, "created");
      }
   }

   public ConnectingStream(NetContext ctx, SpecNode circuit, ByteSource buffer) {
      super(ctx, circuit);
      this.buffer = buffer;
      schedule(this.done);
   }

   static PeerConnection getConnectionOf(ConnectingStream input) {
      return input.connection;
   }

   public static ConnectingStream create(NetContext context, SpecNode stream, Versioned cause) {
      ConnectingStream connectingStream = new ConnectingStream(context, stream);
      connectingStream.shutdownWithReason(cause);
      return connectingStream;
   }

   public static ConnectingStream create(NetContext context, SpecNode stream, int shutdownCode) {
      return create(context, stream, ReasonFactory.reasonForCode(shutdownCode));
   }

   public ConnectingStream(NetContext ctx, SpecNode circuit) {
      super(ctx, circuit);
      schedule(this.done);
   }

   static void connectWith(ConnectingStream connectingStream, TaskScheduler messageTarget) {
      connectingStream.shutdownTarget(messageTarget);
   }

   static AttributeHolder getStream(ConnectingStream input) {
      return input.attributes;
   }

   public final PeerConnection getConnection() {
      return this.connection;
   }

   static void setConnectionOf(ConnectingStream input, PeerConnection connection) {
      input.connection = connection;
      input.done.run();
   }
}
