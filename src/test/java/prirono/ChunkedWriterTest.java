/*
 * Builds a small ID3v2 tag in memory from hand-made frames, parses it through an OctoBuffer, and
 * checks that the user-text and plain text frames read back as expected. It also checks that a
 * wrong magic string is rejected with a DecodingException. frame writes each frame, and tag wraps
 * them in a header.
 */
package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import org.junit.Test;
import prirono.util.DecodingException;
import prirono.util.OctoBuffer;

/** OctoBuffer read as a ByteReader, as StreamPlayer3 hands an ID3 tag to Id3v2Tag. */
public class ChunkedWriterTest {
    private static void frame(ByteArrayOutputStream out, String id, String body) {
        out.write(id.getBytes(), 0, 4);
        // Only the last of the four size bytes is set, so this works only for short bodies; two
        // zero flag bytes follow.
        out.write(new byte[] {0, 0, 0, (byte) (body.length() + 1), 0, 0}, 0, 6);
        out.write(3); // encoding byte: UTF-8
        out.write(body.getBytes(), 0, body.length());
    }

    private static byte[] tag(String magic, ByteArrayOutputStream frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(magic.getBytes(), 0, 3);
        // The version is 4, and the frames' total length goes in the last size byte: 22 + 16 + 16
        // = 54 bytes here.
        out.write(new byte[] {4, 0, 0, 0, 0, 0, (byte) frames.size()}, 0, 7);
        out.write(frames.toByteArray(), 0, frames.size());
        return out.toByteArray();
    }

    @Test
    public void id3TagParsesFromOctoBuffer() throws Exception {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        frame(frames, "TXXX", "desc\0value\0");
        frame(frames, "0CTY", "live\0");
        frame(frames, "TIT2", "News\0");
        Id3v2Tag tag = new Id3v2Tag(new OctoBuffer(tag("ID3", frames)));

        assertEquals("Id3v2UserTextInformation(TXXX,desc,value)", tag.findFrame("TXXX").toString());
        // A text frame reads the rest of its own frame, its terminator included.
        assertEquals("live\0", ((Id3TextFrame) tag.findFrame("0CTY")).getText());
        assertEquals("News\0", ((Id3TextFrame) tag.findFrame("TIT2")).getText());

        try {
            // These are the same frames under the magic "ID2", so the header check must fail.
            new Id3v2Tag(new OctoBuffer(tag("ID2", frames)));
            fail();
        } catch (DecodingException e) {
            assertTrue(e.getMessage().contains("Not a ID3"));
        }
    }
}
