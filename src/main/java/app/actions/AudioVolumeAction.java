/*
 * Sets the device volume from a grid cell. A forward pass spawns or claims an item and pushes it
 * right by the board padding. A backward pass hands a cell tagged with this block to the block
 * below, where ConditionAction can later call runAction on cell.block to apply the stored volume.
 * onTick edits the value through a form and saves the layout.
 */
package app.actions;

import app.cell.CellBlock;
import app.cell.CellType;
import app.cell.Controller;
import app.cell.DialogPart;
import app.cell.GameBoard;
import app.cell.ItemsListener;
import app.cell.PlacedCell;

public class AudioVolumeAction extends CellBlock {
	public int volume;
	
  public AudioVolumeAction(int column, int row, int variant) {
  	super(CellType.AUDIOVOLUME.typeId, column, row, variant);
  	this.volume = 0;
	}

	@Override
	public void runAction(Controller host, PlacedCell item) {
    host.setVolume(volume);
	}

	@Override
	public void onGridUpdate(boolean isForward, CellBlock[][] grid, GameBoard board,
      Controller host, PlacedCell cell) {
    if (isForward) {
      if (cell == null) {
        // Spawned items are tagged with this block; volume 40 gives the text "volume40%".
        PlacedCell item = board.spawnItem(column, row, "volume" + volume + "%");
        item.block = this;
      } else {
        if (cell.snapToGrid(board)) {
          cell.block = this;
          cell.line1 = "volume";
          cell.line2 = volume + "%";
        }

        cell.column += board.padding;
      }
    } else {
      // The bound check keeps row + 1 inside the column; a floor below ends the chain.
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
    return super.toKey() + ':' + volume;
  }

	@Override
	public void onTick(final GameBoard board) {
		board.host.showFormDialog("Change audio volume", type, new DialogPart[] {
          new DialogPart("int", "Volume", "" + volume)
      }, new ItemsListener() {
        @Override
        public void onItems(DialogPart[] items) {
          try {
            // Input "150" stores 100; non-numeric input is swallowed, leaving volume, label and
            // layout as they were.
            volume = Math.min(Integer.parseInt(items[0].value), 100);
            updateLabel();
            board.persistLayout();
          } catch (NumberFormatException e) {
          }
        }
      });
	}

  public void updateLabel() {
    label = "volume\nto " + volume + "%";
  }
}
