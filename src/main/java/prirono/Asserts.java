package prirono;

/**
 * Assertion helpers.
 */
public final class Asserts {
    /**
     * Logs an assertion failure with the given marker without throwing.
     */
    public static void assertLogged(boolean what, String marker) {
        if (!what) {
          Log2.log(marker, "Assertion failed", "assert");
        }
    }

    public static void requireNonNull(Object what) {
        if (what == null) throw new NullPointerException();
    }

    /**
     * Logs an assertion failure with the given marker and throws it.
     * @param marker the assertion identifier
     */
    public static void check(boolean what, String marker) {
        if (!what) {
            AssertionFailure e = new AssertionFailure(marker);
            Log2.log(e, "Assertion failed", "assert");
            throw e;
        }
    }

    public static void requireNonNullWithMessage(Object what, String message) {
        if (what == null) throw new NullPointerException(message);
    }
}
