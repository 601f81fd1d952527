/*
 * One shared Random supplies positive ints.
 */
package com.garmerel.androidbase.util;

import java.util.Random;

public class Ran
{
    static Random random = new Random();

    /**
     * A random positive int, usable as a view id.
     */
    public static int ranInt()
    {
        // nextInt(MAX_VALUE - 1) yields 0 to MAX_VALUE - 2; adding 1 gives 1 to MAX_VALUE - 1, so
        // the result is never 0 or negative.
        return random.nextInt(Integer.MAX_VALUE - 1) + 1;
    }
}
