/*
 * Filters items moving along the grid by comparing their text with a configured value. On a
 * backward pass, a passing item is handed to the neighbour chosen by the variant. When that chain
 * ends at a floor or edge, a top-row arm facing variant 0 runs the action stored on the cell. On a
 * forward pass, a passing item advances the arm's angle and is reset to the stored start position.
 * Values that need a location are filled in asynchronously through the Controller before any
 * comparison.
 */
package app.actions;

import app.cell.CellBlock;
import app.cell.CellType;
import app.cell.Controller;
import app.cell.DialogPart;
import app.cell.GameBoard;
import app.cell.ItemsListener;
import app.cell.PlacedCell;
import app.cell.PointerListener;
import app.cell.RuleConfig;

public class ConditionAction extends CellBlock {
	public int angle, startX, startY, speed;
	public String condition, value;
	
	/**
	 * Stored keys for the selector; checkCondition matches condition against these exact strings.
	 */
	private String[] conditionOptions =
    {"CONTAIN", "DOESNOTCONTAIN", "EQUAL", "DIFFERENT", "BIGGERTHAN", "SMALLERTHAN", "BIGGEROREQUALTHAN", "SMALLEROREQUALTHAN"};
	
	public ConditionAction(int column, int row, int variant, int speed) {
		super(CellType.ARM.typeId, column, row, variant);
    this.condition = "CONTAIN";
    this.angle = 0;
    this.startX = 0;
    this.startY = 0;
    this.value = "";
		// Integer division: a speed of 250 gives 2, and anything under 100 gives 0, which leaves
		// the angle fixed.
		this.speed = speed / 100;
	}
	
	@Override
	public void onGridUpdate(boolean isForward, CellBlock[][] grid, GameBoard board,
      Controller host, PlacedCell cell) {
    // Nothing happens without an item or when the item fails the condition.
    if (cell != null &&
        checkCondition(isForward, board, host, cell)) {
  		CellBlock emitter = null;

      if (isForward) {
      	// Advance the arm angle; hide the image once it reaches 180.
      	angle += 2 * speed;
      	// With speed 2 the angle grows by 4 per pass, so the image is cleared on the 45th pass.
      	if (angle >= 180) {
          cell.image = null;
        } else {
          cell.image = this;
        }
      	
      	cell.column = startX;
      	cell.row = startY;
      } else {
      	// The variant picks the next neighbour: 0 the previous column, 1 the next row, 2 the next
      	// column, 3 the previous row; at a board edge emitter stays null.
      	if (variant == 0 && column > 0) {
      		emitter = grid[column - 1][row];
      	} else if (variant == 1 && row < 7) {
      		emitter = grid[column][row + 1];
      	} else if (variant == 2 && column < GameBoard.rowCount - 1) {
      		emitter = grid[column + 1][row];
      	} else if (variant == 3 && row > 0) {
      		emitter = grid[column][row - 1];
      	}
      }
      
      // Forward passes never set emitter, so only backward passes continue the chain here.
      if (emitter != null || !isForward) {
        if (emitter == null || emitter.isFloor()) {
          // Only a top-row arm facing variant 0, which lifts the item off the board, triggers the
          // tap; at floor or another edge the chain ends.
          if (column == 0 && variant == 0 && cell.block != null) {
            cell.block.runAction(host, cell);
          }
        } else {
          emitter.onGridUpdate(isForward, grid, board, host, cell);
        }
      }
    }
	}

  @Override
  public String toKey() {
    return super.toKey() + ':' + condition + ':' + RuleConfig.escape(value);
  }

	@Override
	public void onTick(final GameBoard board) {
		board.host.showFormDialog("Move package", type, new DialogPart[] {
          new DialogPart("selector", "Condition", condition, conditionOptions,
                  new String[] {"Contains", "Does not contain", "Equal", "Different", "Bigger than",
                                "Smaller than", "Bigger or equal than", "Smaller or equal than"}),
          new DialogPart("string", "Value", value)
      }, new ItemsListener() {
        @Override
        public void onItems(DialogPart[] items) {
          condition = items[0].value;
          value = items[1].value;

          board.persistLayout();
        }
      });
	}

	public boolean checkCondition(boolean isForward, final GameBoard board, final Controller host, final PlacedCell item) {
    // A value that needs a location returns false at once. onLocation then writes the coordinates
    // into value, persists the layout and checks again, while a missing location removes the item
    // from the board.
    if (isForward && RuleConfig.needsLocation(value)) {
      host.getPosition(new PointerListener() {
        @Override
        public void onLocation(double lat, double lng) {
          value = RuleConfig.fillCoordinates(lat, lng, value);
          board.persistLayout();
          checkCondition(isForward, board, host, item);
        }

        @Override
        public void onLocationUnavailable() {
          host.showToast("Some of the cells require Location on your device to be enabled.");
          if (item != null) {
            board.items.remove(item);
          }
        }
      });

      return false;
    } else {
    	// An item without text never passes, whatever the condition.
    	if (item.text == null) {
    		return false;
    	}

      try {
        if (condition.equals("CONTAIN")) {
          if (item.text.contains(value)) {
            return true;
          }
        } else if (condition.equals("DOESNOTCONTAIN")) {
          if (!item.text.contains(value)) {
            return true;
          }
        } else if (condition.equals("EQUAL")) {
          if (item.text.equals(value)) {
            return true;
          }
        } else if (condition.equals("DIFFERENT")) {
          if (!item.text.equals(value)) {
            return true;
          }
        } else if (condition.equals("BIGGERTHAN")) {
          // Numeric conditions parse both sides as floats: text "12.5" against value "10" passes
          // BIGGERTHAN, while non-numeric text on either side lands in the catch and fails.
          if (Float.parseFloat(item.text) > Float.parseFloat(value)) {
            return true;
          }
        } else if (condition.equals("SMALLERTHAN")) {
          if (Float.parseFloat(item.text) < Float.parseFloat(value)) {
            return true;
          }
        } else if (condition.equals("BIGGEROREQUALTHAN")) {
          if (Float.parseFloat(item.text) >= Float.parseFloat(value)) {
            return true;
          }
        } else if (condition.equals("SMALLEROREQUALTHAN")) {
          if (Float.parseFloat(item.text) <= Float.parseFloat(value)) {
            return true;
          }
        }
      } catch (NumberFormatException e) {
      }

      // Unknown conditions and unmet comparisons both fall through to false.
      return false;
    }
	}
}
