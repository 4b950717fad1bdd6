package com.selvidex.ap46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import app.actions.SliceTextAction;
import app.actions.TimerAction;
import app.cell.GameBoard;
import app.cell.PlacedCell;
import app.cell.RuleConfig;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CellsTest {
	private static void edit(String shown, String typed) {
		((EditText) Phone.find(Phone.dialog().getWindow().getDecorView(), shown)).setText(typed);
	}

	private static NotificationManager notifications() {
		return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
	}

	@Test
	public void timerFiresTheFirstCellAfterItsCables() {
		Phone phone = Phone.withCells("0:5:0:0:0:1:0|1:5:1:0|1:5:2:0|7:5:3:0:T:x");
		phone.runTimer(5, 0);

		GameBoard board = phone.board();
		PlacedCell item = board.items.get(0);
		assertEquals("notification", item.text);
		// Item positions are in pixels; dividing by the cell size gives the slot.
		assertEquals(3, item.column / board.cellWidth);
		assertEquals(5, item.row / board.cellHeight);
	}

	private static Calendar at(int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		return time;
	}

	@Test
	public void timerIsDueDailyInItsFiveMinuteBlockOrWhenItsIntervalDividesTheDay() {
		// Daily at 22:30 is due during the five minutes 22:30 to 22:34, so 22:35 and 21:30 are not
		// due.
		TimerAction timer = (TimerAction) RuleConfig.parseRules("0:0:0:0:1:22:30", false, null, 1)[0];
		assertTrue(timer.isDue(at(22, 34)));
		assertFalse(timer.isDue(at(22, 35)));
		assertFalse(timer.isDue(at(21, 30)));

		timer.mode = 0; // every 1h20m
		timer.hour = 1;
		timer.minute = 20;
		// 80 minutes divides 2:40 (160 minutes) but not 2:00 (120 minutes).
		assertTrue(timer.isDue(at(2, 40)));
		assertFalse(timer.isDue(at(2, 0)));

		timer.hour = 0; // an interval under 5 minutes counts as 5
		timer.minute = 0;
		// With the interval taken as 5 minutes, 0:05 is due and 0:07 is not.
		assertTrue(timer.isDue(at(0, 5)));
		assertFalse(timer.isDue(at(0, 7)));
	}

	@Test
	public void slicerKeepsCharactersOrPiecesBetweenTheSplitText() {
		SliceTextAction slicer = new SliceTextAction(0, 0, 0);
		slicer.start = 3;
		slicer.end = 8;
		// Start is inclusive and end exclusive, so 3 to 8 keeps five characters; an end past the
		// text stops at its last character.
		assertEquals("34567", slicer.slice("0123456789"));
		assertEquals("345", slicer.slice("012345"));
		// With a split text the range counts pieces, not characters: the five pieces 0 to 4 keep
		// pieces 3 and 4, joined back with the split text.
		slicer.splitText = "{\"dt\":";
		assertEquals("3{\"dt\":4", slicer.slice("0{\"dt\":1{\"dt\":2{\"dt\":3{\"dt\":4"));
		slicer.start = 9;
		// A start past the last piece gives an empty string.
		assertEquals("", slicer.slice("a{\"dt\":b"));

		// On the board an item is cut once, as it passes the slicer's middle.
		Phone phone = Phone.withCells("4:0:2:1|3:0:3:0:1:3:|4:0:4:1");
		PlacedCell item = phone.board().spawnItem(0, 2, "abcdef");
		Phone.idle(2000);
		assertEquals("bc", item.text);
		assertEquals("bc", item.line1);
	}

	@Test
	public void beltOffersItsItemToAnArmThatLiftsItOnlyWhenItsConditionHolds() {
		Phone phone = Phone.withCells("4:5:1:1|4:5:2:1|2:6:2:2:CONTAIN:rain|4:7:2:1");
		GameBoard board = phone.board();

		PlacedCell sunny = board.spawnItem(5, 1, "sunny");
		// Without rain the arm leaves the item on the belt, which carries it to column 3 of row 5.
		Phone.idle(2500);
		assertEquals(5, sunny.row / board.cellHeight);
		assertEquals(3, sunny.column / board.cellWidth);

		PlacedCell rain = board.spawnItem(5, 1, "rain today");
		Phone.idle(2000);
		assertEquals(7, rain.row / board.cellHeight);
		assertTrue(rain.column / board.cellWidth >= 2);
	}

	@Test
	public void smsCellSendsItsTextWithTheInputFilledIn() {
		// Granted before the board starts, so the SMS cell is allowed to send.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
		Phone phone = Phone.withCells("4:0:4:1|9:0:5:0:0612345678:Price {input}|4:0:6:0");
		phone.board().spawnItem(0, 4, "42");
		Phone.idle(3000);

		assertEquals("0612345678", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Price 42", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	@Test
	public void editorsSaveWhatTheyShow() {
		Phone phone = Phone.withCells("0:5:0:0:1:22:30|3:5:2:0:0:10:x|9:5:4:0:1:a");

		phone.longPressSlot(5, 0);
		assertTrue(Phone.texts(Phone.dialog()).contains("Every day at\nTime\n22\nh\n30\nm"));
		((Spinner) Phone.find(Phone.dialog().getWindow().getDecorView(), "Every day at").getParent()).setSelection(0);
		Phone.idle(100);
		assertTrue(Phone.texts(Phone.dialog()).contains("Repeat every\nTime\n0\nh\n5\nm"));
		Phone.click("SAVE");

		phone.longPressSlot(5, 2);
		// edit() finds a field by the text it shows and takes the first match in the view tree, so
		// each value typed over must not be shown anywhere earlier in the dialog.
		edit("0", "2");
		edit("10", "5");
		edit("x", ",");
		Phone.click("SAVE");

		phone.longPressSlot(5, 4);
		edit("1", "12345");
		edit("a", "Hi {input}");
		Phone.click("SAVE");

		// The timer is saved in its repeat mode with the 0h 5m that its editor showed after the
		// switch.
		assertEquals("0:5:0:0:0:0:5|3:5:2:0:2:5:,|9:5:4:0:12345:Hi {input}", phone.savedCells());
		assertEquals("every\n5m", phone.board().cells[5][0].label);
	}

	private static final String URL_MONITOR = "0:0:0:0:1:%d:%d|1:0:1:1|5:0:2:0:%s|4:0:3:1|3:0:4:0:0:2:|4:0:5:1|2:1:5:2:DIFFERENT:<!"
			+ "|4:2:5:1|7:2:6:0:Url is offline:Url request failed|4:0:7:0|4:1:7:0|4:2:7:0";

	@Test
	public void urlMonitorPresetNotifiesWhenThePageIsDownOnTheBoard() throws Exception {
		LocalServer server = new LocalServer("Service Unavailable");
		// RUN NOW fires the timer directly, so its 1:00 time does not matter.
		Phone phone = Phone.withCells(String.format(URL_MONITOR, 1, 0, RuleConfig.escape(server.url())));
		phone.runTimer(0, 0);

		Phone.waitFor(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());
		assertEquals("Url is offline", shadowOf(notifications()).getAllNotifications().get(0).extras.getString("android.title"));
	}

	@Test
	public void urlMonitorPresetNotifiesWhenThePageIsDownInTheBackground() throws Exception {
		LocalServer server = new LocalServer("Service Unavailable");
		Calendar now = Calendar.getInstance();
		// Rows are stored because the board is never opened here. The current hour and minute make
		// the timer due when the service starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("ap46", 0).edit()
				.putString("cells", String.format(URL_MONITOR, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), RuleConfig.escape(server.url())))
				.putInt("rows", 20).putBoolean("run-in-background", true).commit();
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);

		Phone.waitFor(() -> !shadowOf(notifications()).getAllNotifications().isEmpty());
		assertEquals("Url request failed", shadowOf(notifications()).getAllNotifications().get(0).extras.getString("android.text"));
		assertEquals("GET", server.method);

		// An arm in the top row lifts the item off the board, which runs its action.
		RuntimeEnvironment.getApplication().getSharedPreferences("ap46", 0).edit().putString("cells", String.format("0:1:0:0:1:%d:%d|5:1:1:0:%s|7:1:2:0:Lifted:{input}|4:1:3:0|2:0:3:0:CONTAIN:",
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), RuleConfig.escape(server.url()))).commit();
		// A second start id, so the service runs again with the new cells.
		Robolectric.buildService(MainService.class).create().startCommand(0, 2);
		Phone.waitFor(() -> shadowOf(notifications()).getAllNotifications().stream().anyMatch(n -> "Lifted".equals(n.extras.getString("android.title"))));
	}
}
