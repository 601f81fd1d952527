/*
 * Unit tests for the library's self-contained helpers: the wrapping OctoBuffer and the linear
 * ByteArrayBuffer, hex and Base64 coding in StringDecoder, the XML parser and writer, host and
 * port parsing, query and URL building, and the one-time shutdown state. Each test builds its
 * objects directly, with no component or thread. It drives them through a short fixed script and
 * checks every intermediate result, so a failing assert points to the step whose contract changed.
 */
package prirono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;

import org.junit.Test;

import prirono.collect.util.HashMap;
import prirono.util.AttributeParser;
import prirono.util.ByteArrayBuffer;
import prirono.util.CharArrayBuilder;
import prirono.util.DecodingException;
import prirono.util.EndOfBufferException;
import prirono.util.OctoBuffer;
import prirono.util.StringDecoder;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;
import prirono.util.xml.XmlParser;

public class LibraryCoreTest {

    @Test
    public void octoBufferReadsAndWritesAcrossTheArrayEnd() throws Exception {
        // The 8-byte array forces a wrap. Writing 4+2 bytes and reading 4 leaves 2 bytes at
        // indexes 4..5, so the next 4-byte write fills 6..7 and continues at 0..1.
        OctoBuffer b = new OctoBuffer(8);
        b.writeInt(0x01020304);
        b.writeShort(0x0506);
        assertEquals(0x01020304, b.readInt3());
        b.writeInt(0xCAFEBABE);                       // wraps to the array start
        assertTrue(b.isWrapped());
        // Six bytes remain, 05 06 CA FE BA BE, and they come out in write order even though the
        // last four straddle the array end.
        assertEquals(0x0506, b.readUnsignedShort());
        assertEquals((byte) 0xCA, b.readByte());      // signed for OctoReader
        assertEquals(0xFE, b.readUnsignedByte());
        b.mark();
        assertArrayEquals(new byte[] {(byte) 0xBA, (byte) 0xBE}, b.readBytes2(2));
        b.reset();                                    // the read bytes come back
        assertEquals(2, b.size());

        OctoBuffer whole = new OctoBuffer(new byte[] {(byte) 0xBA, (byte) 0xBE});
        whole.mark();
        assertEquals(whole.hashCode(), b.hashCode()); // hash ignores where the content lies

        b.writeCString("h\u00e9");                   // grows: wrapped content keeps its order
        b.writeString("\u20ac");
        // skip(2) drops the 0xBA 0xBE left from before. Because the buffer is empty after
        // readUtf8(3), writeString must store the euro sign's three UTF-8 bytes with no length
        // prefix.
        b.skip(2);
        assertEquals("h\u00e9", b.readCString());
        assertEquals("\u20ac", b.readUtf8(3));
        assertTrue(b.isEmpty());
        // Reading past the end throws EndOfBufferException instead of returning a marker value,
        // unlike the InputStream view below.
        try {
            b.readByte();
            fail();
        } catch (EndOfBufferException expected) {
        }

        // Read through an InputStream, bytes come as 0..255 and the end as -1.
        InputStream in = new OctoBuffer(new byte[] {(byte) 0xFF, 1}).newCursor();
        // 0xFF comes back as 255, not -1, so a data byte can never be mistaken for the end.
        assertEquals(255, in.read());
        assertEquals(1, in.read());
        assertEquals(-1, in.read());
    }

