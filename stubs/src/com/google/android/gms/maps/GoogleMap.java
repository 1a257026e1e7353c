// Stand-in for Google Maps Android API com.google.android.gms.maps.GoogleMap: draws nothing; keeps its
// markers (getMarkers: those not removed).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final List<Marker> markers = new ArrayList<Marker>();

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
	}

	/** The markers on the map now (added and not removed), oldest first. */
	public List<Marker> getMarkers() {
		List<Marker> list = new ArrayList<Marker>();
		for (Marker m : markers)
			if (!m.isRemoved())
				list.add(m);
		return list;
	}
}
