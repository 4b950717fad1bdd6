/*
 * Stand-in for the fused location request of Google Play services (that app is not on the
 * machines here); see FusedLocationProviderClient.
 */
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	/**
	 * Starts at 0 here, not PRIORITY_BALANCED_POWER_ACCURACY as in Play services.
	 */
	int priority;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
