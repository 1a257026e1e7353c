// Stand-in for Google Play services com.google.android.gms.location.FusedLocationProviderApi: getLastLocation
// and requestLocationUpdates, served from Android's own LocationManager (GPS and network providers), so a
// position given to the platform reaches the app. Updates arrive on the main looper and stop when the
// client disconnects.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
	private static final String[] SAGLAYICILAR = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

	FusedLocationProviderApi() {
	}

	private static LocationManager locationManager(GoogleApiClient client) {
		return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** The newest last known position of the GPS and network providers, or null. */
	public Location getLastLocation(GoogleApiClient client) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		LocationManager lm = locationManager(client);
		Location enYeni = null;
		for (String saglayici : SAGLAYICILAR) {
			try {
				Location l = lm.getLastKnownLocation(saglayici);
				if (l != null && (enYeni == null || l.getTime() > enYeni.getTime()))
					enYeni = l;
			} catch (RuntimeException e) {
				Log.d("FusedLocationApi", saglayici + ": " + e);
			}
		}
		return enYeni;
	}

	/**
	 * Passes every position the GPS or network provider reports (no time or distance threshold) to the
	 * listener on the main looper, until the client disconnects.
	 */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		final LocationManager lm = locationManager(client);
		final android.location.LocationListener aktarici = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		for (String saglayici : SAGLAYICILAR) {
			try {
				lm.requestLocationUpdates(saglayici, 0, 0, aktarici, Looper.getMainLooper());
			} catch (RuntimeException e) {
				Log.d("FusedLocationApi", saglayici + ": " + e);
			}
		}
		client.addOnDisconnect(new Runnable() {
			@Override
			public void run() {
				lm.removeUpdates(aktarici);
			}
		});
	}
}
