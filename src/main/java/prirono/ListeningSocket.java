/*
 * Server socket registered with a TcpSelector that hands out accepted connections as TcpChannel
 * objects bound to the same selector.
 */
package prirono;

import java.io.IOException;

public final class ListeningSocket extends TcpSocket
{
  final TcpSelector owner;
  private ServerEndpoint source;

  ListeningSocket(TcpSelector owner, ServerEndpoint source)
    throws IOException
  {
    super(owner, source);
    this.owner = owner;
    this.source = source;
  }

  @Override
  public String toString() {
    return "ListeningSocket:" + this.source;
  }

  /**
   * Returns null when the endpoint has no pending connection, so callers must expect null. Each
   * accepted endpoint is wrapped with the flag true.
   */
  public PeerConnection accept() throws IOException {
    ClientEndpoint accepted = this.source.nextAccepted();
    if (accepted == null) return null;
    return new TcpChannel(this.owner, accepted, true);
  }

  public IpEndpoint getAddress() {
    return this.source.endpoint();
  }
}
