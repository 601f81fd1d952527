/*
 * Checks that Version compares part by part as numbers, not as text, and treats a missing trailing
 * part as zero.
 */
package com.ixletor.tvbmytv.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    /**
     * App's forced-upgrade check prompts only when the server's version compares above the
     * build's "3.0.2".
     */
    @Test
    public void serverVersionIsNewerOnlyWhenAPartIsGreater() {
        Version build = new Version("3.0.2");
        // 10 beats 2 numerically, even though "10" sorts before "2" as text.
        assertTrue(new Version("3.0.10").compareTo(build) > 0);
        assertTrue(new Version("3.1").compareTo(build) > 0);
        assertTrue(new Version("10.0.0").compareTo(build) > 0);
        assertEquals(0, new Version("3.0.2.0").compareTo(build));
        assertTrue(new Version("3.0.1").compareTo(build) < 0);
        assertTrue(new Version("2.9.9").compareTo(build) < 0);
    }
}
