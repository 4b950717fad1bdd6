/*
 * Shows a device notification from a grid cell. Forward passes spawn or claim an item and push it
 * right. Backward passes hand a cell tagged with this block to the block below, so a later
 * runAction call on cell.block shows the notification with the item's text filled in. onTick edits
 * title and text and saves the layout.
 */
package app.actions;

import app.cell.CellBlock;
import app.cell.CellType;
import app.cell.Controller;
import app.cell.DialogPart;
import app.cell.GameBoard;
import app.cell.ItemsListener;
import app.cell.PlacedCell;
import app.cell.RuleConfig;

public class NotificationAction extends CellBlock {
	/**
	 * Shared counter handing out ids from 100 upward, one per constructed block.
	 */
	private static int nextNotificationId = 100;
  public String title, text;
  /**
   * Fixed per block, so every run of this block passes the same id.
   */
  private int notificationId;

  public NotificationAction(int column, int row, int variant, 
      boolean autorun, Controller host) {
  	super(CellType.NOTIFICATION.typeId, column, row, variant);
  	this.title = "";
  	this.text = "";
	  this.notificationId = nextNotificationId++;
	  // Permission is requested only with autorun and when not already granted.
	  if (autorun && !host.hasNotificationPermission()) {
	    host.requestNotificationPermission();
    }
	}

	@Override
	public void runAction(Controller host, PlacedCell item) {
    // Both title and text get "{input}" replaced: title "Temp {input}" with item text "21" shows
    // "Temp 21".
    if (item.text != null) {
      host.showNotification(notificationId,
          title.replace("{input}", item.text),
          text.replace("{input}", item.text)
      );
    } else {
      host.showNotification(notificationId, title, text);
    }
	}

	@Override
	public void onGridUpdate(boolean isForward, CellBlock[][] grid, GameBoard board,
      Controller host, PlacedCell cell) {
    if (isForward) {
      if (cell == null) {
        PlacedCell item = board.spawnItem(column, row, "notification");
        item.block = this;
      } else {
        if (cell.snapToGrid(board)) {
          cell.block = this;
          cell.line1 = "notif";
          cell.line2 = "icati";
        }

        cell.column += board.padding;
      }
    } else {
      if (row < grid[column].length - 1) {
        CellBlock emitter = grid[column][row + 1];
        if (!emitter.isFloor()) {
          cell = (cell == null ? new PlacedCell() : cell);
          cell.block = this;
          emitter.onGridUpdate(isForward, grid, board, host, cell);
        }
      }
    }
	}

  @Override
  public String toKey() {
    return super.toKey() +
        ':' + RuleConfig.escape(title) +
        ':' + RuleConfig.escape(text);
  }

	@Override
	public void onTick(final GameBoard board) {
		board.host.showFormDialog("Show notification", type, new DialogPart[] {
          new DialogPart("string", "Title", title),
          new DialogPart("string", "Text", text)
      }, new ItemsListener() {
        @Override
        public void onItems(DialogPart[] items) {
          title = items[0].value;
          text = items[1].value;
          updateLabel();
          board.persistLayout();
        }
      });
	}

  public void updateLabel() {
    // Label shows the first six characters of the title, or none when it is empty.
    label = "notify\n" + title.substring(0, Math.min(6, title.length()));
  }
}
