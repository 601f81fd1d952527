/*
 * Static helpers that build Versioned shutdown reasons from statuses, codes and labels, and walk
 * chains of Printable values.
 */
package prirono;

import prirono.util.TextBuilder;

public final class ReasonFactory
{
    public static Versioned reasonOf(ShutdownStatus status)
    {
        // Three outcomes. Versioned data whose kind equals the code is returned as is. Versioned
        // data with another kind is wrapped as the data of a new CodedValue. Other data is wrapped
        // too, after an assertion is logged when the status is not failed.
        final int code = status.getCode();
       
        Versioned reason;
        final Object data = status.getData();
        if(data instanceof Versioned)
        {
            reason = (Versioned)data;
            // check for consistency
            if(reason.getKind() == code) return reason;
        }
        else if(!status.isFailed())
        {
            Asserts.assertLogged(false, "prirono.syncexec2.shutdown.reason.ReasonMisc.java(ReasonMisc.java:95)");
        }
        
        reason = new CodedValue(code, data);
        return reason;
    }
    
    public static Versioned newReason(final int code, String message)
    {
        return new ReasonImpl(code, message);
    }
    
    public static Object unwrap(Object value)
    {
        // Follows value() links until it reaches a value that is not Printable.
        while(value instanceof Printable)
            value = ((Printable)value).value();
        return value;
    }
    
    public static Versioned reasonForCode(int statusCode)
    {
        Versioned reason = CloseReason.forCode(statusCode);
        // A predefined CloseReason for the code wins; otherwise a ReasonImpl carries the code's
        // description text.
        return reason == null 
            ? newReason(statusCode, StatusMessages.describe(statusCode))
            : reason;
    }
    public static void writeChain(TextBuilder text, Object dbg, final String brk)
    {
        // Each Printable prints itself followed by the separator, then the last non-Printable
        // value is appended: a chain A, B ending in x gives A, brk, B, brk, x.
        while(dbg instanceof Printable)
        {
            Printable p = (Printable)dbg;
            p.printTo(text);
            text.appendString(brk);
            dbg = p.value();
        }
        text.appendObject(dbg);
    }
    
    public static Versioned reasonWithLabel(ShutdownStatus status, String labelText)
    {
        // A null or empty label, or a finished status, gets the plain reason with no label
        // wrapper.
        return (labelText == null || labelText.length() == 0 || status.isFinished())
            ? reasonOf(status)
            : new ReasonLabeled(status, labelText);
    }
}
