/*
 * Represents a dotted name as an array of segments with a hash computed up front and a lazily
 * cached string form. Names grow through append, which copies the array and interns the new
 * segment. This is why equals can compare the segments by reference.
 */
package prirono;

import prirono.util.ByteArrays;
import prirono.util.StringUtils;
import prirono.util.TextAppender;
import prirono.util.TextBuilder;

/**
 * A dot-separated name, represented as a sequence of segments.
 */
public final class QualifiedName implements TextAppender {
    public static final QualifiedName EMPTY = new QualifiedName(new String[0]);
    public final String[] parts;
    final int hash;
    /**
     * Built on the first call to toString and reused after that. Segments are never changed
     * through this class's own methods, so the cached value stays valid.
     */
    private String cachedString = null;

    private QualifiedName(String[] values) {
        this.parts = values;
        this.hash = ByteArrays.hashArray(values);
    }

    /**
     * Append this qualified name to a String builder
     *
     * @param sb the builder to append to
     */
    public TextBuilder appendTo(TextBuilder sb) {
        for (int i = 0; i < parts.length; i++) {
            if (i != 0) sb.appendChar('.');
            sb.appendString(parts[i]);
        }
        return sb;
    }

    public String toString() {
        if (cachedString == null) {
            cachedString = join('.');
        }
        return cachedString;
    }

    public boolean equals(Object obj) {
        if ((obj instanceof QualifiedName)) {
            QualifiedName other = (QualifiedName) obj;
            if (other.hash == hash) {
                if (other.parts.length == parts.length) {
                    for (int i = 0; i < other.parts.length; i++) {
                        // Compares by reference, which matches string equality for segments added
                        // through append, because append interns them.
                        if (other.parts[i] != parts[i]) return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a new name and leaves this one unchanged. For example, EMPTY.append("a").append("b")
     * has parts ["a","b"] and prints as "a.b".
     */
    public QualifiedName append(String segment) {
        String[] args = new String[parts.length + 1];
        System.arraycopy(parts, 0, args, 0, parts.length);
        args[parts.length] = segment.intern();
        return new QualifiedName(args);
    }

    public int hashCode() {
        return hash;
    }

    public String join(char with) {
        return StringUtils.join(parts, with);
    }
}
