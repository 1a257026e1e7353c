// Stand-in for Google Maps Android API com.google.android.gms.maps.model.Marker: a marker kept by the
// GoogleMap stand-in until remove().
package com.google.android.gms.maps.model;

public class Marker {
	private final LatLng position;
	private boolean removed;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}

	public void remove() {
		removed = true;
	}

	public boolean isRemoved() {
		return removed;
	}
}
