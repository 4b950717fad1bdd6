/*
 * Stand-in for the fused location availability of Google Play services; see
 * FusedLocationProviderClient.
 */
package com.google.android.gms.location;

public class LocationAvailability {
	private final boolean available;

	LocationAvailability(boolean available) {
		this.available = available;
	}

	public boolean isLocationAvailable() {
		return available;
	}
}
