/*
 * Unchecked, so it needs no throws clause; it carries only a message.
 */
package prirono;

/**
 * Thrown when an assertion of the library fails.
 */
public class AssertionFailure extends RuntimeException {
    public AssertionFailure(String message) {
        super(message);
    }
}
