/*
 * Throws AssertionError with the given message when a condition is false or a reference is null.
 */
package com.cydara.drm.mps;

class Util
{
    static void ensure(boolean value, String message)
    {
        // Uses a plain throw rather than the assert statement, so the check runs whether or not
        // JVM assertions are enabled.
        if (!value)
            throw new AssertionError(message);
    }

    static void ensureNotNull(Object subject, String message)
    {
        if (subject == null)
            throw new AssertionError(message);
    }
}
