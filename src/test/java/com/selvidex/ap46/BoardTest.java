package com.selvidex.ap46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.cell.CellType;
import app.cell.GameBoard;
import app.cell.PlacedCell;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class BoardTest {
	private static final float PANEL_Y = 1880; // in the bottom panel

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void boardShowsWallsFloorCellsRobotAndPanel() {
		Phone phone = Phone.withCells("0:1:3:0:0:1:0|1:1:4:0");
		phone.board().spawnItem(8, 2, "stray");
		Phone.idle(1000);

		View window = phone.launcher.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));

		// Each colour is compared as RGB, without alpha.
		int[] colours = {0xB71C1C /* top wall */, 0x5D4037 /* wall */, 0xC8C8C8 /* floor */, 0x7A3E00 /* timer */, 0x6D4C41 /* cable */,
				0x809980 /* cell label */, 0x615233 /* short label under a cell */, 0x00ACC1 /* robot */, 0x212121 /* panel */,
				0x616161 /* menu icon */, 0xBDBDBD /* "run when closed" toggle */};
		int[] pixels = new int[screen.getWidth() * screen.getHeight()];
		screen.getPixels(pixels, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());

		for (int colour : colours) {
			int count = 0;
			// The alpha byte is masked off before comparing.
			for (int pixel : pixels) if ((pixel & 0xFFFFFF) == colour) count++;
			// More than 20 matching pixels counts as shown, so a few stray pixels do not pass.
			assertTrue(Integer.toHexString(colour) + " not on screen", count > 20);
		}
	}

	@Test
	public void tappingTheMenuCornerOpensTheMenu() {
		Phone phone = Phone.withCells("");
		phone.tap(40, PANEL_Y);

		// The three menu entries are joined by newlines.
		assertTrue(Phone.texts(Phone.dialog()).contains("Add Preset\nInstructions\nAdd more space"));
	}

	@Test
	public void tappingAFloorSlotTwiceOpensAddCellAndPlacesTheChosenCell() {
		Phone phone = Phone.withCells("");
		phone.tapSlot(5, 2);
		// The first tap selects the empty slot; the second opens Add Cell.
		phone.tapSlot(5, 2);

		assertTrue(Phone.texts(Phone.dialog()).contains("Add Cell"));
		Phone.click("Timer");

		assertEquals(CellType.TIMER, phone.board().cells[5][2].type);
		// A new timer is saved with its defaults appended: mode 0, hour 1, minute 0.
		assertEquals("0:5:2:0:0:1:0", phone.savedCells());
	}

	@Test
	public void selectedCellMovesRotatesIsEditedAndDeleted() {
		Phone phone = Phone.withCells("2:5:2:1:CONTAIN:x");
		phone.tapSlot(5, 2); // selects the arm
		phone.tapSlot(5, 3); // moves it beside
		phone.tapSlot(5, 3); // drops it there
		assertEquals("2:5:3:1:CONTAIN:x", phone.savedCells());

		phone.tapSlot(5, 3);
		phone.tap(720, PANEL_Y); // rotate
		// Rotating steps the variant from 1 to 2.
		assertEquals("2:5:3:2:CONTAIN:x", phone.savedCells());

		phone.tap(1040, PANEL_Y); // edit
		assertTrue(Phone.texts(Phone.dialog()).contains("Move package"));
		((EditText) Phone.find(Phone.dialog().getWindow().getDecorView(), "x")).setText("rain");
		Phone.click("SAVE");
		assertEquals("2:5:3:2:CONTAIN:rain", phone.savedCells());

		phone.tap(360, PANEL_Y); // delete
		// Floor is not saved, so deleting the only cell leaves an empty layout.
		assertEquals("", phone.savedCells());
		assertEquals(CellType.FLOOR, phone.board().cells[5][3].type);
	}

	@Test
	public void draggingScrollsTheBoardWithinItsBounds() {
		Phone phone = Phone.withCells("");
		GameBoard board = phone.board();
		int top = board.scrollY;

		phone.drag(500, 1000, 900);
		// Dragging down moves scrollY up.
		assertTrue(board.scrollY > top);

		phone.drag(500, 1500, 100);
		// Dragged far enough to clamp at the bottom bound: rowCount * cellHeight + wallHeight -
		// viewHeight - 6.
		assertEquals(GameBoard.rowCount * board.cellHeight + board.wallHeight - board.viewHeight - 6, board.scrollY);

		phone.drag(500, 100, 1700);
		// The top bound is -wallHeight.
		assertEquals(-board.wallHeight, board.scrollY);
	}

	@Test
	public void itemsMoveAndTheRobotTakesAStrayItemAway() {
		Phone phone = Phone.withCells("4:5:2:1");
		GameBoard board = phone.board();
		PlacedCell onBelt = board.spawnItem(5, 2, "belt");
		PlacedCell stray = board.spawnItem(9, 5, "stray");
		int beltX = onBelt.column;

		Phone.idle(300);
		// A belt with variant 1 moves right, so the item's x grows.
		assertTrue(onBelt.column > beltX);

		Phone.idle(3000);
		assertTrue(board.robot.pendingCells.contains(stray));
		Phone.idle(8000);
		assertTrue(board.items.isEmpty());
		assertTrue(board.robot.pendingCells.isEmpty());
		// With nothing left to take, the robot goes back one cell height above the board.
		assertEquals(-board.cellHeight, board.robot.startRow);
	}

	@Test
	public void aPresetFromTheMenuGoesToTheFirstFreeRowsWithItsBelt() {
		Phone phone = Phone.withCells("0:1:3:0:1:22:30|7:1:5:0:a:b|4:1:6:1|4:0:7:0|4:1:7:0");
		phone.tap(40, PANEL_Y);
		Phone.click("Add Preset");
		Phone.click("Send SMS to someone at a specific time");

		// Row 1 is taken, so the preset lands in row 2 and the belt up column 7 reaches it.
		assertEquals("4:0:7:0|0:1:3:0:1:22:30|7:1:5:0:a:b|4:1:6:1|4:1:7:0|0:2:3:0:1:9:0|1:2:4:0|9:2:5:0:0:Good Morning!|4:2:6:1|4:2:7:0",
				phone.savedCells());
	}

	@Test
	public void aPresetThatDoesNotFitShowsNoFreeSpace() {
		StringBuilder full = new StringBuilder("1:0:3:0");
		// Rows 0 to 19 each get a cell in slot 3, so no row is free.
		for (int row = 1; row < 20; row++) full.append("|1:").append(row).append(":3:0");
		Phone phone = Phone.withCells(full.toString());
		phone.tap(40, PANEL_Y);
		Phone.click("Add Preset");
		Phone.click("Remind me to meditate at a specific time");

		assertTrue(Phone.texts(Phone.dialog()).contains("No free space to place this preset. Free up some space by moving or removing cells or purchase PRO version."));
		// A refused preset leaves the layout unchanged.
		assertEquals(full.toString(), phone.savedCells());
	}

	@Test
	public void theSavedLayoutIsReadBackCellByCell() {
		String layout = "0:0:0:0:1:7:5|1:0:1:0|2:1:0:3:BIGGERTHAN:2.5|3:1:1:0:1:4:\\u003A|4:1:2:2|5:2:0:0:http\\u003A//a.b/c|"
				+ "6:2:1:0:http\\u003A//a.b:x=1|7:2:2:0:T:t {input}|8:3:0:0:a@b.c:S:x\\u007Cy|9:3:1:0:123:hi|10:3:2:0:40|11:3:3:0:0";
		Phone phone = Phone.withCells(layout);
		GameBoard board = phone.board();

		assertEquals(CellType.SLICER, board.cells[1][1].type);
		// Start 1 and end 4 give the label "slice\n1-4".
		assertEquals("slice\n1-4", board.cells[1][1].label);
		assertEquals(CellType.LOCATION, board.cells[3][3].type);

		board.persistLayout();
		// Saving an unchanged board must reproduce the string exactly, escapes included.
		assertEquals(layout, phone.savedCells());
	}
}
