package prirono;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import prirono.util.OctoBuffer;

public class TunnelTest {

    @Test(timeout = 10000)
    public void readsResponseHeaderThenBodyThenEnd() {
        SyncTSComponent c = SyncTSComponent.create(new CoreCycleTest.TestContext(), "tunnel", 0);
        HttpHeaderReader r = new HttpHeaderReader(new NullChannel(c, CloseReason.SCHEDULED, null, null), false);
        final java.util.List<TerminalError> told = new java.util.ArrayList<TerminalError>();
        r.parent = new ResultListener() {
            public void onClosed() {}
            public void onResult(TerminalError error) { told.add(error); }
        };
        HttpHeaderReader.getBuffer(r).writeBytes("HTTP/1.1 404 Not Found\r\nContent-Length: 2\r\n\r\nok".getBytes());

        HttpResponseHeader h = (HttpResponseHeader) r.readNext(false);
        assertEquals(404, h.getStatusCode());
        assertEquals(1, r.getState());
        OctoBuffer body = new OctoBuffer();
        assertEquals(2, r.read(body));
        assertEquals("ok", new String(body.toByteArray()));
        assertEquals(-1, r.read(body));
        assertEquals(0, r.getState());

        // The connection reports its end: the reader ends too and the parent is told once.
        assertEquals(-1, HttpHeaderReader.fillBuffer(r, 10));
        assertEquals(-1, HttpHeaderReader.fillBuffer(r, 10));
        assertEquals(2, r.getState());
        assertEquals(1, told.size());
    }
}
