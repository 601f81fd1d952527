/*
 * Carries the output-control settings handed to onVMDRMOutputControlSettings listeners. The
 * constructor copies each argument into the public field of the same name. The two level values
 * are ints and the rest are enabled flags.
 */
package com.lanlaza.nexplayerengine;

public final class NexVMOutputControlSettings {
    public boolean mBestEffort_Enabled;
    public int    mCCACP_Level;
    public boolean mDwightCavendish_Enabled;
    public boolean mHDCP_Enabled;
    public int    mCCCGMS_A_Level;
    public boolean mCIT_Analog_Enabled;
    public boolean mCIT_Digital_Enabled;
    public boolean mDOT_Enabled;
    public boolean mAnti_Mirroring_Enabled;

    /**
     * Arguments are positional. The ints sit second and fifth, so swapping two boolean arguments
     * compiles without error.
     */
    public NexVMOutputControlSettings(boolean bestEffort_Enabled,
                                    int    ccACP_Level,
                                    boolean dwightCavendish_Enabled,
                                    boolean hDCP_Enabled,
                                    int    ccCGMS_A_Level,
                                    boolean cIT_Analog_Enabled,
                                    boolean cIT_Digital_Enabled,
                                    boolean dOT_Enabled,
                                    boolean anti_Mirroring_Enabled) {
        mBestEffort_Enabled = bestEffort_Enabled;
        mCCACP_Level = ccACP_Level;
        mDwightCavendish_Enabled = dwightCavendish_Enabled;
        mHDCP_Enabled = hDCP_Enabled;
        mCCCGMS_A_Level = ccCGMS_A_Level;
        mCIT_Analog_Enabled = cIT_Analog_Enabled;
        mCIT_Digital_Enabled = cIT_Digital_Enabled;
        mDOT_Enabled = dOT_Enabled;
        mAnti_Mirroring_Enabled = anti_Mirroring_Enabled;
    }
}
