package com.selvidex.ap46;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

import app.actions.FloorAction;
import app.actions.TimerAction;
import app.cell.AndroidBridge;
import app.cell.CellBlock;
import app.cell.CellType;
import app.cell.GameBoard;
import app.cell.RuleConfig;

/**
 * Started by the alarm at every 5-minute boundary: schedules the next tick and runs the saved
 * timers that are due. While the app is open the board runs them; when it is closed they run here,
 * without a board, if the user let the app run in the background.
 */
public class MainService extends Service {
	public static void log(String message) {
		Log.d("MainService", message);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences preferences = getSharedPreferences("ap46", MODE_PRIVATE);
		String savedCells = preferences.getString("cells", "");
		Calendar now = Calendar.getInstance();
		AndroidBridge bridge = new AndroidBridge(null, this);
		CellBlock[][] grid = null;

		// The next tick is scheduled first, so the chain goes on even when nothing is saved.
		AndroidLauncher.scheduleMainService(this);

		// Nothing saved, nothing to run.
		if (savedCells.isEmpty()) return START_NOT_STICKY;

		CellBlock[] cells = RuleConfig.parseRules(savedCells, false, bridge, 1);

		for (CellBlock cell : cells) {
			if (cell.type != CellType.TIMER || !((TimerAction) cell).isDue(now)) continue;

			log("MainService timer due " + cell.toKey());

			// With the app open the board runs the timer, so it does not run here as well.
			if (preferences.getBoolean("activity-open", false)) {
				bridge.executeCell(cell.column, cell.row);
			} else if (preferences.getBoolean("run-in-background", false)) {
				// Built once, and only when a due timer has to run here.
				if (grid == null) grid = buildGrid(cells, preferences.getInt("rows", 12));

				// No board and no item: the timer takes its fired path and starts the cells after
				// it.
				cell.onGridUpdate(false, grid, null, bridge, null);
			}
		}

		// Not restarted if killed; the alarm starts the next tick.
		return START_NOT_STICKY;
	}

	/**
	 * The saved rows filled with floor, with the cells at their places.
	 */
	private static CellBlock[][] buildGrid(CellBlock[] cells, int rows) {
		// 8 slots per row; column is the first index, row the second.
		CellBlock[][] grid = new CellBlock[rows][8];

		// Sets the shared static row count used by the cells.
		GameBoard.rowCount = rows;

		for (int i = 0; i < rows; i++)
			for (int j = 0; j < 8; j++) grid[i][j] = new FloorAction(i, j);

		for (CellBlock cell : cells) grid[cell.column][cell.row] = cell;

		return grid;
	}
}
