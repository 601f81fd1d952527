/*
 * Holds the build-label line written into diagnostic output.
 */
package prirono;

import prirono.util.TextBuilder;

/**
 * Information about the build.
 */
public final class VersionInfo {
    /**
     * Appends the fixed build label and then the platform's line separator.
     */
    public static void writeVersionInfo(TextBuilder to) {
        to.appendString("(Deobfuscation file: android-sdk-" + "1507072@v329" + ".map)");
        to.appendString(System.getProperty("line.separator"));
    }
}
