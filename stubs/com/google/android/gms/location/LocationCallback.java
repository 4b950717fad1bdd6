/*
 * Stand-in for the fused location callback of Google Play services; see
 * FusedLocationProviderClient.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {
	public void onLocationResult(LocationResult result) {
	}

	public void onLocationAvailability(LocationAvailability availability) {
	}
}
