/*
 * Marker type whose constructor is private, so no other class can create one; it serves only as a
 * type argument.
 */
package com.cydara.drm.mps;

public final class Y implements SBool
{
    private Y() {}
}
