// Stand-in for Google Play services com.google.android.gms.common.api.Api: names a service a
// GoogleApiClient is built for (LocationServices.API).
package com.google.android.gms.common.api;

public class Api {
	private final String name;

	public Api(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