    @Test
    public void byteArrayBufferReadsWhatWasWritten() throws Exception {
        // The buffer starts from an empty array, so every write below has to extend it.
        ByteArrayBuffer b = new ByteArrayBuffer(new byte[0]);
        b.writeByte(0x80);
        b.writeBytes(new byte[] {0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 2}, 0, 12);
        b.writeBytesAll("h\u00e9".getBytes("UTF-8"));
        // 0x80 reads back as 128, so readByte here is unsigned, unlike OctoBuffer.readByte.
        assertEquals(0x80, b.readByte());
        // The twelve bytes split into a big-endian int {0,0,1,0} = 256 and a big-endian long
        // {0,0,0,0,0,0,0,2} = 2.
        assertEquals(256, b.readInt2());
        assertEquals(2L, b.readLong2());
        b.mark();
        assertEquals("h\u00e9", b.readString(3));
        // With the three string bytes consumed, a bulk read at the end returns -1 instead of
        // throwing.
        assertEquals(-1, b.readBytes(new byte[4], 0, 4));
        b.reset();
        // reset goes back to the mark set before the string, so its 3 bytes are available again.
        assertEquals(3, b.available());
        assertEquals(new ByteArrayBuffer(new byte[] {(byte) 0x80}).hashCode(),
                new ByteArrayBuffer(new byte[] {(byte) 0x80}).hashCode());
        // equals also accepts a plain byte[] and compares contents.
        assertTrue(new ByteArrayBuffer(new byte[] {1, 2}).equals(new byte[] {1, 2}));
        assertFalse(new ByteArrayBuffer(new byte[] {1, 2}).equals(new byte[] {1, 3}));
        try {
            // Only 3 bytes remain after the reset, fewer than the 4 an int needs.
            b.readInt2();
            fail();
        } catch (EndOfBufferException expected) {
        }
    }

    @Test
    public void stringDecoderEncodesBase16AndBase64() throws Exception {
        byte[] data = {0, (byte) 0xAB, 0x7F, (byte) 0xFF, 0x10};
        // BASE16 encodes in upper case, yet the decode below accepts lower case.
        assertEquals("00AB7FFF10", StringDecoder.BASE16.encode(data));
        assertArrayEquals(data, StringDecoder.BASE16.decode("00ab7fff10"));
        assertEquals("AKt//xA=", StringDecoder.encodeBase64(data));
        assertArrayEquals(data, StringDecoder.BASE64.decode("AKt//xA="));
        // With true, the space and newline inside the input are skipped and the same five bytes
        // come back.
        assertArrayEquals(data, StringDecoder.BASE64.decode("AK t//x\nA=", true));
        // The three bad inputs hold, in turn, a character outside the alphabet, a character after
        // the padding, and a length of five that is not a multiple of four.
        for (String bad : new String[] {"AK*/", "AKt//xA=A", "AKt//"}) {
            try {
                StringDecoder.BASE64.decode(bad);
                fail(bad);
            } catch (DecodingException expected) {
            }
        }
        assertEquals("h\u00e9", StringDecoder.bytesToString(StringDecoder.stringToBytes("h\u00e9")));
        // Each percent escape is decoded: %20 to a space and %2F to a slash.
        assertEquals("a b/c", StringDecoder.unescapePercent("a%20b%2Fc"));
    }

    @Test
    public void xmlParsesAttributesChildrenAndEntitiesAndWritesThemBack() throws Exception {
        // The input covers a hex attribute value, a named and a numeric character reference, and
        // mixed content with text between two elements.
        XmlNode root = XmlParser.parse("<e id=\"s1\" cmd=\"open\" n=\"0x10\"><a t=\"x &amp; y&#65;\"/>text<a/></e>");
        assertEquals("e", root.name());
        assertEquals("s1", root.getRequiredAttribute("id"));
        // requireInt accepts the 0x prefix, so 0x10 gives 16. lenientInt returns its default for
        // an absent attribute.
        assertEquals(16, AttributeParser.requireInt(root, "n"));
        assertEquals(7, AttributeParser.lenientInt(root, "missing", 7));
        // The text node counts as a child, so the children are a, text and a.
        assertEquals(3, root.childCount());
        assertEquals(2, root.childrenNamed("a").size());
        XmlNodeView a = root.getChildOr("a", null);
        assertEquals("x & yA", a.getAttribute("t", null));
        try {
            root.getRequiredAttribute("missing");
            fail();
        } catch (DecodingException expected) {
        }
        // The expected output lists the attributes as cmd, id, n instead of the input order id,
        // cmd, n. It escapes the ampersand again as &amp; and writes the decoded &#65; as a plain
        // A.
        String pretty = "<e cmd=\"open\" id=\"s1\" n=\"0x10\">\n  <a t=\"x &amp; yA\"/>text<a/>\n</e>";
        assertEquals(pretty, root.toString());
        // serialize() output parses back to the same tree, compared through the printed form.
        assertEquals(pretty, XmlParser.parse(root.serialize()).toString());
        // Refused inputs: a close tag that does not match its open tag, an unknown entity, and a
        // second root element.
        for (String bad : new String[] {"<e><a></e>", "<e x=\"&foo;\"/>", "<e/><f/>"}) {
            try {
                XmlParser.parse(bad);
                fail(bad);
            } catch (DecodingException expected) {
            }
        }
    }

