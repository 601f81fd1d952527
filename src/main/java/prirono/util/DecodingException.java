/*
 * Carries a message plus an optional prefix that names where decoding failed, and builds
 * getMessage and toString from both. The fluent withSource methods set the prefix after
 * construction and return the same exception, so it can be thrown again.
 */
package prirono.util;

/** Models errors produced by decoders, parsers and other input handling code. */

public class DecodingException extends Exception
{
    /**
     * Kept in this class rather than in Throwable, and returned by getCause.
     */
    private Throwable cause = null;
    
    private final String message;
    
    private String prefix;
    
    public DecodingException(String resourceID, String message)
    {
        super(message);

        this.prefix = resourceID;
        this.message = message;
    }
    
    
    /**
     * Sets the prefix only when none was given, so an origin set earlier wins.
     */
    public final DecodingException withSourceDefault(Located source)
    {
        if (prefix == null && source != null)
        {
            this.prefix = source.describe();
        }

        return this;
    }

    public final Throwable getCause()
    {
        return cause;
    }


    /**
     * Overwrites any existing prefix; a null source leaves it unchanged.
     */
    public final DecodingException withSource(Located source)
    {
        if (source != null)
        {
            this.prefix = source.describe();
        }

        return this;
    }


    public DecodingException(String message)
    {
        super(message);
        this.message = message;
        this.prefix = null;
    }


    /**
     * Stores the cause in this class's own field and returns this; a later call replaces an
     * earlier cause.
     */
    public final Throwable initCause(Throwable cause)
    {
        this.cause = cause;
        return this;
    }
    

    /**
     * A prefix of up to 100 characters shares the message line after ": ", while a longer one is
     * followed by a line break. No prefix adds nothing.
     */
    private String prefixText()
    {
        return prefix == null ? ""
            : (prefix.length() <= 100)
                ? prefix + ": " : prefix + ":\n";
    }
    
    
    public DecodingException(prirono.util.xml.XmlElement source, String id, String message)
    {
        // The value of the element's attribute named id becomes the prefix.
        this(source.attribute(id), message);
    }

    public DecodingException(Located source, String message)
    {
        this(source != null ? source.describe() : null,
            message);
    }


    public final String getMessage()
    {
        return prefixText() + message;
    }

    public final String toString()
    {
        // Once a cause is set, toString shows the cause's text instead of the message, still after
        // the prefix.
        return prefixText() + (cause != null ? cause.toString() : message);
    }
}
