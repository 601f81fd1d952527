package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' "not available" error.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
