/*
 * Parses the dotted text into an int array once, then compares two arrays element by element,
 * treating the shorter one as padded with zeros.
 */
package com.ixletor.tvbmytv.model;

/**
 * A dotted version such as "3.0.2", ordered part by part as numbers ("3.0.10" is newer than
 * "3.0.9"); missing trailing parts count as 0, so "3.1" equals "3.1.0".
 */
public class Version implements Comparable<Version> {

    private final int[] parts;

    public Version(String version) {
        // "3.1" gives [3, 1]; a part that is not a whole number, or an empty string, makes
        // parseInt throw NumberFormatException.
        String[] texts = version.trim().split("\\.");
        parts = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            parts[i] = Integer.parseInt(texts[i]);
        }
    }

    @Override
    public int compareTo(Version other) {
        // Example: [3,0,10] against [3,0,9] first differs at index 2, giving 1.
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            int mine = i < parts.length ? parts[i] : 0;
            int theirs = i < other.parts.length ? other.parts[i] : 0;
            if (mine != theirs) {
                return mine < theirs ? -1 : 1;
            }
        }
        return 0;
    }
}
