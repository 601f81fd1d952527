/*
 * Placeholder class whose only static method, test, does nothing.
 */
package com.garmerel.androidbase.widget;

public class Test
{
    public static void test()
    {
    }
}
