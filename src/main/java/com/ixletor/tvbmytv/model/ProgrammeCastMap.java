/*
 * Holds a cast photo URL and its thumbnail URL.
 */
package com.ixletor.tvbmytv.model;

public class ProgrammeCastMap {
    public String photoURL;
    public String thumbnailURL;
}
