/*
 * Holds operator data from a VM DRM event: a global flag, a byte buffer and its stated length,
 * stored as given.
 */
package com.lanlaza.nexplayerengine;

public final class NexVMOperatorDataSettings {
    public boolean mGlobal;
    public byte[] mData;
    public int mDataSize;
    private final int mMaxDataSize = 256 + 1;

    public NexVMOperatorDataSettings(boolean bGlobal, byte[] Data, int DataSize) {
        mGlobal = bGlobal;
        mData = Data;
        mDataSize = DataSize;
    }
}
