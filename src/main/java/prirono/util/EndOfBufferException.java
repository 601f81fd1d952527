package prirono.util;

/** Thrown when a parser or decoder needs to read more bytes than available. */

public final class EndOfBufferException extends DecodingException
{
    public EndOfBufferException()
    {
        // Thrown without location; callers may add one with withSource.
        super("End of buffer");
    }
    
    public EndOfBufferException(String msg)
    {
        super(msg);
    }
}
