/*
 * Stand-in for the Play billing client's result (no store is reachable here): 0 is OK, 1 is
 * cancelled by the user, -1 is a disconnected service.
 */
package com.android.billingclient.api;

public class BillingResult {
	static final int OK = 0, USER_CANCELED = 1, SERVICE_DISCONNECTED = -1;

	private final int responseCode;

	BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
