package com.cydara.drm.mps;

/**
 * Type-level boolean for the type-state builders: Y once a value is set, N before.
 */
public interface SBool
{
}
