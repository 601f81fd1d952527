/*
 * An object that exposes a value and can print itself into a text builder.
 */
package prirono;

import prirono.util.TextBuilder;

public interface Printable {
    public Object value();

    public void printTo(TextBuilder to);
}