    @Test
    public void hostPortParsesNamesAndBracketedAddresses() throws Exception {
        // The host and port are split at the colon. Both the getHost/getPort and the host()/port()
        // accessors are exercised.
        HostPort p = new HostPort("example.com:8080");
        assertEquals("example.com", p.getHost());
        assertEquals(8080, p.getPort());
        HostPort v6 = new HostPort("[::1]:80");
        assertEquals("::1", v6.host());
        assertEquals("[::1]:80", v6.toString());
        // Without a port, the port is 0.
        assertEquals(0, new HostPort("example.com").port());
        // An unbracketed IPv6 literal still yields a non-empty host; how it is split is not
        // checked.
        assertNotEquals(0, new HostPort("::1").host().length());
    }

    @Test
    public void httpQueriesAndUrlsAreEscapedAndParsed() throws Exception {
        // A bare key maps to the shared TRUE_VALUE object, which is why it is compared by
        // identity. Both %20 and + decode to a space.
        HashMap q = HttpUtil.parseQuery("a=1&flag&c=x%20y+z&a=2");
        assertEquals("2", q.get("a"));                     // the last of a repeated key stays
        assertTrue(q.get("flag") == HttpUtil.TRUE_VALUE);
        assertEquals("x y z", q.get("c"));
        HashMap m = new HashMap();
        m.put("k", "a b&c\u00e9");
        CharArrayBuilder sb = new CharArrayBuilder();
        // writeQuery escapes a space as %20, & as %26 and é as its two UTF-8 bytes %C3%A9, and
        // parseQuery reverses all three.
        HttpUtil.writeQuery(m, sb);
        assertEquals("k=a%20b%26c%C3%A9", sb.toString());
        assertEquals("a b&c\u00e9", HttpUtil.parseQuery(sb.toString()).get("k"));

        Uri2 path = new Uri2("/ms2/42/a");
        path.setParameter("prepareonly", "true");
        // Parameters set on a Uri2 are appended as a query string by toFullString.
        assertEquals("/ms2/42/a?prepareonly=true", path.toFullString());
        assertEquals("true", path.getParameter("prepareonly"));
        try {
            path.getParameter("missing");
            fail();
        } catch (DecodingException expected) {
        }
        // The scheme is lower-cased and the default port 80 is left out. An IPv6 host is bracketed
        // and the non-default port 8080 is kept.
        assertEquals("http://127.0.0.1/ms2/42/a",
                new OctoURL("HTTP", new IpEndpoint(new IpAddress("127.0.0.1"), 80), path).toString());
        assertEquals("http://[::1]:8080/ms2/42/a", new OctoURL("http", "::1", 8080, path).toString());
    }

    @Test
    public void shutdownHappensOnceAndRunsItsStopListeners() {
        // A fresh instance is running and stays not shut down until a result arrives through
        // onResult.
        ThreadSafeShutdown s = new ThreadSafeShutdown(ObjectMonitor.forObject("test"));
        final int[] runs = {0};
        ShutdownListener count = new ShutdownListener() {
            public void run() {
                runs[0]++;
            }
        };
        assertTrue(s.isRunning());
        assertFalse(s.isShutDown());
        s.addStopListener(count);
        s.onResult(TerminalError.STOP_CALLED);
        assertTrue(s.isShutDown());
        // The first result fixes the code, here the one STOP_CALLED gives, and runs each stop
        // listener exactly once.
        assertEquals(40004, s.getCode());
        assertEquals(1, runs[0]);
        s.onResult(TerminalError.of(null, NoReason.INSTANCE));   // a second result changes nothing
        assertEquals(40004, s.getCode());
        assertFalse(s.addStopListener(count));                   // too late: runs at once
        assertEquals(2, runs[0]);

        ThreadSafeShutdown done = new ThreadSafeShutdown(ObjectMonitor.forObject("done"));
        // A result with a reason leaves the instance finished and hands back that same reason
        // object through getData.
        done.onResult(TerminalError.of(null, NoReason.INSTANCE));
        assertTrue(done.isFinished());
        assertTrue(done.getData() == NoReason.INSTANCE);
    }
}
