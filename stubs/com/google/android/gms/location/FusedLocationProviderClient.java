/*
 * Stand-in for the fused location client of Google Play services: the real one needs the Google
 * Play services app, which no machine here has. It hands on to the platform's LocationManager, GPS
 * for high accuracy and the network otherwise: an enabled provider first reaches
 * onLocationAvailability as available, each fix reaches onLocationResult, and a provider that is
 * or becomes disabled reaches onLocationAvailability as unavailable, until removeLocationUpdates
 * stops the updates.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
	private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

	private final LocationManager manager;

	FusedLocationProviderClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@SuppressWarnings("MissingPermission")
	public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
		String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				callback.onLocationResult(new LocationResult(location));
			}

			// No onProviderEnabled here, so a provider turned back on never reports available
			// again, unlike Play services, which reports each change.
			@Override
			public void onProviderDisabled(String name) {
				callback.onLocationAvailability(new LocationAvailability(false));
			}
		};

		removeLocationUpdates(callback);
		listeners.put(callback, listener);

		if (manager.isProviderEnabled(provider)) {
			new Handler(looper).post(() -> {
				if (listeners.get(callback) == listener) callback.onLocationAvailability(new LocationAvailability(true));
			});
			manager.requestLocationUpdates(provider, 0, 0, listener, looper);
		} else
			new Handler(looper).post(() -> {
				if (listeners.get(callback) == listener) listener.onProviderDisabled(provider);
			});
	}

	public void removeLocationUpdates(LocationCallback callback) {
		LocationListener listener = listeners.remove(callback);

		if (listener != null) manager.removeUpdates(listener);
	}
}
