/*
 * Floor tile that centres items resting on it and hands settled items to the board's robot for
 * placement; its variant comes from its position.
 */
package app.actions;

import app.cell.CellBlock;
import app.cell.CellType;
import app.cell.Controller;
import app.cell.GameBoard;
import app.cell.PlacedCell;

public class FloorAction extends CellBlock {
  public FloorAction(int column, int row) {
  	// The variant is derived from the position.
  	super(CellType.FLOOR.typeId, column, row, 0);

		// Variant by position mod 4: (1,1) and (3,2) give 1, (1,3) gives 2, (3,0) gives 3,
		// anything else 0.
		if ((column % 4 == 1 && row % 4 == 1) ||
        (column % 4 == 3 && row % 4 == 2)) {
  		variant = 1;
  	} else if (column % 4 == 1 && row % 4 == 3) {
  		variant = 2;
  	} else if (column % 4 == 3 && row % 4 == 0) {
  		variant = 3;
  	} else {
  		variant = 0;
  	}
	}
	
	@Override
	public void onGridUpdate(boolean isForward, CellBlock[][] grid, GameBoard board,
      Controller host, PlacedCell item) {
		if (item == null) {
			return;
		}
		
		// Each call moves one axis by at most padding: with cellWidth 100 and padding 8, column
		// 130 becomes 138. Vertical nudges toward cellHeight / 6 start only once the column is
		// centred.
		if (item.column % board.cellWidth > board.cellWidth / 2) {
			item.column -= Math.min(board.padding, item.column % board.cellWidth - board.cellWidth / 2);
		} else if (item.column % board.cellWidth < board.cellWidth / 2) {
			item.column += Math.min(board.padding, board.cellWidth / 2 - item.column % board.cellWidth);
		} else if (item.row % board.cellHeight > board.cellHeight / 6) {
			item.row -= Math.min(board.padding, item.row % board.cellHeight - board.cellHeight / 6);
		} else if (item.row % board.cellHeight < board.cellHeight / 6) {
			item.row += Math.min(board.padding, board.cellHeight / 6 - item.row % board.cellHeight);
		} else if (item.placed || item.blocked) {
			// Do not need to invoke the router.
		} else if (board.robot != null) {
			board.robot.placeCell(board, item);
		}
	}
}
