package app.actions;

import app.cell.CellBlock;
import app.cell.CellType;
import app.cell.Controller;
import app.cell.DialogPart;
import app.cell.GameBoard;
import app.cell.ItemsListener;
import app.cell.PlacedCell;
import app.cell.RuleConfig;

/**
 * Action cell that sends an SMS to number; items it tags run runAction when a belt carries them
 * off the top of the board.
 */
public class SendSmsAction extends CellBlock {
  public String number;
  public String text;

  public SendSmsAction(int column, int row, int variant,
      boolean autorun, Controller host) {
  	super(CellType.SMS.typeId, column, row, variant);
  	this.number = "0";
  	this.text = "";
	  // A new cell asks for the SMS permission at once when it is missing.
	  if (autorun && !host.hasSmsPermission()) {
	    host.requestSmsPermission();
    }
	}

	@Override
	public void runAction(Controller host, PlacedCell item) {
    // "{input}" in text is replaced by the item's text only when the item carries one; otherwise
    // text is sent as stored.
    if (item.text != null) {
      host.sendSms(number, text.replace("{input}", item.text));
    } else {
      host.sendSms(number, text);
    }
	}

	@Override
	public void onGridUpdate(boolean isForward, CellBlock[][] grid, GameBoard board,
      Controller host, PlacedCell cell) {
    if (isForward) {
      // With no item, a new one is spawned here and tagged with this action.
      if (cell == null) {
        PlacedCell item = board.spawnItem(column, row, "sms");
        item.block = this;
      } else {
        // The item is relabelled only when snapToGrid returns true; it moves on by padding either
        // way.
        if (cell.snapToGrid(board)) {
          cell.block = this;
          cell.line1 = "sms";
          cell.line2 = "";
        }

        cell.column += board.padding;
      }
    } else {
      // Without a board the item passes straight to the next slot, made here when none came in; at
      // the last slot or before floor it stops.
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
    return super.toKey() + ':' + number + ':' + RuleConfig.escape(text);
  }

	@Override
	public void onTick(final GameBoard board) {
		board.host.showFormDialog("Send SMS", type, new DialogPart[] {
          new DialogPart("int", "Number", "" + number),
          new DialogPart("string", "Text", text)
      }, new ItemsListener() {
        @Override
        public void onItems(DialogPart[] items) {
          try {
            // Checked as a number but kept as text, so leading zeros stay.
            Long.parseLong(items[0].value);
            number = items[0].value;
          } catch (NumberFormatException e) {
          }
          text = items[1].value;
          buildLabel();
          board.persistLayout();
        }
      });
	}

  public void buildLabel() {
    String digits = "" + number;
    // Shows at most the first 6 characters of the number, so "0123456789" gives "sms\n012345".
    label = "sms\n" + digits.substring(0, Math.min(6, digits.length()));
  }
}
