package com.selvidex.ap46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScheduleTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = app.getSystemService(AudioManager.class);
	private final AlarmManager alarms = app.getSystemService(AlarmManager.class);

	@Before
	public void ringLoud() {
		// The ring starts at full volume, so muted() only holds once a cell has lowered it.
		audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
	}

	/** A timer that is due now, or not due, that mutes the ring, and one that never is due and notifies. */
	private static String layout(boolean due) {
		Calendar now = Calendar.getInstance();
		// Two hours ahead keeps the first timer from being due now, and % 24 wraps the hour, so 23
		// + 2 gives 1. The second timer is set 3 hours after that, at minute 0.
		int hour = (now.get(Calendar.HOUR_OF_DAY) + (due ? 0 : 2)) % 24;
		return "4:0:7:0|0:1:3:0:1:" + hour + ":" + now.get(Calendar.MINUTE) + "|1:1:4:0|10:1:5:0:0|4:1:6:1|4:1:7:0"
				+ "|0:2:3:0:1:" + ((hour + 3) % 24) + ":0|7:2:4:0:T:t|4:2:5:1|4:2:6:1|4:2:7:0";
	}

	private void startService() {
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);
		Phone.idle(100);
	}

	private boolean muted() {
		return audio.getStreamVolume(AudioManager.STREAM_RING) == audio.getStreamMinVolume(AudioManager.STREAM_RING);
	}

	@Test
	public void aDueTimerFiresOnTheOpenBoardThroughTheBroadcast() {
		Phone phone = Phone.withCells(layout(true));
		startService();

		// The open board takes the timer's broadcast: exactly one item, at column 5.
		assertEquals(1, phone.board().items.size());
		assertEquals(5, phone.board().items.get(0).column / phone.board().cellWidth);
		Phone.idle(4000);
		assertTrue(muted());
	}

	@Test
	public void theServiceRunsDueTimersOfAClosedAppOnlyWhenAllowedInTheBackground() {
		// Rows are stored since the board is never opened. Without run-in-background, the closed
		// app runs nothing.
		app.getSharedPreferences("ap46", 0).edit().putString("cells", layout(true)).putInt("rows", 20).commit();
		startService();
		assertFalse(muted());

		app.getSharedPreferences("ap46", 0).edit().putBoolean("run-in-background", true).commit();
		startService();
		assertTrue(muted());
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
	}

	@Test
	public void aTimerThatIsNotDueDoesNotRun() {
		app.getSharedPreferences("ap46", 0).edit().putString("cells", layout(false)).putInt("rows", 20).putBoolean("run-in-background", true).commit();
		startService();
		assertFalse(muted());
	}

	@Test
	public void eachServiceStartAndEachBootSchedulesTheNextTick() {
		ShadowAlarmManager.setCanScheduleExactAlarms(true);
		startService();

		ShadowAlarmManager.ScheduledAlarm tick = shadowOf(alarms).getNextScheduledAlarm();
		// The next tick lands within one second after a five-minute boundary (300000 ms).
		assertTrue(tick.getTriggerAtMs() % (5 * 60 * 1000) < 1000);
		assertTrue(tick.getTriggerAtMs() > System.currentTimeMillis());
		assertEquals(MainService.class.getName(), shadowOf(tick.operation).getSavedIntent().getComponent().getClassName());

		ComponentName boot = new ComponentName(app, BootReceiver.class);
		// The boot receiver stays in its default state until the app has been opened once.
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(boot));
		new Phone();
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));

		// The reset clears the shadow's state, so the exact-alarm permission is granted again
		// before the boot.
		ShadowAlarmManager.reset();
		ShadowAlarmManager.setCanScheduleExactAlarms(true);
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(MainService.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void exactAlarmAndBatteryRequestsGoOutAndTheirAnswersAreReadBack() {
		ShadowAlarmManager.setCanScheduleExactAlarms(false);
		Phone first = new Phone(); // the first start holds the exact-alarm request back
		assertNull(shadowOf(first.launcher).getNextStartedActivityForResult());
		first.controller.pause().stop().destroy();

		// withCells clears first-start, so this start does send the exact-alarm request.
		Phone later = Phone.withCells("");
		ShadowActivity shadow = shadowOf(later.launcher);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, request.intent.getAction());
		ShadowAlarmManager.setCanScheduleExactAlarms(true);
		// The result arrives after the permission is granted, so the launcher can now schedule the
		// tick.
		shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
		assertTrue(shadowOf(alarms).peekNextScheduledAlarm() != null);

		later.tap(900, 1880); // the "run when closed" toggle asks to ignore battery optimizations
		request = shadow.getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.intent.getAction());
		shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
		shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
		assertTrue(later.launcher.preferences.getBoolean("run-in-background", false));

		later.tap(900, 1880); // now it switches running in the background off
		assertFalse(later.launcher.preferences.getBoolean("run-in-background", true));

		ShadowAlarmManager.setCanScheduleExactAlarms(false);
		// The menu button, at the bottom left of the 1080 x 1920 pixel screen (360 x 640 dp at
		// 3x).
		later.tap(40, 1880);
		Phone.click("Add Preset");
		Phone.click("Remind me to meditate at a specific time");
		boolean asked = false;
		// Reads every request started since the preset was chosen, and passes if any of them asked
		// for exact alarms.
		while ((request = shadow.getNextStartedActivityForResult()) != null)
			asked |= Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM.equals(request.intent.getAction());
		assertTrue(asked);
	}
}
