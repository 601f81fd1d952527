/*
 * Reads the whole stream into memory and decodes it as UTF-8 text.
 */
package com.cydara.android.api.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApiUtil {

    /**
     * Reads the stream to its end as UTF-8 text; the stream is left open.
     */
    public static String convertInputStreamToString(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = input.read(buffer); n != -1; n = input.read(buffer)) {
            out.write(buffer, 0, n);
        }
        // Decoding runs once, after every byte is in, so a multi-byte character split across two
        // reads still decodes whole.
        return out.toString("UTF-8");
    }
}
