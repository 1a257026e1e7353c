// Stand-in for Google Play services com.google.android.gms.common.ConnectionResult: the type of
// GoogleApiClient's onConnectionFailed (this stand-in never fails).
package com.google.android.gms.common;

public class ConnectionResult {
}
