/*
 * Base for payloads: subclasses supply getValue, describeTo and describe. value and printTo are
 * final and only forward to getValue and describeTo, so a subclass cannot change them.
 */
package prirono.util;

/**
 * Base of message payloads: a value that can describe itself briefly (describeTo) or in full with
 * its value (describe). As a Printable, it prints its brief description.
 */
public abstract class AbstractPayload {
    public abstract Object getValue();

    public abstract void describeTo(TextBuilder sb);

    public abstract TextBuilder describe(TextBuilder sb);

    public final Object value() {
        return getValue();
    }

    public final void printTo(TextBuilder to) {
        describeTo(to);
    }
}
