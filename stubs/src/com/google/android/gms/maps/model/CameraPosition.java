// Stand-in for Google Maps Android API com.google.android.gms.maps.model.CameraPosition: where the
// GoogleMap stand-in's camera looks (target) and its zoom.
package com.google.android.gms.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
