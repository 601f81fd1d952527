/*
 * Abstract chain link that pairs an owner with a value, both fixed at construction. Subclasses
 * write one link with describeTo and the chain from that link onward with describeChain. They make
 * a copy bound to another owner with withOwner. appendTo only delegates, so a chain's text is
 * whatever describeChain writes.
 */
package prirono;

import prirono.util.TextBuilder;

/**
 * Link of a describable chain: it belongs to an owner and carries a value.
 */
public abstract class ChainElement {
    protected final Object owner;
    protected final Object value;

    protected ChainElement(Object owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    /** The owner this element is attached to. */
    public Object unwrap() {
        return owner;
    }

    /** Writes this element alone. */
    public abstract void describeTo(TextBuilder tb);

    /** The same element attached to another owner. */
    public abstract ChainElement withOwner(Object owner);

    /** Writes the chain from this element on and returns the builder to go on with. */
    public abstract TextBuilder describeChain(TextBuilder tb);

    /** The text form of a chain element is its chain. */
    public TextBuilder appendTo(TextBuilder tb) {
        return describeChain(tb);
    }
}
