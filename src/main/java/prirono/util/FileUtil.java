package prirono.util;

import java.io.File;

/**
 * File helpers.
 */
public final class FileUtil {
	/** The folder relative paths resolve against when nothing else is known. */
	public static final File DEFAULT_DIRECTORY = new File(".");
}
