/*
 * The location accessors are defaults that forward to one another in two rings: describe with
 * getDescription, and location through getSource to getSourceLocation and back.
 */
package prirono.util;

/**
 * Something that knows where in a source it came from. Implementations write describe or
 * getDescription, and one of location, getSource or getSourceLocation; the others lead to them.
 */
public interface Located {
    /** Text naming the place, such as a file and line. */
    default String describe() {
        return getDescription();
    }

    default String getDescription() {
        return describe();
    }

    /**
     * Unless an implementation overrides a member of this ring, any of these three calls recurses
     * until the stack overflows.
     */
    default SourceLocation location() {
        return getSource();
    }

    default SourceLocation getSource() {
        return getSourceLocation();
    }

    default SourceLocation getSourceLocation() {
        return location();
    }
}
