/*
 * Checks that MediaPlayerError.getNativeErrorCode maps a native what/extra pair to a code. The
 * expected values show the pattern: what 100 gives a download failure whatever the extra is.
 * Extras -1000..-1xxx go to band 10010, and -2000..-2xxx go to band 10023. A band start gives the
 * bare band code, and a later extra appends its last digits: -1012 gives 10010 then 12, which is
 * 1001012. -3000 maps to the NEXSTREAM content error. -999 and -3001 fall outside every band and
 * give UNKNOWN_PLAYER_ERROR.
 */
package com.cydara.media.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MediaPlayerErrorTest {

	@Test
	public void nativeExtraCodesMapToTheirBands() {
		assertEquals(MediaPlayerError.STREAMING_ERROR_DOWNLOAD_FAILED, MediaPlayerError.getNativeErrorCode(100, 0));
		assertEquals(10010, MediaPlayerError.getNativeErrorCode(1, -1000));
		assertEquals(1001012, MediaPlayerError.getNativeErrorCode(1, -1012));
		assertEquals(10023, MediaPlayerError.getNativeErrorCode(1, -2000));
		assertEquals(1002321, MediaPlayerError.getNativeErrorCode(1, -2021));
		assertEquals(MediaPlayerError.NEXSTREAM_ERROR_CONTENT, MediaPlayerError.getNativeErrorCode(1, -3000));
		assertEquals(MediaPlayerError.UNKNOWN_PLAYER_ERROR, MediaPlayerError.getNativeErrorCode(1, -999));
		assertEquals(MediaPlayerError.UNKNOWN_PLAYER_ERROR, MediaPlayerError.getNativeErrorCode(1, -3001));
	}
}
