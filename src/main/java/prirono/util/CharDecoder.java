/*
 * Base for character decoders that hand out one char per call. The lenient flag decides whether
 * malformed input throws a DecodingException or yields a substitute character.
 */
package prirono.util;

import java.io.UnsupportedEncodingException;

public abstract class CharDecoder implements CharSource
{
    /** When false, decoding errors throw; when true, they are replaced. */
    public boolean lenient;

    public abstract char nextChar() throws DecodingException;


    public boolean isDetected()
    {
        // Plain decoders report false; autodetecting ones override this.
        return false;
    }


    public abstract boolean isReady();
    
    
    protected final char failOrReplace(String reason) throws DecodingException
    {
        if (!lenient)
        {
            throw new DecodingException(reason);
        }
        else
        {
            return '\ufffd';
        }
    }


    /**
     * Null means this decoder cannot switch to the named charset.
     */
    public CharDecoder withEncoding(String charsetName) throws UnsupportedEncodingException
    {
        // Override in autodetect decoders.
        return null;
    }

    /**
     * Works like failOrReplace, but a lenient decoder returns the caller's own fallback character
     * instead of U+FFFD.
     */
    protected final char charOrFail(char result, String reason) throws DecodingException
    {
        if (!lenient)
        {
            throw new DecodingException(reason);
        }
        else
        {
            return result;
        }
    }
}
