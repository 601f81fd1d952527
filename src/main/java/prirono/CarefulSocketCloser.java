/*
 * Closes a connection gracefully by first announcing the close, then discarding incoming data
 * until the peer's end of stream arrives. If end of stream is already waiting, the socket closes
 * at once. Otherwise a 180000 ms timeout task and a ready callback are armed to carry on later.
 * Channels that are not PeerConnection are closed directly.
 */
package prirono;

public final class CarefulSocketCloser
{
  private static final TerminalError finTimeoutMarker = new TerminalError("CarefulSocketCloser waited in vain for FIN");

  /**
   * Each pass clears the buffer and reads at most 10000 bytes, or fewer if the capacity is
   * smaller. A count of zero means nothing is waiting, so it returns false. A negative count means
   * end of stream, so it closes the socket and returns true. Positive counts loop again.
   */
  private static boolean waitForFin(PeerConnection socket, prirono.util.OctoBuffer buffer)
  {
    while (true)
    {
      buffer.clear();
      int cnt = socket.read(buffer, Math.min(10000, buffer.capacity()));

      if (cnt == 0) return false;
      if (cnt < 0) {
        socket.close();
        return true;
      }
    }
  }

  public static void close(PeerConnection stream, prirono.util.OctoBuffer userBuffer) {
    stream.prepareClose();
    // A failed stream is left as prepareClose set it, without draining or scheduling anything.
    if (!stream.isFailed())
    {
      // End of stream has not arrived yet. The timeout is scheduled and wrapped as the stream's
      // cancel handle before the ready callback, which carries the same buffer, is installed.
      if (!waitForFin(stream, userBuffer)) {
        SyncTSComponent component = stream.getContext();
        TimeoutTask task = new TimeoutTask(stream);
        component.scheduleAfter(180000L, task);
        stream.setCancelHandle(component.wrapTask(task));
        component.startWith(stream);
        stream.setReadyCallback(new ReadyCallback(stream, userBuffer));
      }
    }
  }

  public static void closeQuietly(WritableChannel stream)
  {
    if ((stream instanceof PeerConnection))
      close((PeerConnection)stream, new prirono.util.OctoBuffer());
    else
      stream.close();
  }

  public static void closeWith(WritableChannel stream, prirono.util.OctoBuffer notification)
  {
    if ((stream instanceof PeerConnection)) {
      close((PeerConnection)stream, notification);
    } else {
      stream.prepareClose();
      stream.close();
    }
  }

  static boolean tryClose(PeerConnection stream, prirono.util.OctoBuffer userBuffer) {
    return waitForFin(stream, userBuffer);
  }
  static TerminalError getMarker() {
    return finTimeoutMarker;
  }
}
