/*
 * Sends an email through the Controller from a grid cell. Forward passes spawn or claim an item
 * and push it right. Backward passes hand a cell tagged with this block down the column, so that a
 * later runAction call on cell.block sends the mail with the item's text filled into the body.
 * onTick edits address, subject and text and saves the layout.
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

public class EmailAction extends CellBlock {
	public String address;
	public String subject;
	public String text;

  public EmailAction(int column, int row, int variant) {
  	super(CellType.EMAIL.typeId, column, row, variant);
  	this.address = "";
  	this.subject = "";
  	this.text = "";
	}

	@Override
	public void runAction(Controller host, PlacedCell item) {
    // Only the body gets "{input}" replaced: body "Got {input}" with item text "42" sends "Got
    // 42"; address and subject go as entered.
    if (item.text != null) {
      host.sendEmail(
          address, subject, text.replace("{input}", item.text)
      );
    } else {
      host.sendEmail(address, subject, text);
    }
	}

	@Override
	public void onGridUpdate(boolean isForward, CellBlock[][] grid, GameBoard board,
      Controller host, PlacedCell cell) {
    if (isForward) {
      if (cell == null) {
        PlacedCell item = board.spawnItem(column, row, "email");
        item.block = this;
      } else {
        // Only when snapping succeeds does the cell take this block and its label; it moves right
        // either way.
        if (cell.snapToGrid(board)) {
          cell.block = this;
          cell.line1 = "email";
          cell.line2 = "";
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
    // All three free-text fields are escaped before joining with ':'.
    return super.toKey() +
        ':' + RuleConfig.escape(address) +
        ':' + RuleConfig.escape(subject) +
        ':' + RuleConfig.escape(text);
  }

	@Override
	public void onTick(final GameBoard board) {
		board.host.showFormDialog("Send email", type, new DialogPart[] {
          new DialogPart("string", "Address", address),
          new DialogPart("string", "Subject", subject),
          new DialogPart("string", "Text", text)
      }, new ItemsListener() {
        @Override
        public void onItems(DialogPart[] items) {
          address = items[0].value;
          subject = items[1].value;
          text = items[2].value;

          updateLabel();
          board.persistLayout();
        }
      });
	}

  public void updateLabel() {
    // Shows at most the first six characters of the address; an empty address leaves only the
    // first line.
    label = "email\n" + address.substring(0, Math.min(6, address.length()));
  }
}
