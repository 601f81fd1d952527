/*
 * Base that holds an optional StatusException. checkStatus logs it or notes that it is null.
 * finalize is final and empty, so subclasses cannot add finalization.
 */
package prirono;

public abstract class StatusCheck {
    private static boolean checkEnabled = true;

    private StatusException status;

    @Override
    protected final void finalize() {
    }    
    
    public final void checkStatus(String where) {
        if (status ==null)
            Log2.log("checkstatus for "+where+" is null", 15, "finalize");
        else 
            Log2.log(status,"Value of checkstatus for "+where, 15, "finalize");
    }

    public static void setCheckEnabled(boolean b) {
        checkEnabled = b;
    }
}
