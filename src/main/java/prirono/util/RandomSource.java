/*
 * One SecureRandom shared through a public static field; the class cannot be instantiated.
 */
package prirono.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Random generator for values that must not be guessed.
 */
public final class RandomSource {
    public static final Random random = new SecureRandom();

    private RandomSource() {
    }
}
