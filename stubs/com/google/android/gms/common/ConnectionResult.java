package com.google.android.gms.common;

/** Stand-in for Google Play services' ConnectionResult: the outcome of a failed connection. */
public class ConnectionResult {
}
