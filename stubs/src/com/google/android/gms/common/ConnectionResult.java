// Stand-in for Google Play services com.google.android.gms.common.ConnectionResult: the reason a
// GoogleApiClient failed to connect (this stand-in never fails).
package com.google.android.gms.common;

public class ConnectionResult {
	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
