/*
 * Connects the Controller calls to Android. Dialogs are forwarded to the launcher activity on its
 * UI thread. Saved cells, rows and the background flag go to the launcher's preferences. Device
 * actions (Wi-Fi, ring volume, SMS, notifications, location, HTTP) use system services reached
 * through context. The constructor uses the activity as context or, when launcher is null, the
 * service; every method that dereferences launcher needs the activity form, while methods that use
 * context alone work from either. HTTP goes through Volley with a new queue per call, and
 * sendEmail builds its authorized request on top of httpRequest. Permission checks and requests
 * come in pairs whose API-level branches match, and getPosition and sendSms repeat those checks
 * before acting.
 */
package app.cell;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.SmsManager;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selvidex.ap46.AndroidLauncher;
import com.selvidex.ap46.MainService;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AndroidBridge implements Controller {
	AndroidLauncher launcher; // app is running if not null
	Context context;

	/**
	 * One id serves both the channel that createNotificationChannel makes and the builder in
	 * showNotification. If the two differed, notifications on API 26+ would name a channel that
	 * was never created.
	 */
	private final String channelId = "ap46_notification_channel";

	/**
	 * Non-null while the location explanation dialog is shown. requestLocationPermission shows no
	 * second dialog while it is set, and the dialog's OK listener resets it to null before asking
	 * for the permission.
	 */
	AlertDialog locationDialog = null;

	/**
	 * When launcher is null the bridge runs from the service, so context is the service and launcher stays null.
	 */
	public AndroidBridge(AndroidLauncher launcher, MainService service) {
		if (launcher == null) {
			this.context = service;
		} else {
			this.launcher = launcher;
			this.context = launcher;
		}
	}

	/**
	 * Makes sure the notification channel exists before a notification is posted. A channel found
	 * by getNotificationChannel ends the method early; otherwise the channel is created with
	 * default importance.
	 */
	private void createNotificationChannel() {
		// Channels exist only from API 26, so older devices skip this step and the builder's
		// channel id has no effect there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = context.getSystemService(NotificationManager.class);
			NotificationChannel channel;
			try {
				channel = manager.getNotificationChannel(channelId);
				if (channel != null) return;
			} catch (Exception e) {
				// the channel is created below
			} catch (Error e) {
				// An Error from the lookup still gets the channel created, then the Error goes on
				// to the caller, so showNotification does not reach notify in that call.
				manager.createNotificationChannel(new NotificationChannel(channelId, "Automata Notification Channel", NotificationManager.IMPORTANCE_DEFAULT));
				throw e;
			}
			channel = new NotificationChannel(channelId, "Automata Notification Channel", NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);
		}
	}

	/**
	 * False when there is no active network or it is not connected. httpRequest drops the request
	 * silently in that case.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Builds the key text from the first pixel row of the asset image, where each colour channel
	 * value (0 to 255) becomes one char. Pixels 0 to 15 give red, green and blue each, and pixel
	 * 16 adds red and green, so the text has 16 × 3 + 2 = 50 chars. sendEmail uses it as the Basic
	 * auth password.
	 */
	private String readApiKey() {
		InputStream input = null;
		try {
			input = context.getAssets().open("palette.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapDrawable d = (BitmapDrawable) Drawable.createFromStream(input, null);
		Bitmap x = d.getBitmap();
		StringBuilder asciiText = new StringBuilder();
		for (int px = 0; px < 16; ++px) {
			int pixelRGB = x.getPixel(px, 0);
			asciiText.append((char) Color.red(pixelRGB));
			asciiText.append((char) Color.green(pixelRGB));
			asciiText.append((char) Color.blue(pixelRGB));
		}
		int pixelRGB = x.getPixel(16, 0);
		asciiText.append((char) Color.red(pixelRGB));
		asciiText.append((char) Color.green(pixelRGB));
		return asciiText.toString();
	}

	/**
	 * Each dialog method posts a runnable to the launcher's UI thread, because Android views may
	 * only be built there. The method returns before the runnable runs, so nothing about the
	 * dialog is known on return.
	 */
	@Override public void showAddPresetDialog(ValueListener listener) {
		launcher.runOnUiThread(new Runnable() { public void run() {
			launcher.showAddPresetDialog(AndroidBridge.this, listener);
		}});
	}

	@Override public void showProDialog() {
		launcher.runOnUiThread(new Runnable() { public void run() {
			launcher.showProDialog(AndroidBridge.this);
		}});
	}

	@Override public void showAddMenu(final boolean battery, final IndexCallback callback) {
		launcher.runOnUiThread(new Runnable() { public void run() {
			launcher.showAddMenu(AndroidBridge.this, battery, callback);
		}});
	}

	@Override public boolean hasExactAlarmPermission() {
		return AndroidLauncher.hasExactAlarmPermission(launcher);
	}

	@Override public void requestExactAlarmPermission() {
		launcher.requestExactAlarmPermission();
	}

	/**
	 * Sets the in-memory flag that isRunInBackground reads and saves it under "run-in-background".
	 * apply writes to disk asynchronously, so the stored copy can lag briefly behind the flag.
	 */
	@Override public void setRunInBackground(boolean enabled) {
		launcher.runInBackground = enabled;
		launcher.preferences.edit().putBoolean("run-in-background", enabled).apply();
	}

	@Override public boolean isRunInBackground() {
		return launcher.runInBackground;
	}

	@Override public void showFeedbackDialog(IndexCallback callback) {
		launcher.runOnUiThread(new Runnable() { public void run() {
			launcher.showFeedbackDialog(callback);
		}});
	}

	/**
	 * Reports the hasPro value held by launcher.purchaseManager as it stands; no purchase query is
	 * made here.
	 */
	@Override public boolean isEnabled() {
		return launcher.purchaseManager.hasPro;
	}

	@Override public void shareApp() {
		launcher.shareApp();
	}

	@Override public void openSuggestionEmail() {
		launcher.openSuggestionEmail();
	}

	@Override public void openFacebook() {
		launcher.openFacebook();
	}

	@Override public void requestIgnoreBatteryOptimizations() {
		launcher.requestIgnoreBatteryOptimizations();
	}

	/**
	 * Before API 33 there is no runtime POST_NOTIFICATIONS permission, so notifications count as
	 * allowed.
	 */
	@Override public boolean hasNotificationPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
		else return true;
	}

	@Override public void requestNotificationPermission() {
		// Asks only when the permission is missing. The hasNotificationPermission check already implies API 33, and
		// the explicit version test keeps the permission constant guarded.
		if (!hasNotificationPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			ActivityCompat.requestPermissions(launcher, new String[]{ Manifest.permission.POST_NOTIFICATIONS }, AndroidLauncher.PHONE_REQUEST_CODE);
	}

	/**
	 * Runs the cell through a broadcast. The action string selects the receiver, setPackage keeps
	 * the intent inside that package, and row and column travel as int extras.
	 */
	@Override public void executeCell(int row, int column) {
		final Intent intent = new Intent("com.selvidex.ap46.ExecuteCell");
		intent.setPackage("com.selvidex.ap46");
		intent.putExtra("row", row);
		intent.putExtra("column", column);
		context.sendBroadcast(intent);
	}

	/**
	 * Each call builds a new Volley queue, stopped once the request is answered. method values other
	 * than "GET" are all sent as POST.
	 */
	@Override public void httpRequest(String method, final String url, final Map<String, String> headers, final HashMap<String, String> params, final MessageListener listener) {
		MainService.log("AndroidBridge httpRequest " + method + " " + url);
		// With no connection the request is dropped before any queue is built, so listener gets
		// neither onInfo nor onError.
		if (!isNetworkAvailable()) {
			MainService.log("network is not available");
			return;
		}
		RequestQueue queue = Volley.newRequestQueue(context);
		final int httpMethod = method.equals("GET") ? Request.Method.GET : Request.Method.POST;
		Response.Listener<String> responseListener = new Response.Listener<String>() {
			@Override public void onResponse(String response) {
				// Each listener stops the queue it belongs to. Because every call builds its own
				// queue, this ends that queue's dispatcher threads once its single request is
				// answered.
				queue.stop();
				if (listener != null) {
					// Logs at most the first ten chars: "Hello, world!" logs "Hello, wor", and
					// Math.min lets a 4-char reply be logged whole without an index error.
					MainService.log("AndroidBridge onResponse " + response.substring(0, Math.min(10, response.length())));
					listener.onInfo(response);
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError error) {
				queue.stop();
				if (listener != null) {
					MainService.log("AndroidBridge onErrorResponse");
					MainService.log(url);
					// networkResponse is null when no HTTP reply arrived, as on a timeout or a
					// lost connection, so "null" is logged in place of a status code.
					MainService.log(error.networkResponse == null ? "null" : "" + error.networkResponse.statusCode);
					// onError always gets a non-null string: the Volley message, or "error" when
					// there is none.
					listener.onError(error.getMessage() == null ? "error" : error.getMessage());
				}
			}
		};
		StringRequest request = new StringRequest(httpMethod, url, responseListener, errorListener) {
			@Override public Map<String, String> getHeaders() throws AuthFailureError {
				// Given headers replace Volley's defaults entirely rather than adding to them;
				// null keeps the defaults.
				return headers != null ? headers : super.getHeaders();
			}
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// params become the form body only for POST. For GET the given params are ignored,
				// so any query must already be part of url.
				return httpMethod == Request.Method.GET || params == null ? super.getParams() : params;
			}
		};
		queue.add(request);
	}

	/**
	 * Exactly API 26 also requires READ_PHONE_STATE; every other level needs SEND_SMS alone.
	 * requestSmsPermission asks for the same sets.
	 */
	@Override public boolean hasSmsPermission() {
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) return ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
			ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
		else return ContextCompat.checkSelfPermission(context, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
	}

	@Override public void setWifiStatus(boolean enabled) {
		MainService.log("AndroidBridge setWifiStatus " + enabled);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		boolean wifiEnabled = wifiManager.isWifiEnabled();
		// Returns when the radio is already in the requested state, so setWifiEnabled is called
		// only for a real change.
		if (wifiEnabled && enabled || !wifiEnabled && !enabled) return;
		wifiManager.setWifiEnabled(enabled);
	}

	/**
	 * Stored under "cells". getSavedCells reads the same key and returns null when nothing is
	 * stored.
	 */
	@Override public void setSavedCells(String cells) {
		MainService.log("AndroidBridge setSavedCells " + cells);
		launcher.preferences.edit().putString("cells", cells).apply();
	}

	@SuppressWarnings("MissingPermission")
	@Override public void getPosition(PointerListener listener) {
		// From API 29 on, background location is required as well as fine location. This matches
		// hasLocationPermission.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			    // Without permission the listener is never called, so the caller receives neither
			    // a location nor onLocationUnavailable.
			    MainService.log("AndroidBridge getPosition no permission");
			    return;
			}
		} else {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			    MainService.log("AndroidBridge getPosition no permission");
			    return;
			}
		}
		// Sets up a fused-location request at high accuracy. Its callbacks run on the main looper,
		// so listener is called on the main thread.
		FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
		LocationRequest request = LocationRequest.create();
		request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		// One-shot request: after the first result, or when location becomes unavailable, the
		// callback unregisters itself. onLocationUnavailable fires only in that second case.
		client.requestLocationUpdates(request, new LocationCallback() {
			@Override public void onLocationResult(LocationResult result) {
				// getLastLocation is the newest fix in the batch; it is logged, then passed on as
				// latitude and longitude in degrees.
				MainService.log("AndroidBridge getPosition " + result.getLastLocation().getLatitude() + " " + result.getLastLocation().getLongitude());
				listener.onLocation(result.getLastLocation().getLatitude(), result.getLastLocation().getLongitude());
				client.removeLocationUpdates(this);
			}
			@Override public void onLocationAvailability(LocationAvailability availability) {
				if (!availability.isLocationAvailable()) {
					listener.onLocationUnavailable();
					client.removeLocationUpdates(this);
				}
			}
		}, Looper.getMainLooper());
	}

	@Override public void showAddCellDialog(final StepListener listener) {
		launcher.runOnUiThread(new Runnable() { public void run() {
			launcher.showAddCellDialog(AndroidBridge.this, listener);
		}});
	}

	/**
	 * -1 means that no row count has been saved under "rows" yet.
	 */
	@Override public int getSavedRows() {
		return launcher.preferences.getInt("rows", -1);
	}

	@Override public void showChangeRowsDialog(final int rows, final int previousMaximum, final IntListener listener) {
		launcher.runOnUiThread(new Runnable() { public void run() {
			launcher.showChangeRowsDialog(rows, previousMaximum, listener);
		}});
	}

	@Override public String getSavedCells() {
		return launcher.preferences.getString("cells", null);
	}

	/**
	 * Does nothing once hasLocationPermission holds. On API 29+ an explanation dialog comes first,
	 * and the system request is made only after the user taps OK. Below API 29, fine location is
	 * requested directly.
	 */
	@Override public void requestLocationPermission() {
		if (!hasLocationPermission()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				if (locationDialog == null) {
					launcher.runOnUiThread(new Runnable() { public void run() {
						String content = "";
						// From API 30 the text also points at the "Allow all the time" choice.
						// Both texts end with the same note that the data stays on the device.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
							content += "This app retrieves location data to enable the location cell and weather requests to work.\n\n";
							content += "If you check the \"Allow all the time\" permission and the" + "\"Also run when the app is closed\" checkbox at the bottom right corner, the location data will be retrieved even when the app is closed.\n\n";
						} else {
							content += "This app retrieves location data to enable the location cell and weather requests to work.\n\n";
							content += "If you check the \"Also run when the app is closed\" checkbox at the bottom right corner, the location data will be retrieved even when the app is closed.\n\n";
						}
						content += "This data is kept on your device and is not sent to a server.";
						locationDialog = launcher.showFormDialog("Location access", null, new DialogPart[] { new DialogPart("string", content, null) }, "OK", new ItemsListener() {
							@Override public void onItems(DialogPart[] data) {
								locationDialog = null;
								// On API 30+ this request asks only for fine location. On API 29
								// it asks for fine and background location together.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
									ActivityCompat.requestPermissions(launcher, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, AndroidLauncher.LOCATION_REQUEST_CODE);
								} else {
									ActivityCompat.requestPermissions(launcher, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION }, AndroidLauncher.LOCATION_REQUEST_CODE);
								}
							}
						});
					}});
				}
			} else {
				ActivityCompat.requestPermissions(launcher, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, AndroidLauncher.LOCATION_REQUEST_CODE);
			}
		}
	}

	@Override public void setSavedRows(int rows) {
		MainService.log("AndroidBridge setSavedRows " + rows);
		// Writes the same key that getSavedRows reads.
		launcher.preferences.edit().putInt("rows", rows).apply();
	}

	@Override public void setVolume(int percent) {
		MainService.log("AndroidBridge setVolume " + percent);
		AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Uses the ring stream. Below API 28 there is no getStreamMinVolume, so 0 serves as the
		// minimum.
		int maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_RING);
		int minVolume = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? manager.getStreamMinVolume(AudioManager.STREAM_RING) : 0; // API level 28
		int delta = maxVolume - minVolume;
		// percent is a share of the range. For example, min 1, max 7 and percent 50 give 1 +
		// round(0.5 × 6) = 4.
		int volume = minVolume + Math.round(percent / 100f * delta);
		// FLAG_SHOW_UI shows the system volume panel. A SecurityException is swallowed, so the
		// volume then stays unchanged and nothing is reported.
		try { manager.setStreamVolume(AudioManager.STREAM_RING, volume, AudioManager.FLAG_SHOW_UI); }
		catch (SecurityException e) { }
	}

	@Override public boolean isBatteryOptimizationIgnored() {
		return launcher.isBatteryOptimizationIgnored();
	}

	/**
	 * Mirrors the branches of hasSmsPermission: both permissions on exactly API 26, SEND_SMS alone
	 * elsewhere.
	 */
	@Override public void requestSmsPermission() {
		if (!hasSmsPermission()) {
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityCompat.requestPermissions(launcher, new String[] { Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE }, AndroidLauncher.NOTIFICATION_REQUEST_CODE);
			else ActivityCompat.requestPermissions(launcher, new String[] { Manifest.permission.SEND_SMS }, AndroidLauncher.NOTIFICATION_REQUEST_CODE);
		}
	}

	@Override public void setLocationHandler(ActionListener handler) {
		launcher.locationHandler = handler;
	}

	/**
	 * A toast needs a Looper thread, so it is posted to the UI thread even when this is called
	 * from a worker thread.
	 */
	@Override public void showToast(final String text) {
		launcher.runOnUiThread(new Runnable() { public void run() {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}});
	}

	// Permissions
	@Override public boolean hasLocationPermission() {
		// From API 29, background location is required as well. getPosition applies the same rule
		// before it requests updates.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
		} else {
			return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		}
	}

	/**
	 * Calls the same launcher method as requestLocationPermission, but passes null where that
	 * caller passes the button text "OK".
	 */
	@Override public void showFormDialog(final String message, final CellType type, final DialogPart[] items, final ItemsListener listener) {
		launcher.runOnUiThread(new Runnable() { public void run() {
			launcher.showFormDialog(message, type, items, null, listener);
		}});
	}

	/**
	 * The stored PointListener has the same row-and-column shape as executeCell.
	 */
	@Override public void setAppState(PointListener listener) {
		launcher.appState = listener;
	}

	@Override public void openUrl(String url) {
		launcher.openUrl(url);
	}

	@Override public void showNotification(int id, String title, String text) {
		MainService.log("AndroidBridge showNotification " + id + " " + title + " " + text);
		// The channel is checked before every notification because the builder names channelId. A
		// notify with an id that is already shown replaces that notification instead of adding a
		// new one.
		createNotificationChannel();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
			.setSmallIcon(DrawableIds.notificationIcon)
			.setContentTitle(title)
			.setContentText(text)
			.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		NotificationManagerCompat.from(context).notify(id, builder.build());
	}

	/**
	 * Sends only with SMS permission and non-empty content. number is the destination, kept as text.
	 */
	@Override public void sendSms(String number, String content) {
		if (hasSmsPermission()) {
			if (content.length() > 0) {
				MainService.log("AndroidBridge sendSms " + number + " " + content);
				// The whole content goes into one sendTextMessage call with null sent and delivery
				// intents, so no send status comes back.
				SmsManager.getDefault().sendTextMessage(number, null, content, null, null);
			}
		}
	}

	@Override public void sendEmail(String address, String subject, String text) { // mailgun API
		MainService.log("AndroidBridge sendEmail " + address + " " + subject + " " + text);
		// The API base comes from the "mail-api" entry in the "ap46" preferences, with a built-in
		// default when that entry is unset; the path and query are fixed here.
		try {
			// All three fields are URL-encoded into the query string, and httpRequest posts with no
			// body params.
			String encodedURL = context.getSharedPreferences("ap46", Context.MODE_PRIVATE).getString("mail-api", "https://api.mailgun.net") + "/v3/mail.example/messages?from=noreply@mail.example&to=" + URLEncoder.encode(address, StandardCharsets.UTF_8.toString())
				+ "&subject=" + URLEncoder.encode(subject, StandardCharsets.UTF_8.toString())
				+ "&text=" + URLEncoder.encode(text, StandardCharsets.UTF_8.toString());
			// The Basic credentials are "api:" plus the 50 chars from readApiKey. They are
			// Base64-encoded with NO_WRAP so the header value stays on one line.
			String credentials = "api:" + readApiKey();
			String base64Credentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
			String authorization = "Basic " + base64Credentials;
			Map<String, String> headers = new HashMap<>();
			headers.put("Content-Type", "application/json");
			headers.put("Authorization", authorization);
			// With listener null, httpRequest's callbacks only stop the queue, so success or
			// failure of the send is not reported back.
			httpRequest("POST", encodedURL, headers, null, null);
		} catch (UnsupportedEncodingException e) {}
	}

	@Override public void logEvent(String category, String action) {
		launcher.logEvent(category, action);
	}

	@Override public void showWelcomeDialog(final boolean addCloseButton, final ValueListener listener) {
		launcher.runOnUiThread(new Runnable() { public void run() {
			launcher.showWelcomeDialog(addCloseButton, AndroidBridge.this, listener);
		}});
	}
}
