// Stand-in for Google Maps Android API com.google.android.gms.maps.CameraUpdate (the map stand-in has no camera).
package com.google.android.gms.maps;

public class CameraUpdate {
	CameraUpdate() {
	}
}
