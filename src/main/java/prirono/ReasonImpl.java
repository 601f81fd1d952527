/*
 * Reason with a fixed code and message. Its kind is the code, toString returns the message, and
 * the reason object itself is its own payload.
 */
package prirono;

public class ReasonImpl implements Versioned
{
    private final int code;
    private final String message;
    
    @Override
    public int getKind()
    {
        return code;
    }

    @Override
    public Object getPayload()
    {
        return this;
    }

    @Override
    public String toString()
    {
        return message;
    }
    ReasonImpl(int code, String message)
    {
        this.code = code;
        this.message = message;
    }
}
