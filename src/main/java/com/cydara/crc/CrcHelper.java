/*
 * Loads the stream_crc_jni native library when the class is first initialized and hands strings to
 * its native encrypt method.
 */
package com.cydara.crc;

import android.content.Context;

import java.sql.Timestamp;

public class CrcHelper
{
    private Context mContext;

    static {
        System.loadLibrary("stream_crc_jni");
    }

    public CrcHelper(Context ctx) { mContext = ctx; }

    public String getEncyptedValue(String str)
    {
        return encrypt(str);
    }

    public String getEncyptedValue(long currentTime)
    {
        // Building a Timestamp and reading it back with getTime gives the same millisecond count,
        // so a value of 1500 reaches encrypt as "1500".
        Timestamp stamp = new Timestamp(currentTime);
        String currentTimeStr = String.valueOf(stamp.getTime());

        return encrypt(currentTimeStr);
    }

    private native String encrypt(String in);
}
