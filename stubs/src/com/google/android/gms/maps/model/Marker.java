// Stand-in for Google Maps Android API com.google.android.gms.maps.model.Marker: a marker kept by the
// GoogleMap stand-in until remove().
package com.google.android.gms.maps.model;

public class Marker {
	private final LatLng position;
	private final String title;
	private boolean removed;

	public Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void remove() {
		removed = true;
	}

	public boolean isRemoved() {
		return removed;
	}
}
