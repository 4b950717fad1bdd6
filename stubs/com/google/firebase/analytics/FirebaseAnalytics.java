/*
 * Stand-in for Firebase Analytics (its service is not reachable here): each event is written to
 * the log under the tag "FirebaseAnalytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
	public static final class Param {
		public static final String ITEM_NAME = "item_name";
	}

	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) instance = new FirebaseAnalytics();
		return instance;
	}

	/**
	 * Logs any name, unlike Firebase, which rejects invalid event names.
	 */
	public void logEvent(String name, Bundle params) {
		StringBuilder event = new StringBuilder(name);

		if (params != null)
			for (String key : params.keySet()) event.append(' ').append(key).append('=').append(params.get(key));

		Log.i("FirebaseAnalytics", event.toString());
	}
}
