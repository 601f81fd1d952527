/*
 * The three defaults call each other in a ring, appendTo to writeTo to appendText and back, so an
 * implementation overriding none of them recurses until the stack overflows.
 */
package prirono.util;

/**
 * An object that writes its text form into a TextBuilder. Implementations write one of appendTo,
 * writeTo or appendText; the others lead to it.
 */
public interface TextAppender {
    default TextBuilder appendTo(TextBuilder builder) {
        return writeTo(builder);
    }

    default TextBuilder writeTo(TextBuilder builder) {
        return appendText(builder);
    }

    default TextBuilder appendText(TextBuilder builder) {
        return appendTo(builder);
    }
}
