package app.actions;

import java.util.Arrays;
import java.util.regex.Pattern;

import app.cell.CellBlock;
import app.cell.CellType;
import app.cell.Controller;
import app.cell.DialogPart;
import app.cell.GameBoard;
import app.cell.ItemsListener;
import app.cell.PlacedCell;
import app.cell.RuleConfig;

/**
 * Action cell that cuts the text of each item passing through it with slice.
 */
public class SliceTextAction extends CellBlock {
  public int start, end;
  public String splitText;

  public SliceTextAction(int column, int row, int variant) {
  	super(CellType.SLICER.typeId, column, row, variant);
  	this.start = 0;
  	this.end = 10;
  	this.splitText = "";
	}

  /**
   * Without splitText keeps the characters from start to before end; with it keeps the pieces
   * between splitText from start to before end, joined by it. Both bounds are clamped.
   */
  public String slice(String text) {
    if (splitText.isEmpty()) {
      int from = clamp(start, text.length());
      // Math.max keeps the end from falling before the start, which would make substring throw;
      // start 5, end 2 on "hello world" gives "".
      return text.substring(from, Math.max(from, clamp(end, text.length())));
    }
    // Limit -1 keeps trailing empty pieces, so "a,b," gives three pieces; quote makes splitText
    // literal, not a regex.
    String[] pieces = text.split(Pattern.quote(splitText), -1);
    int from = clamp(start, pieces.length);
    return String.join(splitText, Arrays.copyOfRange(pieces, from, Math.max(from, clamp(end, pieces.length))));
  }

  private static int clamp(int value, int max) {
    return Math.max(0, Math.min(value, max));
  }

	@Override
	public void onGridUpdate(boolean isForward, CellBlock[][] grid, GameBoard board,
      Controller host, PlacedCell cell) {
    // Nothing to slice without an item.
    if (cell == null) {
      return;
    }
    if (isForward) {
      // Sliced once, as the item passes the middle of the cell.
      if (cell.snapToGrid(board)) {
        cell.text = slice(cell.text);
        cell.splitText();
      }

      cell.column += board.padding;
    } else {
      // Without a board the text is sliced at once, with no middle-of-cell check, before the item
      // moves on.
      if (cell.text != null) {
        cell.text = slice(cell.text);
      }
      if (row < grid[column].length - 1) {
        CellBlock emitter = grid[column][row + 1];
        if (!emitter.isFloor()) {
          emitter.onGridUpdate(isForward, grid, board, host, cell);
        }
      }
    }
	}

  @Override
  public String toKey() {
    // splitText is escaped because it may hold ':', the key's separator.
    return super.toKey() + ':' + start + ':' + end + ':' + RuleConfig.escape(splitText);
  }

	@Override
	public void onTick(final GameBoard board) {
		board.host.showFormDialog("Slice text", type, new DialogPart[] {
          new DialogPart("int", "Start", "" + start),
          new DialogPart("int", "End", "" + end),
          new DialogPart("string", "Split text", splitText)
      }, new ItemsListener() {
        @Override
        public void onItems(DialogPart[] items) {
          // A bad number keeps the old bounds, but when only End is bad, Start has already
          // changed.
          try {
            start = Integer.parseInt(items[0].value);
            end = Integer.parseInt(items[1].value);
          } catch (NumberFormatException e) {
          }
          splitText = items[2].value;
          buildLabel();
          board.persistLayout();
        }
      });
	}

  public void buildLabel() {
    label = "slice\n" + start + "-" + end;
  }
}
