// Stand-in for Google Play services com.google.android.gms.common.api.GoogleApiClient: Builder, connect,
// isConnected, disconnect and the two callback interfaces. connect() answers onConnected on the main looper;
// disconnect() drops the location updates requested through this client.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> callbacks;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// Undo actions of what was requested through this client (location updates), run by disconnect().
	private final List<Runnable> onDisconnect = new ArrayList<Runnable>();
	private boolean connected;
	private Runnable pendingConnect;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (connected || pendingConnect != null)
			return;
		pendingConnect = new Runnable() {
			@Override
			public void run() {
				pendingConnect = null;
				connected = true;
				for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(callbacks))
					c.onConnected(null);
			}
		};
		mainHandler.post(pendingConnect);
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		if (pendingConnect != null) {
			mainHandler.removeCallbacks(pendingConnect);
			pendingConnect = null;
		}
		connected = false;
		List<Runnable> undo = new ArrayList<Runnable>(onDisconnect);
		onDisconnect.clear();
		for (Runnable r : undo)
			r.run();
	}

	/** Used by the stand-in's FusedLocationApi: what to undo when this client disconnects. */
	public void addOnDisconnect(Runnable undo) {
		onDisconnect.add(undo);
	}
}
