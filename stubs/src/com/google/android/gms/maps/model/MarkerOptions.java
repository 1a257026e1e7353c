// Stand-in for Google Maps Android API com.google.android.gms.maps.model.MarkerOptions: position (the title
// is not shown).
package com.google.android.gms.maps.model;

public class MarkerOptions {
	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
