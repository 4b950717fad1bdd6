/*
 * Runs the libGDX game as the Android activity and offers, as public methods, background
 * scheduling, permission and settings prompts, billing, analytics, external links and dialogs
 * built in code. onCreate loads preferences, fonts and a display scale relative to a
 * 1080-pixel-wide screen. It then schedules the main service on the next 5-minute boundary and
 * attaches the game view through an AndroidBridge built on this activity. Settings screens and
 * permission prompts are told apart by the request codes below and answered in onActivityResult
 * and onRequestPermissionsResult. The dialogs report choices through listener callbacks, and
 * purchaseManager.hasPro decides whether networked cells and some menu entries act or open the PRO
 * offer.
 */
package com.selvidex.ap46;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;


import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import billing.PurchaseListener;

import app.cell.AndroidBridge;
import app.cell.ColorIds;
import app.cell.Controller;
import app.cell.DialogPart;
import app.cell.ExecuteCellReceiver;
import app.cell.GameAdapter;
import app.cell.IconIds;
import app.cell.IndexCallback;
import app.cell.IntListener;
import app.cell.ItemsListener;
import app.cell.LayoutIds;
import app.cell.PointListener;
import app.cell.ActionListener;
import app.cell.BillingManager;
import app.cell.CellBlock;
import app.cell.CellType;
import app.cell.RuleConfig;
import app.cell.StepListener;
import app.cell.ValueListener;

/**
 * As the PurchaseListener it also receives billing purchase updates and hands them on to its
 * BillingManager.
 */
public class AndroidLauncher extends AndroidApplication implements PurchaseListener {
	/**
	 * Request codes numbered consecutively from 1 (battery 1 through exact alarm 6) so each result
	 * can be told apart. Of these, onActivityResult handles battery and exact alarm, and
	 * onRequestPermissionsResult handles location and background location.
	 */
	public static int BATTERY_REQUEST_CODE = 1;
	public static int LOCATION_REQUEST_CODE = BATTERY_REQUEST_CODE + 1;
	public static int BACKGROUND_LOCATION_REQUEST_CODE = LOCATION_REQUEST_CODE + 1;
	public static int NOTIFICATION_REQUEST_CODE = BACKGROUND_LOCATION_REQUEST_CODE + 1;
	public static int PHONE_REQUEST_CODE = NOTIFICATION_REQUEST_CODE + 1;
	public static int EXACT_ALARM_REQUEST_CODE = PHONE_REQUEST_CODE + 1;

	/**
	 * Private preferences file named "ap46", opened in onCreate; holds the first-start,
	 * activity-open and run-in-background flags, so it must be set before setActivityOpen or
	 * onActivityResult run.
	 */
	public SharedPreferences preferences;
	/**
	 * True only while the system ignores battery optimizations for this app and the stored
	 * run-in-background flag is set; refreshed when the battery settings screen returns.
	 */
	public boolean runInBackground = false;
	/**
	 * Created in onCreate; its hasPro flag decides which dialog rows show a PRO badge and open the
	 * PRO dialog instead of their action.
	 */
	public BillingManager purchaseManager;

	public Dialog currentDialog = null; // the PRO dialog while it is shown
	public PointListener appState;
	public ActionListener locationHandler; // called once the location permissions are granted

	/**
	 * Loaded from assets in onCreate: the logo font for the app name titles, the regular font for
	 * body text, the bold font for titles and buttons.
	 */
	private Typeface logoTypeface, regularTypeface, boldTypeface;
	private FirebaseAnalytics analytics;
	/**
	 * Created on the first resume and reused; registered in onResume and unregistered in onPause,
	 * so it only listens while the activity is in the foreground.
	 */
	private ExecuteCellReceiver executeCellReceiver;
	/**
	 * Ratio of the screen width in pixels to 1080, so sizes written for a 1080-pixel-wide screen
	 * fit the device; e.g. a 720-pixel width gives about 0.667.
	 */
	private float displayScale;

