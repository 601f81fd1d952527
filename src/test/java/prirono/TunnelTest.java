/*
 * Tests the HTTP tunnel. The first test drives HttpHeaderReader by hand over a NullChannel,
 * writing a response straight into its buffer and checking the header, body and end states. The
 * other tests start a local origin server on a daemon thread and bind a tunnel port from PORTS to
 * it with ConnectTask2. They then act as a player with a plain blocking socket, sending a GET to
 * the tunnel's local port and parsing the reply bytes themselves. The origin echoes the Host it
 * received, so the tests can see how the tunnel rewrote the request.
 */
package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import prirono.util.OctoBuffer;

public class TunnelTest {

    @Test(timeout = 10000)
    public void readsResponseHeaderThenBodyThenEnd() {
        SyncTSComponent c = SyncTSComponent.create(new CoreCycleTest.TestContext(), "tunnel", 0);
        // The reader reads from a NullChannel, so all of its input comes from bytes written
        // directly into its buffer through getBuffer.
        HttpHeaderReader r = new HttpHeaderReader(new NullChannel(c, CloseReason.SCHEDULED, null, null), false);
        final java.util.List<TerminalError> told = new java.util.ArrayList<TerminalError>();
        // parent collects every result the reader reports, so the test can check it is told
        // exactly once.
        r.parent = new ResultListener() {
            public void onClosed() {}
            public void onResult(TerminalError error) { told.add(error); }
        };
        HttpHeaderReader.getBuffer(r).writeBytes("HTTP/1.1 404 Not Found\r\nContent-Length: 2\r\n\r\nok".getBytes());

        HttpResponseHeader h = (HttpResponseHeader) r.readNext(false);
        assertEquals(404, h.getStatusCode());
        // State 1 lasts while the 2-byte body given by Content-Length is still unread.
        assertEquals(1, r.getState());
        OctoBuffer body = new OctoBuffer();
        assertEquals(2, r.read(body));
        assertEquals("ok", new String(body.toByteArray()));
        // After the two bytes the body is done: read returns -1 and the state goes back to 0.
        assertEquals(-1, r.read(body));
        assertEquals(0, r.getState());

        // The connection reports its end: the reader ends too and the parent is told once.
        assertEquals(-1, HttpHeaderReader.fillBuffer(r, 10));
        // A second fill after the end still returns -1 and must not report a second result.
        assertEquals(-1, HttpHeaderReader.fillBuffer(r, 10));
        // State 2 is the state after the connection ended.
        assertEquals(2, r.getState());
        assertEquals(1, told.size());
    }

    /** Local ports of the tunnels, from the range PrironoSystem binds them in. */
    private static final PortAllocator PORTS = new PortAllocator("127.0.0.1", 9000, 9100);

