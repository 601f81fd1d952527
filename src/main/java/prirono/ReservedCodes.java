package prirono;


/**
 * Reports codes whose low 16 bits match one of three fixed bit patterns.
 */
public final class ReservedCodes {
    public static boolean isReservedCode(int code) {
    	// Only the low 16 bits count: 0x4040 matches here, and 0x3c40 up to 0x3c7f match the next
    	// test.
    	if ((code & 0xe0e0) == 0x4040)
    		return true;
    	if ((code & 0xffc0) == 0x3c40)
    		return true;
    	if ((code & 0xffff) == 0x869f)
    		return true;
    	return false;
    }
}