	/**
	 * Turns on the BootReceiver component on every onCreate; DONT_KILL_APP keeps the running
	 * process alive while the component state changes.
	 */
	private void enableBootReceiver() {
		ComponentName boot = new ComponentName(this, BootReceiver.class);
		getPackageManager().setComponentEnabledSetting(boot, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	/**
	 * Before Android 12 exact alarms need no grant, so true is returned; from then on the system's
	 * current grant is returned.
	 */
	public static boolean hasExactAlarmPermission(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			AlarmManager alarmService = (AlarmManager) context.getSystemService(ALARM_SERVICE);

			return alarmService.canScheduleExactAlarms();
		}

		return true;
	}

	/**
	 * Replaces any pending alarm for the main service with one that wakes the device at the next
	 * 5-minute boundary of the wall clock. The same intent and request code are used each time, so
	 * cancel and FLAG_CANCEL_CURRENT drop the earlier alarm before the new one is set.
	 */
	public static void scheduleMainService(Context context) {
		AlarmManager alarmService = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		PendingIntent service;
		Intent serviceIntent;
		Calendar nextMinute;

		serviceIntent = new Intent(context, MainService.class);
		serviceIntent.setAction("com.selvidex.ap46.StartMainService");
		// A mutability flag must be given from Android 12, so FLAG_MUTABLE is added there; earlier
		// versions get only FLAG_CANCEL_CURRENT.
		service = PendingIntent.getService(context, 0, serviceIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT);

		try {
			alarmService.cancel(service);
		} catch (Exception e) {
			// a failed cancel does not stop the scheduling below
		} finally {
			// Runs in finally, so the alarm is still set when cancel throws.
			nextMinute = Calendar.getInstance();

			nextMinute.add(Calendar.MINUTE, -nextMinute.get(Calendar.MINUTE) % 5); // to get a tick at the start of each 5 minutes
			nextMinute.add(Calendar.MINUTE, 5); // 5 minute
			// Worked example: at 10:37:42 the first step subtracts 37 % 5 = 2 minutes (10:35:42),
			// the next adds 5 (10:40:42) and zeroing the seconds gives 10:40:00; at 10:40:15 the
			// result is 10:45:00, so the time is later than now.
			nextMinute.set(Calendar.SECOND, 0);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Without the exact alarm grant nothing is scheduled; onActivityResult calls this
				// method again once the grant screen returns.
				if(!hasExactAlarmPermission(context)) {
					return;
				}

				// From Android 6 the allow-while-idle variant is used so the alarm can fire while
				// the device idles; older versions use setExact.
				alarmService.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextMinute.getTimeInMillis(), service);
			} else
				alarmService.setExact(AlarmManager.RTC_WAKEUP, nextMinute.getTimeInMillis(), service);
		}
	}

	/**
	 * Persists under "activity-open" whether the activity is in the foreground: true in onCreate
	 * and onResume, false in onPause and onDestroy.
	 */
	private void setActivityOpen(boolean openState) {
		preferences.edit().putBoolean("activity-open", openState).apply();
	}

	/**
	 * Both scale helpers multiply by displayScale and truncate toward zero; e.g. 150 at a scale of
	 * 0.667 becomes 100.
	 */
	private int scaleFloat(float size) {
		return (int) (size * displayScale);
	}

	private int scaleInt(int size) {
		return (int) (size * displayScale);
	}

	/**
	 * Adds one scaled image of a cell type to parent, keeping the image's aspect ratio. The asset
	 * is the first name of the second image variant when the type has more than one, otherwise of
	 * the first; ARM uses its own logo and, when not small, a base width of 160 instead of 100.
	 */
	private void addCellIcon(CellType cellType, LinearLayout parent, boolean small) {
		String variant = cellType.imageVariants[cellType.imageVariants.length > 1 ? 1 : 0][0];
		int width = 100;

		if (cellType == CellType.ARM) {
			variant = "arm_logo.png";

			if (!small) width = 160;
		}

		// If the asset can't be opened, the trace is printed and no view is added, so the row just
		// lacks that icon.
		try (InputStream stream = getAssets().open(variant)) {
			Drawable image = Drawable.createFromStream(stream, null);
			// Height per unit of width; e.g. a 200 by 100 image gives 0.5, so at base width 100
			// the view is 100 by 50 before displayScale is applied.
			float scale = (float) image.getIntrinsicHeight() / (float) image.getIntrinsicWidth();
			ImageView icon = new ImageView(this);

			icon.setImageDrawable(image);
			icon.setLayoutParams(new LinearLayout.LayoutParams(scaleInt(width), scaleFloat(scale * width)));

			parent.addView(icon);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lays out a chain's icons in one horizontally scrolling row aligned to the bottom, appends it
	 * to parent and returns the scroller so callers can pad it.
	 */
	private HorizontalScrollView addCellChain(LinearLayout parent, CellBlock[] chain) {
		HorizontalScrollView scroller;
		LinearLayout row = new LinearLayout(this);

		row.setGravity(Gravity.BOTTOM);

		for (int i = 0; i < chain.length; i++)
			if (i <= 0 || chain[i].type != CellType.TRANSPORT || chain[i].type != chain[i - 1].type) // consecutive 'transport' cells are shown as one icon
				addCellIcon(chain[i].type, row, false);

		scroller = new HorizontalScrollView(this);
		scroller.addView(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		parent.addView(scroller, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		return scroller;
	}

	/**
	 * Full-width line one pixel high, drawn with the divider background.
	 */
	private void addDivider(ViewGroup parent) {
		View divider = new View(this);

		divider.setBackgroundResource(IconIds.divider);

		parent.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
	}

	/**
	 * Fills a row whose five children are the row's label, hour spinner, "h", minute spinner and
	 * "m", with choices that depend on whether repeatPart is "REPEAT". The first call adds the
	 * views; later calls find five children, reuse the spinners at positions 1 and 3 and only swap
	 * their adapters and listeners.
	 */
	private void addTimeSpinners(DialogPart timePart, DialogPart repeatPart, LinearLayout timeLayout) {
		Spinner hourSpinner, minuteSpinner;
		final String[] hourValues, minuteValues;
		// Relies on the row holding only its label when first called; any count other than five is
		// treated as a fresh row.
		boolean firstTime = timeLayout.getChildCount() != 5;

		// In repeat mode the hour is an interval limited to these eight choices; otherwise it is
		// an hour of the day from 0 to 23.
		if (repeatPart.value.equals("REPEAT"))
			hourValues = new String[]{"0", "1", "2", "3", "4", "6", "8", "12"};
		else { // create the hour options
			hourValues = new String[24]; // create list of numbers 0-23

			for (int i = 0; i < hourValues.length; i++) hourValues[i] = "" + i;
		}

		hourSpinner = firstTime ? new Spinner(this) : (Spinner) timeLayout.getChildAt(1);
		hourSpinner.setTag("TIME_PICKER");
		hourSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, hourValues));
		// Selects the entry equal to the stored hour text; false skips the selection animation.
		hourSpinner.setSelection(Arrays.asList(hourValues).indexOf(timePart.value), false);
		hourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Held in an array so the anonymous listener can change it. On a rebuild the first
			// selection event is dropped, so installing the new adapter isn't taken as a user
			// choice that starts yet another rebuild.
			boolean[] skipFirst = new boolean[]{!firstTime};

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				if (skipFirst[0]) {
					skipFirst[0] = false;
					return;
				}

				// A new hour changes which minutes are allowed, so in repeat mode the minute is
				// reset to "0" and the whole picker is rebuilt with new lists.
				timePart.value = hourValues[position];

				if (repeatPart.value.equals("REPEAT"))
					timePart.secondValue = "0";

				addTimeSpinners(timePart, repeatPart, timeLayout);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		hourSpinner.setPadding(0, 0, 0, 0);

		// Views are added only on the first call; on rebuilds the existing spinners already sit in
		// the row.
		if (firstTime) timeLayout.addView(hourSpinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f));

		if (firstTime) {
			TextView hourDesignator;

			hourDesignator = new TextView(this);
			hourDesignator.setTag("TIME_PICKER");
			hourDesignator.setText("h");

			timeLayout.addView(hourDesignator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f));
		}

		if (repeatPart.value.equals("REPEAT")) {
			// Repeat intervals: with 0 hours the minutes are 5 to 30, with 1 hour they are 0, 20
			// or 30, and with 2 hours or more only 0; e.g. 1 h 20 m or 4 h 0 m.
			if (timePart.value.equals("0")) minuteValues = new String[]{"5", "10", "15", "20", "30"};
			else if (timePart.value.equals("1")) minuteValues = new String[]{"0", "20", "30"};
			else minuteValues = new String[]{"0"};
		} else { // create the minute options
			minuteValues = new String[12]; // create list of minutes 0, 5, ..., 55

			for (int i = 0; i < minuteValues.length; i++) minuteValues[i] = "" + i * 5;
		}

		minuteSpinner = firstTime ? new Spinner(this) : (Spinner) timeLayout.getChildAt(3);
		minuteSpinner.setTag("TIME_PICKER");
		minuteSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, minuteValues));
		// The stored minute text picks the entry, so secondValue must hold one of these strings to
		// be shown.
		minuteSpinner.setSelection(Arrays.asList(minuteValues).indexOf(timePart.secondValue), false);
		minuteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// The minute only updates the part; it doesn't change the hour list, so no rebuild
				// is needed.
				timePart.secondValue = minuteValues[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		minuteSpinner.setPadding(0, 0, 0, 0);

		if (firstTime) timeLayout.addView(minuteSpinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f));

		if (firstTime) {
			TextView minuteDesignator;

			minuteDesignator = new TextView(this);
			minuteDesignator.setTag("TIME_PICKER");
			minuteDesignator.setText("m");

			timeLayout.addView(minuteDesignator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f));
		}
	}

	/**
	 * Loads an asset as an 80 by 80 icon (before scaling), or returns null when the asset can't be
	 * opened; callers check for null before adding it.
	 */
	private ImageView loadIcon(String iconPath) {
		try (InputStream stream = getAssets().open(iconPath)) {
			Drawable image = Drawable.createFromStream(stream, null);
			ImageView icon = new ImageView(this);

			icon.setImageDrawable(image);
			icon.setLayoutParams(new LinearLayout.LayoutParams(scaleInt(80), scaleInt(80)));

			return icon;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Handles the two settings screens started with startActivityForResult. The battery screen's
	 * result code is ignored: the real exemption is read back and stored. After the exact alarm
	 * screen, scheduling is simply tried again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BATTERY_REQUEST_CODE) {
			runInBackground = isBatteryOptimizationIgnored();
			preferences.edit().putBoolean("run-in-background", runInBackground).apply();
		} else if (requestCode == EXACT_ALARM_REQUEST_CODE)
			scheduleMainService(this);
	}

	/**
	 * Sets up preferences, fonts and the display scale first, since the dialogs and the preference
	 * helpers use them, then schedules the service and attaches the game view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration configuration;

		preferences = getSharedPreferences("ap46", MODE_PRIVATE);
		logoTypeface = Typeface.createFromAsset(getAssets(), "origa___.ttf");
		regularTypeface = Typeface.createFromAsset(getAssets(), "Montserrat-Medium.ttf");
		boldTypeface = Typeface.createFromAsset(getAssets(), "Montserrat-Bold.ttf");
		// The stored flag counts only while the exemption is still granted, so revoking it in
		// system settings turns background running off here.
		runInBackground = isBatteryOptimizationIgnored() ? preferences.getBoolean("run-in-background", false) : false;
		displayScale = Resources.getSystem().getDisplayMetrics().widthPixels / 1080f; // scale for 1080 width screen
		enableBootReceiver();

		// On the very first launch only the first-start flag is cleared and no exact alarm screen
		// opens; on later launches the screen opens if the grant is missing.
		if (preferences.getBoolean("first-start", true))
			preferences.edit().putBoolean("first-start", false).apply();
		else if(!hasExactAlarmPermission(this))
			requestExactAlarmPermission();

		setActivityOpen(true);
		// Runs on every creation and replaces any pending alarm; without the exact alarm grant it
		// sets nothing until onActivityResult retries.
		scheduleMainService(this);

		configuration = new AndroidApplicationConfiguration();
		// Sets the s flag to false before the configuration is passed to initializeForView.
		configuration.s = false;

		// The game adapter gets a bridge built on this activity; the returned view becomes the
		// whole content.
		setContentView(initializeForView(new GameAdapter(new AndroidBridge(this, null)), configuration), createLayoutParams());
		analytics = FirebaseAnalytics.getInstance(this);

		// A new BillingManager on the first creation; otherwise the existing one only reconnects.
		if (purchaseManager == null) this.purchaseManager = new BillingManager(this);
		else purchaseManager.startConnection(this, false, false);
	}

	/**
	 * Only clears the activity-open flag; the receiver is already unregistered in onPause.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		setActivityOpen(false);
	}

	/**
	 * Marks the activity closed and stops the cell receiver; onResume undoes both.
	 */
	@Override
	public void onPause() {
		super.onPause();

		setActivityOpen(false);

		// Null only if onResume never ran, in which case there is nothing to unregister.
		if (executeCellReceiver != null)
			unregisterReceiver(executeCellReceiver);
	}

	/**
	 * Forwards purchase results, together with this activity, to the BillingManager.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
		purchaseManager.onPurchasesUpdated(this, billingResult, list);
	}

	/**
	 * Before Android 6 there are no battery optimizations, so true is returned; later a missing
	 * PowerManager counts as not exempt.
	 */
	public boolean isBatteryOptimizationIgnored() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String pack = getPackageName();
			PowerManager pwr = (PowerManager) getSystemService(POWER_SERVICE);

			return pwr != null && pwr.isIgnoringBatteryOptimizations(pack);
		}

		return true;
	}

	/**
	 * Opens the device's mail handler with a prefilled subject; startActivity throws
	 * ActivityNotFoundException if no app handles mailto.
	 */
	public void openSuggestionEmail() {
		Intent emailIntent = new Intent(Intent.ACTION_VIEW);
		emailIntent.setData(Uri.parse("mailto:brightleaf@mail.example?subject=Automata%20suggestion"));
		startActivity(emailIntent);
	}

	/**
	 * Opens the page in the social network's app when its package is installed, otherwise in the
	 * browser. getPackageInfo throws when the package is absent, and a failure to start the app
	 * intent also falls through to the web page.
	 */
	public void openFacebook() {
		Intent facebookWebIntent = new Intent(Intent.ACTION_VIEW), facebookAppIntent;

		try {
			getPackageManager().getPackageInfo("com.facebook.katana", 0);
			facebookAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));

			startActivity(facebookAppIntent);
		} catch (Exception e) {
			facebookWebIntent.setData(Uri.parse("https://facebook.com/brightleaf"));
			startActivity(facebookWebIntent);
		}
	}

	/**
	 * Sends a plain-text share holding the store link through the system chooser, which gets no
	 * title.
	 */
	public void shareApp() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "Automata: Task Automator");
		share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.selvidex.ap46");
		startActivity(Intent.createChooser(share, null));
	}

	/**
	 * Opens any URL with whichever app handles it.
	 */
	public void openUrl(String url) {
		Intent link = new Intent(Intent.ACTION_VIEW);
		link.setData(Uri.parse(url));
		startActivity(link);
	}

	/**
	 * Opens the system prompt asking to exempt this package from battery optimizations;
	 * onActivityResult reads the answer back under BATTERY_REQUEST_CODE.
	 */
	public void requestIgnoreBatteryOptimizations() {
		Intent batteryOptimizationsIntent = new Intent();
		String packageName = getPackageName();

		batteryOptimizationsIntent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
		batteryOptimizationsIntent.setData(Uri.parse("package:" + packageName));

		startActivityForResult(batteryOptimizationsIntent, BATTERY_REQUEST_CODE); // the dialog is answered in 'onActivityResult'
	}

	/**
	 * Opens the screen where the user can grant exact alarms to this package; onActivityResult
	 * then reschedules the main service.
	 */
	public void requestExactAlarmPermission() {
		Intent exactAlarmIntent = new Intent();
		String packageName = getPackageName();

		exactAlarmIntent.setAction(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
		exactAlarmIntent.setData(Uri.parse("package:" + packageName));
		startActivityForResult(exactAlarmIntent, EXACT_ALARM_REQUEST_CODE); // the dialog is answered in 'onActivityResult'
	}

	/**
	 * Location is granted in two steps. When every foreground location permission in the result is
	 * granted, Android 11 and later ask separately for background location; on older versions, or
	 * when that second step is granted, locationHandler runs. An empty result, as when the prompt
	 * is cancelled, or any denial ends the chain without calling the handler.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0) {
			boolean grantedPermission = true;

			// One denied entry is enough to stop.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					grantedPermission = false;
					break;
				}
			}

			if (grantedPermission) {
				// From Android 11 background location must be asked in its own request, after
				// foreground location is granted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
					ActivityCompat.requestPermissions(AndroidLauncher.this, new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, BACKGROUND_LOCATION_REQUEST_CODE);
				else if (locationHandler != null)
					locationHandler.onAction();
			}
		} else if (requestCode == BACKGROUND_LOCATION_REQUEST_CODE && grantResults.length > 0) {
			boolean grantedPermission = true;

			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					grantedPermission = false;
					break;
				}
			}

			// locationHandler may be unset, so it is checked before use.
			if (grantedPermission && locationHandler != null)
				locationHandler.onAction();
		}
	}

	/**
	 * Marks the activity open and registers the cell receiver for the app's ExecuteCell broadcast.
	 * On Android 13 and later it is registered as not exported, so other apps can't deliver to it.
	 */
	@Override
	public void onResume() {
		super.onResume();

		setActivityOpen(true);

		IntentFilter executeCellFilter;

		if (executeCellReceiver == null) executeCellReceiver = new ExecuteCellReceiver(this);

		executeCellFilter = new IntentFilter("com.selvidex.ap46.ExecuteCell");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(executeCellReceiver, executeCellFilter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(executeCellReceiver, executeCellFilter);
	}

	/**
	 * Runs once the activity is no longer visible and relies on purchaseManager having been set in
	 * onCreate.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		purchaseManager.billingClient.b();
	}

	/**
	 * Logs an analytics event named by category, with action as the item name parameter.
	 */
	public void logEvent(String category, String action) {
		Bundle params = new Bundle();

		params.putString(FirebaseAnalytics.Param.ITEM_NAME, action);

		analytics.logEvent(category, params);
	}

	/**
	 * Shows the twelve addable cell types, each with icon and name. Picking a row dismisses the
	 * dialog and passes the type to completionHandler.dispatch; a networked type without PRO opens
	 * the PRO dialog instead, and CLOSE calls completionHandler.finish rather than passing a type.
	 */
	public void showAddCellDialog(Controller controller, StepListener completionHandler) {
		// show the options as icons with the corresponding cell names
		CellType[] cells = new CellType[]{CellType.TIMER, CellType.CABLE, CellType.HTTPGET, CellType.LOCATION, CellType.TRANSPORT, CellType.ARM, CellType.SLICER, CellType.NOTIFICATION, CellType.SMS, CellType.EMAIL, CellType.AUDIOVOLUME, CellType.HTTPPOST};
		AlertDialog.Builder builder = new AlertDialog.Builder(this, ColorIds.dialogTheme);
		AlertDialog dialog;
		LinearLayout addCellLayout, chooseCellLayout;

		// custom dialog
		addCellLayout = new LinearLayout(this);
		addCellLayout.setOrientation(LinearLayout.VERTICAL);
		addCellLayout.setBackgroundResource(LayoutIds.dialogBackground);

		{
			TextView title;

			title = new TextView(this);
			title.setText("Add Cell");
			title.setBackgroundResource(IconIds.titleBar);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(30);
			title.setTypeface(boldTypeface);
			addCellLayout.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, scaleInt(150));

		}

		chooseCellLayout = new LinearLayout(this);
		chooseCellLayout.setOrientation(LinearLayout.VERTICAL);
		{
			ScrollView scrollLayout;

			scrollLayout = new ScrollView(this);
			scrollLayout.addView(chooseCellLayout);
			addCellLayout.addView(scrollLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}

		builder.setView(addCellLayout);
		// The dialog is created before the rows so their click listeners can dismiss it.
		dialog = builder.create();

		for (int i = 0; i < cells.length; i++) {
			CellType cell = cells[i];
			LinearLayout cellLayout = new LinearLayout(this);
			TextView title = new TextView(this);

			cellLayout.setOrientation(LinearLayout.HORIZONTAL);
			cellLayout.setGravity(Gravity.CENTER_VERTICAL);
			cellLayout.setPadding(scaleInt(20), scaleInt(20), scaleInt(20), scaleInt(20));
			addCellIcon(cell, cellLayout, true);

			title.setText(cells[i].displayName);
			title.setTextSize(16);
			title.setTypeface(regularTypeface);
			title.setPadding(scaleInt(20), scaleInt(0), scaleInt(0), scaleInt(0));
			title.setGravity(Gravity.CENTER_VERTICAL);
			cellLayout.addView(title, new LinearLayout.LayoutParams(0, scaleInt(160), 0.8f));

			// Networked types show a PRO badge until PRO is bought, otherwise an ADD label.
			if (cell.isNetworked && !purchaseManager.hasPro) {
				LinearLayout sectionLayout = new LinearLayout(this);
				TextView proView = new TextView(this);

				sectionLayout.setGravity(Gravity.CENTER);
				proView.setText("PRO");
				proView.setTextSize(12);
				proView.setBackgroundResource(LayoutIds.proButton);
				proView.setTypeface(boldTypeface);
				sectionLayout.addView(proView);
				cellLayout.addView(sectionLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f));
			} else {
				TextView addView;

				addView = new TextView(this);
				addView.setText("ADD");
				addView.setTextColor(0xFF4285F4);
				addView.setTypeface(boldTypeface);
				addView.setGravity(Gravity.CENTER);
				cellLayout.addView(addView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f));
			}

			cellLayout.setClickable(true);
			cellLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					// hasPro is read again at click time, so a purchase made after the dialog
					// opened is honored.
					if (cell.isNetworked && !purchaseManager.hasPro) {
						showProDialog(controller);
						return;
					}

					completionHandler.dispatch(cell);
				}
			});
			chooseCellLayout.addView(cellLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// add line, except after last option
			if (i < cells.length - 1) addDivider(chooseCellLayout);
		}

		addDivider(addCellLayout);
		addCellLayout.addView(createCloseSaveButtons(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						completionHandler.finish();
					}
				},
				null));

		dialog.show();
	}

	/**
	 * Shows the PRO offer: four feature rows with icons, then a Buy PRO button that starts the
	 * purchase flow. The dialog is kept in currentDialog while shown and cleared when dismissed.
	 */
	public void showProDialog(Controller controller) {
		LinearLayout proLayout, featuresLayout;
		AlertDialog.Builder builder;
		Button buyPro;
		Dialog proDialog;
		AndroidLauncher activity = this;
		// descriptions and imageNames pair by index; the loop walks descriptions and reads
		// imageNames at the same index, so both need the same length.
		String[] descriptions = new String[]{ "Add more space", "Add email action", "Add HTTP post action", "Support the development of this app"};
		String[] imageNames = new String[]{ "outline_arrow_drop_down_circle_white_48.png", "send_email.png", "sharp_http_white_48dp.png", "ic_heart_white_48dp.png"};
		LinearLayout descriptionsLayout;

		proLayout = new LinearLayout(this);
		proLayout.setOrientation(LinearLayout.VERTICAL);
		proLayout.setBackgroundResource(LayoutIds.dialogBackground);

		builder = new AlertDialog.Builder(this, ColorIds.dialogTheme);
		builder.setView(proLayout);
		proDialog = builder.create();

		{
			TextView title = new TextView(this);

			title.setText("AUTOMATA");
			title.setBackgroundResource(IconIds.titleBar);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(30);
			title.setTypeface(logoTypeface);
			proLayout.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, scaleInt(150));
		}

		{
			ScrollView descriptionScroll = new ScrollView(this);

			proLayout.addView(descriptionScroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

			featuresLayout = new LinearLayout(this);
			featuresLayout.setOrientation(LinearLayout.VERTICAL);
			descriptionScroll.addView(featuresLayout);
		}
		{
			for (int i = 0; i < descriptions.length; i++) {
				LinearLayout featureLayout = new LinearLayout(this);
				TextView title;

				featureLayout.setPadding(scaleInt(20), scaleInt(10), scaleInt(20), scaleInt(10));
				// A missing image is skipped, leaving the row with its text only.
				try (InputStream stream = getAssets().open(imageNames[i])) {
					Drawable image = Drawable.createFromStream(stream, null);
					ImageView icon = new ImageView(this);

					icon.setImageDrawable(image);
					icon.setLayoutParams(new LinearLayout.LayoutParams(scaleInt(160), scaleInt(160)));

					featureLayout.addView(icon);
				} catch (IOException e) {
					e.printStackTrace();
				}

				title = new TextView(this);
				title.setText(descriptions[i]);
				title.setTextSize(16);
				title.setPadding(scaleInt(20), 0, 0, 0);
				title.setTypeface(regularTypeface);
				title.setGravity(Gravity.CENTER_VERTICAL);
				title.setMinHeight(scaleInt(160));
				featureLayout.addView(title, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				featuresLayout.addView(featureLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}
		}
		{
			descriptionsLayout = new LinearLayout(this);
			{
				{
					descriptionsLayout.setPadding(scaleInt(40), scaleInt(80), scaleInt(40), scaleInt(80));

					buyPro = new Button(this);
					buyPro.setText("Buy PRO");
					buyPro.setTextSize(16);
					buyPro.setBackgroundResource(LayoutIds.proButton);
					buyPro.setTypeface(regularTypeface);
					buyPro.setTransformationMethod(null); // remove caps for text

					buyPro.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Hands the activity and the button to the billing manager to start
							// the purchase.
							purchaseManager.launchPurchaseFlow(activity, buyPro, false);
						}
					});
					descriptionsLayout.addView(buyPro, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				}

				proLayout.addView(descriptionsLayout);
			}
		}

		addDivider(proLayout);
		proLayout.addView(createCloseSaveButtons(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						proDialog.dismiss();
					}
				},
				null));
		// Set before show and cleared in the dismiss listener, so it is non-null only while this
		// dialog is up.
		currentDialog = proDialog;
		proDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				currentDialog = null;
			}
		});

		proDialog.show();
	}

	/**
	 * Builds the bottom button bar. With no save action only CLOSE is shown, aligned right; with
	 * one, CLOSE moves left and SAVE sits right. Each button is 300 wide before scaling.
	 */
	private RelativeLayout createCloseSaveButtons(View.OnClickListener closeAction, View.OnClickListener saveAction) {
		RelativeLayout actionLayout = new RelativeLayout(this);
		Button closeButton, saveButton;

		closeButton = new Button(this);
		closeButton.setText("CLOSE");
		closeButton.setTextColor(0xFF4285F4);
		closeButton.setBackground(null);
		closeButton.setTypeface(boldTypeface);
		closeButton.setPadding(scaleInt(60), scaleInt(60), scaleInt(60), scaleInt(60));
		closeButton.setOnClickListener(closeAction);
		closeButton.setGravity(saveAction == null ? Gravity.RIGHT : Gravity.LEFT);

		{
			RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(scaleInt(300), RelativeLayout.LayoutParams.WRAP_CONTENT);

			buttonLayoutParams.addRule(saveAction == null ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);

			actionLayout.addView(closeButton, buttonLayoutParams);
		}

		if (saveAction != null) { // save button is displayed only when a save action is given
			saveButton = new Button(this);
			saveButton.setText("SAVE");
			saveButton.setTextColor(0xFF4285F4);
			saveButton.setBackground(null);
			saveButton.setTypeface(boldTypeface);
			saveButton.setPadding(scaleInt(60), scaleInt(60), scaleInt(60), scaleInt(60));
			saveButton.setOnClickListener(saveAction);
			saveButton.setGravity(Gravity.RIGHT);

			{
				RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(scaleInt(300), RelativeLayout.LayoutParams.WRAP_CONTENT);

				buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				actionLayout.addView(saveButton, buttonLayoutParams);
			}
		}

		return actionLayout;
	}

	/**
	 * Lets the user pick a row count between previousMaximum and 128 with minus and plus buttons,
	 * starting at rows. SAVE passes the chosen count to completionHandler when one is given; CLOSE
	 * drops it. A button turns gray when its limit is reached.
	 */
	public void showChangeRowsDialog(int rows, int previousMaximum, IntListener completionHandler) {
		AlertDialog.Builder builder;
		LinearLayout title;
		TextView titleLabel;
		LinearLayout changeLayout;
		// One-element array so the click listeners can change the count.
		int[] value = new int[]{ rows };
		final TextView valueView;
		final Button minusButton, plusButton;
		AlertDialog rowDialog;

		title = new LinearLayout(this);
		title.setOrientation(LinearLayout.VERTICAL);
		title.setBackgroundResource(LayoutIds.dialogBackground);

		builder = new AlertDialog.Builder(this, ColorIds.dialogTheme);
		builder.setView(title);

		rowDialog = builder.create();
		{
			titleLabel = new TextView(this);
			titleLabel.setText("Change Rows");
			titleLabel.setBackgroundResource(IconIds.titleBar);
			titleLabel.setGravity(Gravity.CENTER);
			titleLabel.setTextSize(30);
			titleLabel.setTypeface(boldTypeface);

			title.addView(titleLabel, LinearLayout.LayoutParams.MATCH_PARENT, scaleInt(150));
		}
		{
			changeLayout = new LinearLayout(this);
			changeLayout.setGravity(Gravity.CENTER);
			changeLayout.setPadding(0, scaleInt(60), 0, scaleInt(60));

			valueView = new TextView(this);
			valueView.setText("" + value[0]);
			valueView.setTextSize(20);
			valueView.setTextColor(0xFFFFFFFF);
			valueView.setTypeface(boldTypeface);
			valueView.setPadding(scaleInt(20), scaleInt(20), scaleInt(20), scaleInt(20));
			valueView.setGravity(Gravity.CENTER);
			minusButton = new Button(this);
			plusButton = new Button(this);
		{
			minusButton.setText("-");
			minusButton.setTextSize(50);
			// Minus starts gray when the count already equals the lower bound.
			minusButton.setTextColor(value[0] == previousMaximum ? 0xFF999999 : 0xFF4285F4);
			minusButton.setBackgroundResource(LayoutIds.inputBackground);
			minusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count can't go below previousMaximum; e.g. with previousMaximum 120 and
					// a count of 121, one press gives 120 and grays minus.
					if (value[0] > previousMaximum) {
						value[0]--;
						valueView.setText("" + value[0]);
					}

					if (value[0] == previousMaximum)
						minusButton.setTextColor(0xFF999999);
					// Stepping down from 128 to 127 re-enables plus.
					if (value[0] == 127)
						plusButton.setTextColor(0xFF4285F4);
				}
			});

			changeLayout.addView(minusButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}

			changeLayout.addView(valueView, scaleInt(200), LinearLayout.LayoutParams.WRAP_CONTENT);

		{
			plusButton.setText("+");
			plusButton.setTextSize(50);
			// Plus starts gray at the upper bound of 128.
			plusButton.setTextColor(value[0] == 128 ? 0xFF999999 : 0xFF4285F4);
			plusButton.setBackgroundResource(LayoutIds.inputBackground);
			plusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Upper bound check; e.g. 127 becomes 128 and plus turns gray, and the first
					// step up from previousMaximum re-enables minus.
					if (value[0] < 128) {
						value[0]++;
						valueView.setText("" + value[0]);

						if (value[0] == 128)
							plusButton.setTextColor(0xFF999999);
						if (value[0] == previousMaximum + 1)
							minusButton.setTextColor(0xFF4285F4);
					}
				}
			});
			changeLayout.addView(plusButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		title.addView(changeLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		addDivider(title);
		title.addView(createCloseSaveButtons(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rowDialog.dismiss();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						rowDialog.dismiss();

						if (completionHandler != null)
							completionHandler.onResult(value[0]);
					}
				}));

		rowDialog.show();
	}

	/**
	 * Builds a form from fields and returns the shown dialog. Each field's type picks its control:
	 * "string" with a null value is full-width text, "string" and "int" are inputs, "selector" and
	 * "time_selector" are spinners, "time" is the hour and minute picker and "button" runs the
	 * part's action. Inputs write straight into the DialogPart objects, so the caller's parts keep
	 * the edits even when the dialog is closed without saving.
	 */
	public AlertDialog showFormDialog(String title, CellType type, final DialogPart[] fields, String saveButtonTitle, final ItemsListener completionHandler) {
		LinearLayout cellLayout;
		AlertDialog.Builder builder;
		ViewGroup dialogParentLayout;
		AlertDialog dialog;
		{
			RelativeLayout dialogLayout = new RelativeLayout(this);

			cellLayout = new LinearLayout(this);
			cellLayout.setOrientation(LinearLayout.VERTICAL);
			cellLayout.setBackgroundResource(LayoutIds.dialogBackground);
			dialogLayout.addView(cellLayout);
			dialogParentLayout = dialogLayout;
		}
		builder = new AlertDialog.Builder(this, ColorIds.dialogTheme);
		builder.setView(dialogParentLayout);
		dialog = builder.create();

		{
			LinearLayout titleLayout = new LinearLayout(this);
			TextView titleView;

			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			titleLayout.setBackgroundResource(IconIds.titleBar);
			// With a cell type the title shows its icon, left-padded at wrap-content height;
			// without one the text is centered in a fixed 150-high bar.
			if (type != null) {
				titleLayout.setPadding(scaleInt(40), scaleInt(20), scaleInt(20), scaleInt(20));
				titleLayout.setGravity(Gravity.CENTER_VERTICAL);
				addCellIcon(type, titleLayout, false);
			}
			else
				titleLayout.setGravity(Gravity.CENTER);

			titleView = new TextView(this);
			titleView.setText(title);
			titleView.setTextSize(30);
			titleView.setLines(1);

			// From Android 8 the one-line title text shrinks uniformly to fit.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				titleView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);

			if (type != null) {
				titleView.setPadding(scaleInt(40), 0, 0, 0);
				titleView.setGravity(Gravity.CENTER);
			}

			titleView.setTypeface(boldTypeface);

			titleLayout.addView(titleView);
			cellLayout.addView(titleLayout, LinearLayout.LayoutParams.MATCH_PARENT, type == null ? scaleInt(150) : LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		for (int i = 0; i < fields.length; i++) {
			final DialogPart part = fields[i];
			final int index = i;

			// A string part without a value is read-only text, not an input.
			if (part.type.equals("string") && part.value == null) { // display as a text which takes the whole width
				TextView label = new TextView(this);

				label.setText(part.label);
				label.setPadding(scaleInt(40), scaleInt(40), scaleInt(40), scaleInt(40));

				cellLayout.addView(label);
			} else {
				LinearLayout option = new LinearLayout(this);
				TextView optionLabel = new TextView(this);

				option.setPadding(scaleInt(20), scaleInt(20), scaleInt(20), scaleInt(20));

				optionLabel.setText(part.label);
				optionLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				optionLabel.setPadding(0, 0, scaleInt(20), 0);

				// The label takes 30% of the row width and the control the other 70%.
				option.addView(optionLabel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.3f));

				if (part.type.equals("string") || part.type.equals("int")) {
					EditText optionInput = new EditText(this);

					// Number keyboard for int parts; the value is still stored as text.
					if (part.type.equals("int"))
						optionInput.setInputType(InputType.TYPE_CLASS_NUMBER);
					optionInput.setText(part.value);
					optionInput.setBackgroundResource(LayoutIds.inputBackground);
					optionInput.addTextChangedListener(new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Each change stores the whole current text in the part.
							part.value = s.toString();
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					option.addView(optionInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f));
				} else if (part.type.equals("selector") || part.type.equals("time_selector")) {
					Spinner spinner = new Spinner(this);

					spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, part.optionLabels));
					// Shows optionLabels but stores the entry of options at the same position, so
					// both arrays must line up by index.
					spinner.setSelection(Arrays.asList(part.options).indexOf(part.value), false);
					spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
							part.value = part.options[position];

							// A time_selector must be followed directly by its time field: a
							// change resets that field to 0 h 5 m for "REPEAT" or 0 h 0 m
							// otherwise, then rebuilds the picker row found by its tag.
							if (part.type.equals("time_selector")) {
								if (part.value.equals("REPEAT")) {
									fields[index + 1].value = "0";
									fields[index + 1].secondValue = "5";
								}
								else {
									fields[index + 1].value = "0";
									fields[index + 1].secondValue = "0";
								}

								LinearLayout timeLayout = (LinearLayout) cellLayout.findViewWithTag("TIME_PICKER_ROW");

								addTimeSpinners(fields[index + 1], part, timeLayout);
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					spinner.setPadding(0, 0, 0, 0);
					option.addView(spinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f));
				} else if (part.type.equals("time")) {
					// The tag lets the preceding time_selector find this row; the previous field
					// serves as the repeat mode, so a time field can't come first.
					option.setTag("TIME_PICKER_ROW");
					addTimeSpinners(part, fields[i - 1], option);
				} else if (part.type.equals("button")) {
					LinearLayout buttonLayout = new LinearLayout(this);
					Button b;

					buttonLayout.setGravity(Gravity.CENTER);
					buttonLayout.setPadding(0, scaleInt(40), scaleInt(40), scaleInt(40));

					b = new Button(this);
					b.setText(part.value);
					b.setTextColor(0xFFFFFFFF);
					b.setBackgroundResource(LayoutIds.proButton);
					b.setTypeface(boldTypeface);
					b.setPadding(scaleInt(40), scaleInt(40), scaleInt(40), scaleInt(40));
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The part's action runs before the dialog closes.
							part.performAction();
							dialog.dismiss();
						}
					});

					buttonLayout.addView(b, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					option.addView(buttonLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f));
				}

				cellLayout.addView(option);
			}
		}
		addDivider(cellLayout);
		// Without saveButtonTitle the bar is CLOSE plus SAVE, with SAVE only when
		// completionHandler is given; with a title there is one right-aligned button of that title
		// that dismisses and hands back fields.
		cellLayout.addView(saveButtonTitle == null ? createCloseSaveButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		},
				completionHandler == null ? null : new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						completionHandler.onItems(fields);
					}
				}) : createBackButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				completionHandler.onItems(fields);
			}
		}, saveButtonTitle));

		dialog.show();

		return dialog;
	}

	/**
	 * Single-button bar: a null label gives BACK on the left, any other label is shown on the
	 * right.
	 */
	private RelativeLayout createBackButton(View.OnClickListener action, String label) {
		RelativeLayout actionLayout = new RelativeLayout(this);
		Button backButton;

		backButton = new Button(this);
		backButton.setText(label == null ? "BACK" : label);
		backButton.setTextColor(0xFF4285F4);
		backButton.setBackground(null);
		backButton.setTypeface(boldTypeface);
		backButton.setPadding(scaleInt(60), scaleInt(60), scaleInt(60), scaleInt(60));
		backButton.setOnClickListener(action);
		backButton.setGravity(label == null ? Gravity.LEFT : Gravity.RIGHT);
		{
			RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(scaleInt(300), RelativeLayout.LayoutParams.WRAP_CONTENT);

			buttonLayout.addRule(label == null ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
			actionLayout.addView(backButton, buttonLayout);
		}

		return actionLayout;
	}

	/**
	 * Explains rules with an example chain and then lists the presets that need no networked cell.
	 * The example is the preset at RuleConfig.selectedIndex; its cells at positions 0, 2, 4, 6 and
	 * 8 are each paired with one of five descriptions, so that preset must parse to at least nine
	 * cells.
	 */
	public void showWelcomeDialog(boolean addCloseButton, Controller controller, ValueListener completionHandler) {
		AlertDialog.Builder builder;
		LinearLayout welcomeLayout, optionsLayout;
		TextView title;
		AlertDialog welcomeDialog;

		// custom dialog
		welcomeLayout = new LinearLayout(this);
		welcomeLayout.setOrientation(LinearLayout.VERTICAL);
		welcomeLayout.setBackgroundResource(LayoutIds.dialogBackground);

		title = new TextView(this);
		title.setText("AUTOMATA");
		title.setBackgroundResource(IconIds.titleBar);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(30);
		title.setTypeface(logoTypeface);
		welcomeLayout.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, scaleInt(150));

		optionsLayout = new LinearLayout(this);

		{
			final ScrollView scrollvView = new ScrollView(this);

			welcomeLayout.addView(scrollvView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

			optionsLayout.setOrientation(LinearLayout.VERTICAL);
			scrollvView.addView(optionsLayout);
		}

		{
			TextView instructionView = new TextView(this);
			instructionView.setText("Automata allows you to automate repetitive tasks.\nFor example if you want to be reminded to bring an umbrella if tomorrow rains, you can use the following combination:");
			instructionView.setPadding(scaleInt(40), scaleInt(40), scaleInt(40), scaleInt(40));
			instructionView.setTypeface(regularTypeface);

			optionsLayout.addView(instructionView);

			// The chain row shows the whole parsed preset, while the paragraphs below use every
			// second cell.
			CellBlock[] cell = RuleConfig.parseRules(RuleConfig.buildRuleTexts(controller)[RuleConfig.selectedIndex], false, controller, 1),
					paragraphCells = new CellBlock[]{cell[0], cell[2], cell[4], cell[6], cell[8]};
			String[] paragraphDescriptions = new String[]{"The timer cell tells this task to execute once a day", "The provider cell fetches the information from the weather service", "The transformer cell removes information from other days than tomorrow", "The condition cell checks if the word \"rain\" is present in the information", "The action cell generates a notification reminding you to bring the umbrella tomorrow"};
			HorizontalScrollView scroller = addCellChain(optionsLayout, cell);

			scroller.setPadding(scaleInt(40), 0, 0, 0);

			for (int i = 0; i < paragraphCells.length; i++) {
				LinearLayout paragraphLayout = new LinearLayout(this);

				// The first paragraph gets double top padding to set it apart from the chain
				// above.
				paragraphLayout.setPadding(scaleInt(40), i == 0 ? scaleInt(80) : scaleInt(40), 0, 0);
				addCellIcon(paragraphCells[i].type, paragraphLayout, true);

				TextView paragraphDescription = new TextView(this);

				paragraphDescription.setText(paragraphDescriptions[i]);
				paragraphDescription.setPadding(scaleInt(40), 0, scaleInt(40), 0);
				paragraphDescription.setTypeface(regularTypeface);
				paragraphLayout.addView(paragraphDescription);

				optionsLayout.addView(paragraphLayout);
			}

			instructionView = new TextView(this);
			instructionView.setText("Now start by adding one of the combinations below and modify it as you want:");
			instructionView.setPadding(scaleInt(40), scaleInt(80), scaleInt(40), scaleInt(40));
			instructionView.setTypeface(regularTypeface);
			optionsLayout.addView(instructionView);
		}

		addDivider(optionsLayout);

		builder = new AlertDialog.Builder(this, ColorIds.dialogTheme);
		builder.setView(welcomeLayout);

		welcomeDialog = builder.create();

		// false here leaves out presets that contain a networked cell.
		addPresetOptions(optionsLayout, welcomeDialog, controller,completionHandler, false);

		// With addCloseButton a CLOSE bar is added; without it the dialog is made non-cancelable,
		// so back and outside taps are ignored and picking a preset is the only way out.
		if (addCloseButton) {
			addDivider(welcomeLayout);
			welcomeLayout.addView(createCloseSaveButtons(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							welcomeDialog.dismiss();
						}
					},
					null));
		} else
			welcomeDialog.setCancelable(false);

		welcomeDialog.show();
	}

	/**
	 * Adds one clickable row per preset with its name and cell chain. Presets holding a networked
	 * cell are skipped unless checkRequiresPro is set; when shown without PRO they carry a PRO
	 * badge and open the PRO dialog on click. Otherwise a click dismisses the dialog and reports
	 * the preset's index in the full preset list, not its row position.
	 */
	private void addPresetOptions(LinearLayout optionsLayout, final AlertDialog welcomeDialog, final Controller controller, final ValueListener completionHandler, boolean checkRequiresPro) {
		// presetNames must match presetTexts by index.
		String[] presetTexts = RuleConfig.buildRuleTexts(controller),
				presetNames = RuleConfig.ruleNames;

		for (int i = 0; i < presetTexts.length; i++) {
			LinearLayout presetLayout = new LinearLayout(this);
			CellBlock[] cell = RuleConfig.parseRules(presetTexts[i], false, controller, 1);
			boolean requiresPro = false;

			// One networked cell is enough to mark the preset as needing PRO.
			for (CellBlock c : cell)
				if (c.type.isNetworked) {
					requiresPro = true;

					break;
				}

			if (requiresPro && !checkRequiresPro) continue;

			final int index = i;
			final boolean finalRequiresPro = requiresPro;

			presetLayout.setPadding(scaleInt(20), scaleInt(20), scaleInt(20), scaleInt(20));

			{
				LinearLayout presetTitleLayout = new LinearLayout(this);
				TextView presetTitle;
				View addCellView;

				presetTitleLayout.setPadding(scaleInt(20), scaleInt(0), scaleInt(0), scaleInt(0));
				presetTitleLayout.setOrientation(LinearLayout.VERTICAL);

				presetTitle = new TextView(this);
				presetTitle.setText(presetNames[index]);
				presetTitle.setPadding(scaleInt(0), scaleInt(0), scaleInt(0), scaleInt(20));
				presetTitle.setTypeface(regularTypeface);
				presetTitleLayout.addView(presetTitle, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				// add cell icons
				addCellChain(presetTitleLayout, cell);
				presetLayout.addView(presetTitleLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.8f));

				if (requiresPro && !purchaseManager.hasPro) {
					LinearLayout sectionLayout = new LinearLayout(this);
					TextView proView = new TextView(this);

					sectionLayout.setGravity(Gravity.CENTER);
					proView.setText("PRO");
					proView.setTextSize(12);
					proView.setBackgroundResource(LayoutIds.proButton);
					proView.setTypeface(boldTypeface);
					sectionLayout.addView(proView);
					addCellView = sectionLayout;
				} else {
					TextView addView = new TextView(this);

					addView.setText("ADD");
					addView.setTextColor(0xFF4285F4);
					addView.setTypeface(boldTypeface);
					addView.setGravity(Gravity.CENTER);
					addCellView = addView;
				}

				presetLayout.addView(addCellView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f));
			}

			presetLayout.setClickable(true);
			presetLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					welcomeDialog.dismiss();

					// hasPro is read at click time, so a purchase made while the dialog was open
					// lets the preset load.
					if (finalRequiresPro && !purchaseManager.hasPro)
						showProDialog(controller);
					else
						completionHandler.onValue(index); // load the selected preset
				}
			});
			optionsLayout.addView(presetLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// add line, except after last option
			if (i < presetTexts.length - 1) addDivider(optionsLayout);
		}
	}

	/**
	 * Shows the main menu of six options with icons. Buy is hidden once PRO is owned and the
	 * background option is hidden unless battery is set. More space and Buy open the PRO dialog
	 * without PRO; other picks report their position in options, so a hidden row doesn't shift the
	 * indices.
	 */
	public void showAddMenu(Controller controller, boolean battery, IndexCallback completionHandler) {
		LinearLayout addMenuLayout, optionsLayout;
		AlertDialog.Builder builder;
		TextView title;
		Dialog addDialog;
		final String[] options = new String[]{"Add Preset", "Instructions", "Add more space", "Disable run in background", "Buy", "More"};
		String[] imagePaths = new String[]{"sharp_add_circle_outline_white_48.png", "sharp_help_outline_white_48.png", "outline_arrow_drop_down_circle_white_48.png", "sharp_check_box_outline_blank_white_48dp.png", "ic_heart_white_48dp.png", "more.png"};

		addMenuLayout = new LinearLayout(this);
		addMenuLayout.setOrientation(LinearLayout.VERTICAL);
		addMenuLayout.setBackgroundResource(LayoutIds.dialogBackground);

		builder = new AlertDialog.Builder(this, ColorIds.dialogTheme);
		builder.setView(addMenuLayout);
		addDialog = builder.create();

		{
			title = new TextView(this);
			title.setText("AUTOMATA");
			title.setBackgroundResource(IconIds.titleBar);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(30);
			title.setTypeface(logoTypeface);
			addMenuLayout.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, scaleInt(150));
		}

		{
			ScrollView scrollvView = new ScrollView(this);

			addMenuLayout.addView(scrollvView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			optionsLayout = new LinearLayout(this);
			optionsLayout.setOrientation(LinearLayout.VERTICAL);
			scrollvView.addView(optionsLayout);
		}

		for (int i = 0; i < options.length; i++) {
			LinearLayout addOption = new LinearLayout(this);
			ImageView optionIcon;
			TextView optionLabel;
			final int index = i;

			if (index == 4 && purchaseManager.hasPro) continue; // buy only show when user did not bought PRO

			if (index == 3 && !battery) // the option to disable running in background is shown only when 'battery' is set
				continue;

			addOption.setPadding(scaleInt(40), scaleInt(40), scaleInt(40), scaleInt(40));

			// A missing icon leaves the row with its label only.
			optionIcon = loadIcon(imagePaths[i]);

			if (optionIcon != null)
				addOption.addView(optionIcon);

			optionLabel = new TextView(this);
			optionLabel.setText(options[i]);
			optionLabel.setTextSize(16);
			optionLabel.setPadding(scaleInt(40), scaleInt(10), scaleInt(20), 0);
			optionLabel.setTypeface(regularTypeface);
			addOption.addView(optionLabel, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// The badge and the click gating check the same two indices.
			if ((index == 2 || index == 4) && !purchaseManager.hasPro) {
				TextView proView = new TextView(this);
				proView.setText("PRO");
				proView.setTextSize(12);
				proView.setBackgroundResource(LayoutIds.proButton);
				proView.setTypeface(boldTypeface);
				addOption.addView(proView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			} else if (index == 5) {
				ImageView arrowIcon = loadIcon("baseline_keyboard_arrow_right_white_48dp.png");

				if (arrowIcon != null) {
					Space button = new Space(this);
					LinearLayout.LayoutParams buttonParams;

					// Zero-size space with weight 1 pushes the arrow to the row's right edge.
					buttonParams = new LinearLayout.LayoutParams(0, 0, 1f);

					addOption.addView(button, buttonParams);
					addOption.addView(arrowIcon);
				}
			}

			addOption.setClickable(true);
			addOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addDialog.dismiss();

					if ((index == 2 || index == 4) && !purchaseManager.hasPro)
						showProDialog(controller);
					else
						completionHandler.onIndex(index);
				}
			});
			optionsLayout.addView(addOption, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// add line, except after last option
			if (i < options.length - 1) addDivider(optionsLayout);
		}

		addDivider(addMenuLayout);
		addMenuLayout.addView(createCloseSaveButtons(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addDialog.dismiss();
					}
				},
				null));

		addDialog.show();
	}

	/**
	 * Shows four contact and sharing options; a pick dismisses the dialog and reports its index, 0
	 * to 3.
	 */
	public void showFeedbackDialog(IndexCallback completionHandler) {
		LinearLayout feedbackLayout, optionsLayout;
		AlertDialog.Builder builder;
		Dialog feedbackDialog;
		TextView title;
		final String[] options = new String[]{"Send suggestion", "Share Automata", "Like Brightleaf on Facebook", "Follow Brightleaf on Twitter"};
		String[] imagePaths = new String[]{"send_email.png", "share.png", "facebook_logo.png", "twitter_logo.png"};

		feedbackLayout = new LinearLayout(this);
		feedbackLayout.setOrientation(LinearLayout.VERTICAL);
		feedbackLayout.setBackgroundResource(LayoutIds.dialogBackground);

		builder = new AlertDialog.Builder(this, ColorIds.dialogTheme);
		builder.setView(feedbackLayout);
		feedbackDialog = builder.create();

		{
			title = new TextView(this);
			title.setText("AUTOMATA");
			title.setBackgroundResource(IconIds.titleBar);
			title.setGravity(Gravity.CENTER);
			title.setTextSize(30);
			title.setTypeface(logoTypeface);
			feedbackLayout.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, scaleInt(150));
		}

		{
			ScrollView scrollvView = new ScrollView(this);

			feedbackLayout.addView(scrollvView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

			optionsLayout = new LinearLayout(this);
			optionsLayout.setOrientation(LinearLayout.VERTICAL);
			scrollvView.addView(optionsLayout);
		}

		for (int i = 0; i < options.length; i++) {
			LinearLayout feedbackOption;
			ImageView optionIcon;
			TextView optionLabel;
			final int option = i;

			feedbackOption = new LinearLayout(this);
			feedbackOption.setPadding(scaleInt(40), scaleInt(40), scaleInt(40), scaleInt(40));

			optionIcon = loadIcon(imagePaths[i]);

			if (optionIcon != null) feedbackOption.addView(optionIcon);

			optionLabel = new TextView(this);
			optionLabel.setText(options[i]);
			optionLabel.setTextSize(16);
			optionLabel.setPadding(scaleInt(40), scaleInt(10), scaleInt(20), 0);
			optionLabel.setTypeface(regularTypeface);
			feedbackOption.addView(optionLabel, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			feedbackOption.setClickable(true);
			feedbackOption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					feedbackDialog.dismiss();
					completionHandler.onIndex(option);
				}
			});
			optionsLayout.addView(feedbackOption, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// add line, except after last option
			if (i < options.length - 1) addDivider(optionsLayout);
		}

		addDivider(feedbackLayout);
		feedbackLayout.addView(createBackButton(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						feedbackDialog.dismiss();
						// -1 tells the caller the dialog was left without a pick.
						completionHandler.onIndex(-1);
					}
				},
				null));

		feedbackDialog.show();
	}

	/**
	 * Lists every preset, including those needing networked cells, which show a PRO badge until
	 * PRO is owned.
	 */
	public void showAddPresetDialog(Controller controller, ValueListener completionHandler) {
		AlertDialog.Builder builder;
		LinearLayout addPresetLayout, optionsLayout;
		TextView title;
		AlertDialog presetsDialog;

		// custom dialog
		addPresetLayout = new LinearLayout(this);
		addPresetLayout.setOrientation(LinearLayout.VERTICAL);
		addPresetLayout.setBackgroundResource(LayoutIds.dialogBackground);

		title = new TextView(this);
		title.setText("Add Preset");
		title.setBackgroundResource(IconIds.titleBar);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(30);
		title.setTypeface(boldTypeface);
		addPresetLayout.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, scaleInt(150));

		optionsLayout = new LinearLayout(getContext());
		optionsLayout.setOrientation(LinearLayout.VERTICAL);
		{
			ScrollView scrollLayout = new ScrollView(getContext());

			scrollLayout.addView(optionsLayout);
			addPresetLayout.addView(scrollLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}

		builder = new AlertDialog.Builder(this, ColorIds.dialogTheme);
		builder.setView(addPresetLayout);
		presetsDialog = builder.create();

		// true keeps presets with networked cells in the list.
		addPresetOptions(optionsLayout, presetsDialog, controller, completionHandler, true);

		addDivider(addPresetLayout);
		addPresetLayout.addView(createCloseSaveButtons(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						presetsDialog.dismiss();
					}
				},
				null));

		presetsDialog.show();
	}
}