    /**
     * A loopback origin: a playlist (.m3u8) naming a segment on this server by host name, and
     * segments (.ts) of 2000 bytes, each with a Content-Length; it answers one request per
     * connection and echoes the Host header it got in an X-Host header.
     */
    private static ServerSocket startOrigin() throws IOException {
        // Backlog of 50, bound to loopback only.
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        final Thread thread = new Thread(() -> {
            try {
                // The loop ends only when accept throws, which happens once the ServerSocket is
                // closed.
                while (true) {
                    // Closing each socket after one reply is what limits the server to one request
                    // per connection.
                    try (Socket s = server.accept()) {
                        final String request = new String(readUntil(s.getInputStream(), "\r\n\r\n"), "ISO-8859-1");
                        // (?s) lets .* span line breaks, so the regex keeps only the Host header's
                        // value out of the whole request.
                        final String host = request.replaceAll("(?s).*\r\nHost: ([^\r]*).*", "$1");
                        final boolean playlist = request.startsWith("GET /live.m3u8 ");
                        // A segment is 200 copies of 0123456789, 2000 characters. ISO-8859-1
                        // writes each character as one byte, so Content-Length equals
                        // body.length().
                        final String body = playlist ? "#EXTM3U\nhttp://localhost:" + server.getLocalPort() + "/seg1.ts\n"
                                : new String(new char[200]).replace("\0", "0123456789");
                        final OutputStream out = s.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + (playlist ? "application/vnd.apple.mpegurl" : "video/MP2T")
                                + "\r\nX-Host: " + host + "\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes("ISO-8859-1"));
                        out.flush();
                    }
                }
            } catch (IOException closed) {
            }
        });
        // As a daemon, the thread never keeps the JVM alive if a test fails before closing the
        // server.
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /** Reads up to and with the end marker. */
    private static byte[] readUntil(InputStream in, String end) throws IOException {
        final ByteArrayOutputStream got = new ByteArrayOutputStream();
        while (!new String(got.toByteArray(), "ISO-8859-1").endsWith(end)) {
            // Bytes are read one at a time so nothing past the marker is consumed; the body that
            // follows stays in the stream for the caller.
            final int b = in.read();
            if (b < 0) throw new IOException("ended before " + end);
            got.write(b);
        }
        return got.toByteArray();
    }

    /** Sends a GET to the tunnel's local port, as a player would once it is listening. */
    private static Socket get(PortBinding binding, String path) throws Exception {
        Socket s = null;
        // The tunnel starts listening asynchronously, so the connect is retried every 100 ms and
        // abandoned after 100 retries, about ten seconds.
        for (int i = 0; s == null; i++) {
            try {
                s = new Socket("127.0.0.1", binding.getEndpoint().port());
            } catch (IOException notYet) {
                if (i == 100) throw notYet;
                Thread.sleep(100);
            }
        }
        // A read that gets no data fails after five seconds instead of hanging until the test
        // timeout.
        s.setSoTimeout(5000);
        // The Host header carries the local endpoint, so the X-Host echo shows whether the tunnel
        // replaced it.
        s.getOutputStream().write(("GET " + path + " HTTP/1.1\r\nHost: " + binding.getEndpoint() + "\r\n\r\n").getBytes("ISO-8859-1"));
        return s;
    }

    @Test(timeout = 30000)
    public void aRequestThroughTheTunnelsLocalPortReachesTheServerAndItsReplyComesBackChunked() throws Exception {
        final ServerSocket origin = startOrigin();
        final PortBinding binding = PORTS.allocate("localhost", origin.getLocalPort());
        final ConnectTask2 tunnel = new ConnectTask2(NetworkTest.startComponent("tunnel"), new PortBinding[] { binding });
        tunnel.start();

        try (Socket s = get(binding, "/seg1.ts")) {
            final String header = new String(readUntil(s.getInputStream(), "\r\n\r\n"), "ISO-8859-1");
            assertTrue(header, header.startsWith("HTTP/1.1 200 OK\r\n"));
            // The request reached the origin named by its remote host, not by the local port.
            assertTrue(header, header.contains("X-Host: localhost:" + origin.getLocalPort() + "\r\n"));
            // A segment's length is dropped for chunks, which end with an empty chunk.
            assertTrue(header, header.contains("Transfer-Encoding: chunked\r\n"));
            assertTrue(header, !header.contains("Content-Length"));
            final StringBuilder body = new StringBuilder();
            // Each chunk begins with its size in hex on its own line. The loop stops at the size-0
            // chunk that ends the body.
            for (int size; (size = Integer.parseInt(new String(readUntil(s.getInputStream(), "\r\n"), "ISO-8859-1").trim(), 16)) > 0; ) {
                // size + 2 also reads the CRLF that ends each chunk's data; the append then cuts
                // it off.
                final byte[] chunk = new byte[size + 2];
                // read may return fewer bytes than asked, so the loop runs until the array is
                // full.
                for (int n = 0; n < chunk.length; ) n += s.getInputStream().read(chunk, n, chunk.length - n);
                body.append(new String(chunk, 0, size, "ISO-8859-1"));
            }
            assertEquals(new String(new char[200]).replace("\0", "0123456789"), body.toString());
        }
        // getSentCount equals the 2000-byte segment body.
        assertEquals(2000, tunnel.getSentCount());
        origin.close();
    }

    @Test(timeout = 30000)
    public void aPlaylistReplyIsRewrittenToTheLocalPortWithItsNewLength() throws Exception {
        final ServerSocket origin = startOrigin();
        final PortBinding binding = PORTS.allocate("localhost", origin.getLocalPort());
        new ConnectTask2(NetworkTest.startComponent("tunnel"), new PortBinding[] { binding }).start();

        try (Socket s = get(binding, "/live.m3u8")) {
            final String header = new String(readUntil(s.getInputStream(), "\r\n\r\n"), "ISO-8859-1");
            // The expected body has the origin's localhost:port replaced by the tunnel's local
            // endpoint, so its length differs from what the origin sent.
            final String body = "#EXTM3U\nhttp://" + binding.getEndpoint() + "/seg1.ts\n";
            // The rewritten playlist keeps a Content-Length, recomputed for the new body, unlike
            // the chunked segment.
            assertTrue(header, header.contains("Content-Length: " + body.length() + "\r\n"));
            final byte[] got = new byte[body.length()];
            for (int n = 0; n < got.length; ) n += s.getInputStream().read(got, n, got.length - n);
            assertEquals(body, new String(got, "ISO-8859-1"));
        }
        origin.close();
    }
}
