package com.selvidex.ap46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.android.billingclient.api.BillingClient;
import com.android.volley.NetworkDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.LongSupplier;

import app.cell.GameBoard;
import app.cell.RuleConfig;
import mailapi.MailApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ServicesTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void unpaid() {
		// The owned state from setOwnedForTest outlives a test, so it is cleared after each one.
		BillingClient.setOwnedForTest("pro", false);
	}

	private static void openMenu(Phone phone, String option) {
		// The menu button, at the bottom left of the 1080 x 1920 pixel screen.
		phone.tap(40, 1880);
		Phone.click(option);
	}

	private static boolean proDialogShows() {
		return Phone.dialog() != null && Phone.texts(Phone.dialog()).contains("Support the development of this app\nBuy PRO");
	}

	@Test
	public void proStaysLockedAndEveryProOptionOpensTheProDialog() {
		Phone phone = Phone.withCells("");
		openMenu(phone, "Buy");
		assertTrue(proDialogShows());
		Phone.click("Buy PRO");
		Phone.idle(500);
		assertTrue(proDialogShows()); // the purchase flow ended as cancelled
		assertFalse(phone.launcher.purchaseManager.hasPro);
		Phone.click("CLOSE");

		openMenu(phone, "Add more space");
		assertTrue(proDialogShows());
		Phone.click("CLOSE");
		openMenu(phone, "Add Preset");
		Phone.click("Email me current Bitcoin price every day");
		assertTrue(proDialogShows());
		Phone.click("CLOSE");
		// Both cells are locked without pro, so choosing either one opens the pro dialog.
		for (String cell : new String[]{"HTTP Post", "Email"}) {
			phone.tapSlot(5, 2);
			phone.tapSlot(5, 2);
			Phone.click(cell);
			assertTrue(proDialogShows());
			Phone.click("CLOSE");
		}
		// None of the locked choices placed a cell.
		assertEquals("", phone.savedCells());
	}

	@Test
	public void aPurchaseMadeByTheTestsOwnCallUnlocksProAndIsSaved() {
		Phone phone = Phone.withCells("");
		BillingClient.setOwnedForTest("pro", true);
		openMenu(phone, "Buy");
		Phone.click("Buy PRO");
		Phone.idle(500);

		assertTrue(phone.launcher.purchaseManager.hasPro);
		assertNull(Phone.dialog());
		phone.controller.pause().stop().destroy();

		Phone again = new Phone();
		assertTrue(again.launcher.preferences.getBoolean("has-pro", false));
		again.tap(40, 1880);
		assertFalse(Phone.texts(Phone.dialog()).contains("Buy"));
	}

	@Test
	public void aStoredProWithoutAPurchaseIsReset() {
		app.getSharedPreferences("ap46", 0).edit().putBoolean("has-pro", true).commit();
		Phone phone = Phone.withCells("");

		assertFalse(phone.launcher.purchaseManager.hasPro);
		assertFalse(phone.launcher.preferences.getBoolean("has-pro", true));
	}

	@Test
	public void addMoreSpaceGrowsAndShrinksTheBoardBetweenTheScreensRowsAnd128() {
		BillingClient.setOwnedForTest("pro", true);
		Phone phone = Phone.withCells("1:19:0:0");
		openMenu(phone, "Add more space");
		// The board starts at 20 rows, the screen's count, with its one cell in the last row, 19.
		assertTrue(Phone.texts(Phone.dialog()).contains("Change Rows\n-\n20\n+"));
		for (int i = 0; i < 3; i++) Phone.click("+");
		Phone.click("SAVE");
		Phone.idle(100);
		assertEquals(23, phone.board().cells.length);
		assertEquals(23, phone.launcher.preferences.getInt("rows", 0));

		phone.drag(500, 1500, 100); // down to the new rows
		phone.tapSlot(21, 0);
		phone.tapSlot(21, 0);
		Phone.click("Cable");
		phone.tapSlot(21, 0); // selected in a row that goes
		openMenu(phone, "Add more space");
		// Five steps down from 23 would reach 18, but the count stops at 20, the number of rows
		// the screen shows.
		for (int i = 0; i < 5; i++) Phone.click("-");
		Phone.click("SAVE");
		Phone.idle(100);
		assertEquals(20, GameBoard.rowCount);
		assertEquals(20, phone.board().cells.length);
		// The cable in row 21 goes with its row, so the saved cells are the same as at the start.
		assertEquals("1:19:0:0", phone.savedCells());
	}

	@Test
	public void analyticsEventsReachTheLog() {
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().get();
		// A timer's broadcast that arrives before the board is up is reported.
		launcher.sendBroadcast(new Intent("com.selvidex.ap46.ExecuteCell").setPackage(launcher.getPackageName()));
		Phone.idle(100);

		// The exception from the broadcast reaching a board that is not yet set up is logged as an
		// event.
		assertEquals("onReceive NullPointerException item_name=true true", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
	}

	private void grantLocation(Phone phone) {
		Phone.click("OK"); // the explanation before the permission requests
		String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION}, background = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
		// The permissions are granted in the shadow before the results are delivered, so any check
		// the launcher makes at that point also passes.
		shadowOf(app).grantPermissions(fine[0], background[0]);
		phone.launcher.onRequestPermissionsResult(AndroidLauncher.LOCATION_REQUEST_CODE, fine, new int[]{PackageManager.PERMISSION_GRANTED});
		phone.launcher.onRequestPermissionsResult(AndroidLauncher.BACKGROUND_LOCATION_REQUEST_CODE, background, new int[]{PackageManager.PERMISSION_GRANTED});
	}

	private void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
		Phone.idle(100);
	}

	@Test
	public void aPresetThatNeedsAPositionGetsItFilledInAfterThePermissions() {
		Phone phone = new Phone();
		Phone.click("If tomorrow rains remind me to bring the umbrella");
		assertTrue(Phone.texts(Phone.dialog()).contains("Location access"));
		grantLocation(phone);
		fix(52.5, 13.25);

		// The position fills in the forecast URL as lat 52.5 and lon 13.25.
		assertTrue(phone.savedCells().contains("forecast?lat=52.5&lon=13.25&appid="));
	}

	@Test
	public void aLocationCellEmitsItsFixOrSaysThatLocationIsOff() {
		Phone phone = Phone.withCells("0:5:0:0:0:1:0|11:5:1:0:0");
		grantLocation(phone);
		phone.runTimer(5, 0);
		fix(52.5, 13.25);
		// The cell's item carries the longitude, 13.25.
		assertEquals("13.25", phone.board().items.get(0).text);

		// With GPS switched off, the cell reports it in a toast instead.
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		phone.runTimer(5, 0);
		assertEquals("Some cells require that the Location on your device be enabled.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmailCellSendsItsMessageThroughTheMailApi() throws Exception {
		MailApiServer mailApi = new MailApiServer(0);
		// Points the app's mail API at the local server on its randomly chosen port.
		app.getSharedPreferences("ap46", 0).edit().putString("mail-api", "http://127.0.0.1:" + mailApi.getPort()).commit();
		Phone phone = Phone.withCells("4:0:4:1|8:0:5:0:me@mail.example:Bitcoin:Now {input} USD|4:0:6:0");
		phone.board().spawnItem(0, 4, "42");
		Phone.waitFor(() -> !mailApi.outbox.isEmpty());

		Map<String, String> mail = mailApi.outbox.get(0);
		assertEquals("me@mail.example", mail.get("to"));
		assertEquals("Bitcoin", mail.get("subject"));
		assertEquals("Now 42 USD", mail.get("text"));
		mailApi.stop();
	}

	@Test
	public void anHttpPostCellPostsItsFormData() throws Exception {
		LocalServer server = new LocalServer("ok");
		// Counts Volley dispatcher threads, so the test can tell whether the queue the request
		// started has been stopped.
		LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
		// Counted before the app starts, so threads that already exist are not mistaken for the
		// request's queue.
		long before = dispatchers.getAsLong();
		// The URL is escaped because its colons would otherwise split the colon-separated cell
		// fields.
		Phone phone = Phone.withCells("4:0:4:1|6:0:5:0:" + RuleConfig.escape(server.url()) + ":price={input}&unit=usd|4:0:6:0");
		phone.board().spawnItem(0, 4, "42");
		// body is set only once the handler has read the whole request.
		Phone.waitFor(() -> server.body != null);

		assertEquals("POST", server.method);
		assertTrue(server.body.contains("price=42") && server.body.contains("unit=usd"));
		// Each request's queue stops once it is answered.
		Phone.waitFor(() -> dispatchers.getAsLong() == before);
	}
}
