package app.actions;

import app.cell.CellBlock;
import app.cell.CellType;
import app.cell.Controller;
import app.cell.GameBoard;
import app.cell.PlacedCell;

/**
 * A belt that carries items in its variant's direction: 0 up, 1 right, 2 down, 3 left.
 */
public class TransportAction extends CellBlock {
  // Steps of each direction as { column, row }, the grid row and the grid column.
  private static final int[][] steps = { { -1, 0 }, { 0, 1 }, { 1, 0 }, { 0, -1 } };

  public TransportAction(int column, int row, int variant) {
  	super(CellType.TRANSPORT.typeId, column, row, variant);
	}

  /**
   * The arm that takes from this cell towards direction v: a ConditionAction beside it that way,
   * facing that way.
   */
  private ConditionAction armTowards(CellBlock[][] grid, int v) {
    int i = column + steps[v][0];
    int j = row + steps[v][1];
    if (i < 0 || i >= grid.length || j < 0 || j >= grid[i].length) {
      return null;
    }
    CellBlock arm = grid[i][j];
    // The arm must face away from this belt, its variant equal to the direction it lies in.
    return (arm.type == CellType.ARM && arm.variant == v) ? (ConditionAction)arm : null;
  }

	@Override
	public void onGridUpdate(boolean isForward, CellBlock[][] grid, GameBoard board,
      Controller host, PlacedCell cell) {
    if (cell == null) {
      return;
    }
    int[] step = steps[variant];
    if (isForward) {
      // The item runs on the line that items are spawned on: the cell's middle across, one sixth
      // of its height down.
      int centerX = row * board.cellWidth + board.cellWidth / 2;
      int centerY = column * board.cellHeight + board.cellHeight / 6;
      // Signed distance past the centre along the direction of travel, negative before it; moving
      // right, an item 10 left of centre gives -10.
      int ahead = (cell.column - centerX) * step[1] + (cell.row - centerY) * step[0];

      // Snaps the item onto the belt line across the direction of travel.
      if (step[0] == 0) {
        cell.row = centerY;
      } else {
        cell.column = centerX;
      }
      cell.column += step[1] * board.padding;
      cell.row += step[0] * board.padding;

      // As it passes the centre it is offered to each idle arm that takes from here; it goes on
      // when no arm's condition holds.
      if (ahead <= 0 && ahead + board.padding > 0) {
        for (int v = 0; v < 4; v++) {
          ConditionAction arm = armTowards(grid, v);
          if (arm != null && arm.angle == 0) {
            arm.onGridUpdate(true, grid, board, host, cell);
            // Once an arm has set the item's image, no further arm is asked.
            if (cell.image != null) {
              return;
            }
          }
        }
      }
    } else {
      // The first arm whose condition holds takes the item; otherwise it moves one cell along the
      // belt.
      for (int v = 0; v < 4; v++) {
        ConditionAction arm = armTowards(grid, v);
        if (arm != null && arm.checkCondition(false, board, host, cell)) {
          arm.onGridUpdate(false, grid, board, host, cell);
          return;
        }
      }
      int i = column + step[0];
      int j = row + step[1];
      if (i < 0) {
        // Leaving the board at the top runs the action that tagged the item.
        if (cell.block != null) {
          cell.block.runAction(host, cell);
        }
      } else if (i < grid.length && j >= 0 && j < grid[i].length && !grid[i][j].isFloor()) {
        grid[i][j].onGridUpdate(isForward, grid, board, host, cell);
      }
    }
	}
}
