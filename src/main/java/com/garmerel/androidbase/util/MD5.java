/*
 * Hex-encodes the MD5 digest of a string.
 */
package com.garmerel.androidbase.util;

import java.security.MessageDigest;

public class MD5
{
    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes, or "" if hashing fails.
     */
    public static String getMD5(String str)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
            {
                // b & 0xff turns the signed byte into 0 to 255 so %02x gives two digits, e.g. byte
                // -1 → 255 → "ff" and 10 → "0a"; 16 bytes give 32 chars.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (Exception e)
        {
            // A null str also ends up here, through its NullPointerException, and returns "".
            return "";
        }
    }
}
