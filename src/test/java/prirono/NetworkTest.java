/*
 * Tests the networking layer, from pure parsing up to live loopback sockets. The HTTP reader and
 * SocketInterest tests feed bytes or ready flags by hand and check each state. The selector test
 * drives real NIO channels through registrations. The other tests start a SyncTSComponent and pass
 * work to it with scheduleFromAnyThread, because lookups, tasks and connection operations are
 * created and run on the component's thread. Results come back through latches or blocking queues
 * that the JUnit thread waits on with a timeout, so a lost callback fails the test instead of
 * hanging it.
 */
package prirono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ServerSocketChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import prirono.collect.util.Collection;
import prirono.collect.util.HashMap;
import prirono.collect.util.MapSet;
import prirono.util.DecodingException;
import prirono.util.OctoBuffer;

public class NetworkTest {

    @Test(timeout = 20000)
    public void httpMessageReaderSplitsHeadersFromBodies() throws Exception {
        OctoBuffer in = new OctoBuffer(1024);
        // true builds a request reader; the response reader below passes false. The 100 is the
        // limit that the 200-byte header further down runs into.
        HttpMessageReader requests = new HttpMessageReader(in, true, 100);
        in.writeBytes("GET /ms2/t1/a?prepareonly=true HTTP/1.1\r\nContent-Length: 5\r\n\r".getBytes("UTF-8"));
        // The terminator is split across reads: nothing is parsed until the blank line is whole.
        assertNull(requests.readHeader(false));
        in.writeBytes("\nhelloGET / HTTP/1.0\r\n\r\n".getBytes("UTF-8"));
        HttpHeader first = requests.readHeader(false);
        assertEquals("HTTP/1.1", first.getProtocol());
        assertEquals(5, first.getContentLength());
        OctoBuffer body = new OctoBuffer(16);
        // readBody copies only the header's Content-Length of 5 bytes, leaving the next request in
        // the input. It then returns -1 at the body's end.
        assertEquals(5, requests.readBody(body, 100));
        assertArrayEquals("hello".getBytes("UTF-8"), body.readBytes2(5));
        assertEquals(-1, requests.readBody(body, 100));
        // A request without length or chunking has no body, so the next header follows at once.
        assertEquals("HTTP/1.0", requests.readHeader(false).getProtocol());
        // State 0 is the state seen after each complete message.
        assertEquals(0, requests.getState());

        OctoBuffer replies = new OctoBuffer(1024);
        HttpMessageReader responses = new HttpMessageReader(replies, false, 100);
        replies.writeBytes("HTTP/1.1 304 Not Modified\r\nETag: x\r\n\r\n".getBytes("UTF-8"));
        // A 304 response never carries a body, so the reader is back in state 0 right after a
        // header that has no Content-Length.
        assertEquals(304, ((HttpResponseHeader) responses.readHeader(false)).getStatusCode());
        assertEquals(0, responses.getState());

        // Two hundred zero bytes with no blank line exceed the limit, so the reader throws instead
        // of waiting for more input.
        replies.writeBytes(new byte[200]);
        try {
            responses.readHeader(false);
            fail("a header beyond the limit is refused");
        } catch (DecodingException expected) {
        }
    }

    @Test(timeout = 20000)
    public void selectorReturnsRegistrationsWithTheirReadyOperations() throws Exception {
        NioSocketFactory factory = new NioSocketFactory();
        AbstractSelector selector = factory.newSelector();
        // Port 0 lets the system pick a free port, which is read back through the channel below.
        ServerEndpoint server = factory.newServerSocket(new IpEndpoint(IpAddress.loopback, 0), true);
        server.setBlocking(false);
        Registration listening = server.register(selector);
        listening.attach("listener");
        // Interest 0x1 is accept, the only operation a listening socket supports.
        listening.setInterest(0x1);
        ServerSocketChannel ssc = ((ServerSocketAdapter) server).channel;
        Socket client = new Socket("127.0.0.1", ssc.socket().getLocalPort());

        // The pending connection makes only the listener ready. key() gives the attachment and
        // value() gives the ready operations.
        Collection ready = selector.select(5000);
        assertEquals(1, ready.size());
        Registration r = (Registration) ready.iterator().next();
        assertEquals("listener", r.key());
        assertEquals(0x1, r.value());

        SocketChannelAdapter accepted = new SocketChannelAdapter(ssc.accept(), true);
        accepted.setBlocking(false);
        Registration reading = accepted.register(selector);
        reading.attach("reader");
        reading.setInterest(0x4 | 0x1); // accept is not valid on a stream socket and is dropped
        // The listener is silenced so that the next select can only report the accepted socket.
        listening.setInterest(0);
        OutputStream out = client.getOutputStream();
        out.write(7);
        out.flush();
        // The client's byte makes the reader ready with 0x4 alone, which shows that 0x1 was
        // dropped from its interest.
        ready = selector.select(5000);
        r = (Registration) ready.iterator().next();
        assertEquals("reader", r.key());
        assertEquals(0x4, r.value());

        client.close();
        accepted.close();
        server.close();
        selector.close();
        try {
            selector.select(10);
            fail("a closed selector is not used again");
        } catch (SelectorClosedException expected) {
        }
    }

