/*
 * Marker type whose constructor is private, so no other class can create one; it serves only as a
 * type argument.
 */
package com.cydara.drm.mps;

public final class N implements SBool
{
    private N() {}
}
