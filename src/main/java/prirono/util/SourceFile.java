package prirono.util;

import java.io.File;

/**
 * A source file that locations point into.
 */
public final class SourceFile {
    public final File file;

    public SourceFile(String name) {
        this.file = new File(name);
    }

    /** Describes the given line (the first is 1) of this file. */
    public String describeLine(int line) {
        return file.getPath() + ":" + line;
    }
}