    @Test
    public void socketInterestRunsHandlersInOrderAndDropsOnesThatDidNothing() {
        final java.util.List<String> ran = new java.util.ArrayList<String>();
        final java.util.List<Integer> changes = new java.util.ArrayList<Integer>();
        // The override records every interest value, so the test can see which calls change it.
        final SocketInterest s = new SocketInterest(null) {
            @Override protected void onInterestChanged(int interest) { changes.add(interest); }
        };
        ReadHandler idle = new ReadHandler() {
            @Override public void onDrain() { ran.add("read"); }
        };
        // The write handler reports progress with addHandledFlags(0x8); the read handler reports
        // none.
        s.setWriteHandler(() -> { ran.add("write"); s.addHandledFlags(0x8); });
        s.setReadHandler(idle);
        s.setConnectHandler(() -> ran.add("connect"));
        s.setAcceptHandler(() -> ran.add("accept"));
        // -1 sets every ready bit, so all four handlers are due. They run in the order accept,
        // connect, read, write.
        s.setReadyOps(-1);
        s.runHandlers();
        assertEquals("[accept, connect, read, write]", ran.toString());
        // The read handler did not report progress and is dropped; the write handler stays.
        ran.clear();
        s.runHandlers();
        assertEquals("[accept, connect, write]", ran.toString());
        // Dropping the idle handler does not clear read interest, and no interest change is
        // recorded for it.
        assertTrue(s.isReadInterested());
        // Only the ready operations run.
        ran.clear();
        s.setReadyOps(0x2);
        s.runHandlers();
        assertEquals("[connect]", ran.toString());
        // After reset, read and write registrations are ignored.
        s.reset();
        s.setReadHandler(idle);
        assertFalse(s.isReadInterested());
        // Traced: setting the write handler gives 8, read adds 4 for 12, connect adds 2 for 14,
        // accept adds 1 for 15, and reset clears it to 0. The read handler set after the reset
        // adds nothing.
        assertEquals("[8, 12, 14, 15, 0]", changes.toString());
    }

    @Test(timeout = 20000)
    public void dnsLookupAndTaskSchedulerReportBackOnTheComponentThread() throws Exception {
        // The component runs on the test context, and the group it is started with is closed at
        // the end of the test.
        final SyncTSComponent c = SyncTSComponent.create(new CoreCycleTest.TestContext(), "dns", 0);
        final ShutdownGroup start = new ShutdownGroup(c);
        c.startWith(start);
        final MapSet names = new MapSet();
        names.add("127.0.0.1");
        names.add("nohost.invalid");
        final HashMap resolved = new HashMap();
        final CountDownLatch done = new CountDownLatch(1);
        final DnsLookup[] lookup = new DnsLookup[1];
        // DnsLookup is built and started on the component thread. Its completion callback counts
        // down the latch that the test thread waits on.
        c.scheduleFromAnyThread(() -> {
            lookup[0] = new DnsLookup(c, names, resolved);
            lookup[0].schedule(done::countDown);
            lookup[0].start();
        });
        assertTrue(done.await(15, TimeUnit.SECONDS));
        assertTrue(lookup[0].isFinished());
        // Only the literal address resolves. The name in the reserved .invalid domain fails and is
        // left out of the map.
        assertEquals(1, resolved.size());
        // Each entry holds an IpAddress array; for the literal, its first element equals
        // IpAddress.loopback.
        assertEquals(IpAddress.loopback, ((IpAddress[]) resolved.get("127.0.0.1"))[0]);
        assertFalse(resolved.containsKey("nohost.invalid"));

        // The task scheduler runs queued tasks in order, skips one stopped while queued, and the
        // pump goes on after it.
        final java.util.List<String> ran = new java.util.ArrayList<String>();
        final CountDownLatch third = new CountDownLatch(1);
        c.scheduleFromAnyThread(() -> {
            // Tasks are submitted on the component thread, and each submit returns a lifecycle
            // that the caller can stop.
            prirono.util.TaskScheduler tasks = new prirono.util.TaskScheduler(c, 1);
            tasks.submit(() -> ran.add("a"));
            ExtendedLifecycle second = tasks.submit(() -> ran.add("b"));
            tasks.submit(() -> { ran.add("c"); third.countDown(); });
            // b is stopped before the pump reaches it, so it never runs. c still runs, and its
            // latch tells the test that the queue drained past the stopped task.
            second.onResult(TerminalError.STOP_CALLED);
        });
        assertTrue(third.await(5, TimeUnit.SECONDS));
        assertEquals("[a, c]", ran.toString());
        start.onClosed();
    }

