/*
 * A single java.util.Random held in a static field; Random is thread-safe, so threads may share
 * it.
 */
package prirono.util;

import java.util.Random;

/**
 * Random generator shared by the library where no secure randomness is needed.
 */
public final class SharedRandom {
    public static final Random random = new Random();

    private SharedRandom() {
    }
}
