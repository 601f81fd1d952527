/*
 * Signals an HTTP message that cannot be parsed; the second constructor quotes the partial line in
 * brackets after the message.
 */
package prirono;

import java.io.IOException;

import prirono.util.CharArrayBuilder;

/**
 * An HTTP message that cannot be read.
 */
public final class HttpException extends IOException
{
    public HttpException(String message)
    {
        super(message);
    }

    /** With the partial line read so far. */
    public HttpException(String message, CharArrayBuilder line)
    {
        super(message + " [" + line + "]");
    }
}