    /** A started component on the default client context, as PrironoSystem makes its event loop. */
    static SyncTSComponent startComponent(String name) {
        // Unlike the DNS test, this takes ConfigLoader.getDefault() as its context. The group
        // passed to startWith is not kept, so nothing closes the component afterwards.
        final SyncTSComponent c = SyncTSComponent.create(ConfigLoader.getDefault(), name, 0);
        c.startWith(new ShutdownGroup(c));
        return c;
    }

    @Test(timeout = 20000)
    public void socketsAcceptReadAndWriteOverLoopbackThroughTheSelectorThread() throws Exception {
        final SyncTSComponent c = startComponent("nio");
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        final ConnectionHandle[] listener = new ConnectionHandle[1];
        c.scheduleFromAnyThread(() -> {
            // Port 0 on loopback lets the system choose; the bound port is read back from
            // getAddress once listening.
            listener[0] = new TcpAddress(new IpEndpoint(IpAddress.loopback, 0)).buildInstance(c.getContext());
            // Each accepted connection reads five bytes and answers with them reversed.
            listener[0].setReceiver((initial, connection) -> {
                // The receiver is handed each new connection. OperationRead waits for exactly five
                // bytes before its callback runs.
                final OperationRead read = new OperationRead(connection, 5);
                read.schedule(() -> {
                    final OctoBuffer reply = new OctoBuffer();
                    // The five bytes are reversed as text, so hello is answered with olleh.
                    reply.writeBytes(new StringBuilder(read.getBuffer().contentAsString()).reverse().toString().getBytes());
                    new OperationWrite(connection, reply).start();
                });
                read.start();
            });
            // The first status event has to report the listener ready before the test reads its
            // address.
            listener[0].addStatusListener(() -> events.add("listening " + listener[0].isReady()));
        });
        assertEquals("listening true", events.poll(10, TimeUnit.SECONDS));
        final TcpAddress bound = (TcpAddress) listener[0].getAddress();
        // A port above 0 proves the system-chosen port was recorded.
        assertTrue(bound.address.port() > 0);

        c.scheduleFromAnyThread(() -> {
            // openSession starts the connect. whenDone runs once it completes, and only then are
            // the write and the five-byte read issued on the connection.
            final ConnectingStream stream = bound.openSession(c);
            stream.whenDone(() -> {
                final OctoBuffer out = new OctoBuffer();
                out.writeBytes("hello".getBytes());
                new OperationWrite(stream.getConnection(), out).start();
                final OperationRead answer = new OperationRead(stream.getConnection(), 5);
                answer.schedule(() -> events.add(answer.getCode() + " " + answer.getBuffer().contentAsString()));
                answer.start();
            });
        });
        // 40001 is the code the completed read reports, together with the reversed text.
        assertEquals("40001 olleh", events.poll(10, TimeUnit.SECONDS));
    }

    @Test(timeout = 20000)
    public void aRefusedConnectEndsTheStreamWithItsError() throws Exception {
        // Binding to port 0 and closing again yields a port with nothing listening, so the connect
        // is refused.
        final ServerSocket closed = new ServerSocket(0);
        final int port = closed.getLocalPort();
        closed.close();
        final SyncTSComponent c = startComponent("refused");
        final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
        c.scheduleFromAnyThread(() -> {
            final ConnectingStream stream = new TcpAddress(new IpEndpoint(IpAddress.loopback, port)).openSession(c);
            stream.whenDone(() -> events.add(stream.isConnected() + " " + stream.getCode() + " " + stream.getStatus()));
        });
        final String outcome = events.poll(10, TimeUnit.SECONDS);
        // A refused connect leaves the stream unconnected with code 40100, and its status text
        // names the address it tried.
        assertTrue(outcome, outcome.startsWith("false 40100 "));
        assertTrue(outcome, outcome.contains("127.0.0.1:" + port));
    }
}
