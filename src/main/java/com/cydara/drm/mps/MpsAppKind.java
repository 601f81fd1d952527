/*
 * Immutable holder of one string, set by the constructor and read back unchanged through getRepr.
 */
package com.cydara.drm.mps;

/**
 * The kind of app, handed to the native side as its text form.
 */
public final class MpsAppKind
{
    private final String repr;

    public MpsAppKind(String repr)
    {
        this.repr = repr;
    }

    public String getRepr()
    {
        return repr;
    }
}
