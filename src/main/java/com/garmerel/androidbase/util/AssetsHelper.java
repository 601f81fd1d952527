/*
 * Reads a text asset into one string, line by line, and closes the reader whether or not reading
 * succeeds.
 */
package com.garmerel.androidbase.util;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsHelper
{
    public static String readXML(Resources resources, String file_name)
    {
        // Stays empty if opening or reading fails, so an empty result cannot tell a missing file
        // from an empty one.
        String str = "";
        BufferedReader reader = null;
        try
        {
            AssetManager manager = resources.getAssets();
            reader = new BufferedReader(new InputStreamReader(manager.open(file_name)));
            StringBuilder buffer = new StringBuilder();
            for (String line = reader.readLine(); line != null; line = reader.readLine())
            {
                // readLine strips line terminators, so each line gets '\n' back, including the
                // last: "a\nb" returns "a\nb\n".
                buffer.append(line).append('\n');
            }
            str = buffer.toString();
        }
        catch (IOException e) { }
        finally
        {
            // The reader is still null here if manager.open threw, which closeStream skips.
            closeStream(reader);
        }
        return str;
    }

    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            }
            catch (IOException e) { }
        }
    }
}
