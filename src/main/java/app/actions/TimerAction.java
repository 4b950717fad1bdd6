package app.actions;

import java.util.Calendar;

import app.cell.ActionListener;
import app.cell.CellBlock;
import app.cell.CellType;
import app.cell.Controller;
import app.cell.DialogPart;
import app.cell.GameBoard;
import app.cell.ItemsListener;
import app.cell.PlacedCell;

/**
 * Action cell that, when due, starts the first non-cable cell after it; the service tick and the
 * Test button fire it.
 */
public class TimerAction extends CellBlock {
  /**
   * 0 repeats every hour:minute, 1 fires daily at hour:minute.
   */
  public int mode, hour, minute;

  public TimerAction(int column, int row, int variant) {
  	super(CellType.TIMER.typeId, column, row, variant);
  	this.mode = 0;
  	this.hour = 1;
  	this.minute = 0;
	}

  /**
   * Whether the service tick at now runs this timer: daily, in the same hour and 5-minute block;
   * repeating, when the interval (at least 5 minutes) divides the minutes since midnight.
   */
  public boolean isDue(Calendar now) {
    int hourNow = now.get(Calendar.HOUR_OF_DAY);
    int minuteNow = now.get(Calendar.MINUTE);
    if (mode == 1) {
      // The tick comes only every 5 minutes, so daily matches the whole block: 22:32 is due at
      // 22:30 through 22:34.
      return hourNow == hour && minuteNow / 5 == minute / 5;
    }
    // Interval in minutes, at least 5 (0 counts as 5); 1h30m is due at 00:00, 01:30, 03:00 and so
    // on.
    return (hourNow * 60 + minuteNow) % Math.max(5, hour * 60 + minute) == 0;
  }

	@Override
	public void onGridUpdate(boolean isForward, CellBlock[][] grid, GameBoard board,
      Controller host, PlacedCell cell) {
    if (cell == null) {
      // Fired: the signal crosses the cables to the right and starts the first other cell.
      for (int j = row + 1; j < grid[column].length; j++) {
        if (grid[column][j].type != CellType.CABLE) {
          grid[column][j].onGridUpdate(isForward, grid, board, host, null);
          return;
        }
      }
    } else if (isForward) {
      // A passing item only moves on.
      cell.column += board.padding;
    }
	}

  @Override
  public String toKey() {
    return super.toKey() + ':' + mode + ':' + hour + ':' + minute;
  }

	@Override
	public void onTick(final GameBoard board) {
    DialogPart time = new DialogPart("time", "Time", "" + hour);
    time.secondValue = "" + minute;
		board.host.showFormDialog("Timer", type, new DialogPart[] {
          new DialogPart("time_selector", "Mode", (mode == 0 ? "REPEAT" : "DAILY"),
              new String[] {"REPEAT", "DAILY"},
              new String[] {"Repeat every", "Every day at"}),
          time,
          new DialogPart("button", "Test", "RUN NOW", new ActionListener() {
            @Override
            public void onAction() {
              // Fires as the service does, with no item.
              onGridUpdate(true, board.cells, board, board.host, null);
            }
          })
      }, new ItemsListener() {
        @Override
        public void onItems(DialogPart[] items) {
          mode = items[0].value.equals("REPEAT") ? 0 : 1;
          // items[1] is the "time" row: value holds the hour, secondValue the minute.
          hour = Integer.parseInt(items[1].value);
          minute = Integer.parseInt(items[1].secondValue);
          buildLabel();
          board.persistLayout();
        }
      });
	}

  public void buildLabel() {
    if (mode == 0) {
      // 0 hours and 30 minutes shows "every\n30m"; a zero part is left out.
      label = "every\n" + (hour > 0 ? hour + "h" : "") + (minute > 0 ? minute + "m" : "");
    } else {
      // The minute is padded, so 9 and 5 shows "9:05".
      label = "daily\n" + hour + ":" + (minute < 10 ? "0" : "") + minute;
    }
  }
}
