/*
 * Stand-in for the fused location result of Google Play services; see FusedLocationProviderClient.
 */
package com.google.android.gms.location;

import android.location.Location;

public class LocationResult {
	private final Location location;

	LocationResult(Location location) {
		this.location = location;
	}

	public Location getLastLocation() {
		return location;
	}
}
