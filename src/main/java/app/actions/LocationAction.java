/*
 * Produces the device's latitude or longitude as item text. With no incoming cell, or on any
 * backward pass, it asks the Controller for a position and passes the chosen component on through
 * proceedWithValue. A forward pass with a cell only pushes it right. onTick switches the component
 * and saves the layout.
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

public class LocationAction extends CellBlock {
	public boolean useLatitude;

  public LocationAction(int column, int row, int variant, 
      boolean autorun, Controller host) {
  	super(CellType.LOCATION.typeId, column, row, variant);
  	// Autorun asks for the location permission as soon as the block is built.
  	if (autorun) host.requestLocationPermission();
  	this.useLatitude = true;
	}
	
	private void proceedWithValue(
      boolean isForward, final CellBlock[][] grid,
      final GameBoard board, Controller host, String value) {
		if (isForward) {
      board.spawnItem(column, row, value);
		} else {
      // A backward pass sends a new cell with the value to the non-floor block right below; at the
      // column's end or on a floor it stops.
      if (row < grid[column].length - 1) {
        CellBlock emitter = grid[column][row + 1];
        if (!emitter.isFloor()) {
          emitter.onGridUpdate(isForward, grid, board, host, new PlacedCell(value));
        }
      }
		}
	}

  @Override
  public void onGridUpdate(final boolean isForward, final CellBlock[][] grid, final GameBoard board,
      final Controller host, final PlacedCell cell) {
		if (cell == null || !isForward) {
			host.getPosition(new PointerListener() {
        @Override
        public void onLocation(double lat, double lng) {
				  // The number is turned into text, so latitude 48.5 becomes "48.5".
				  proceedWithValue(isForward, grid, board, host, "" + (useLatitude ? lat : lng));
				}

        @Override
        public void onLocationUnavailable() {
				  // Only forward passes warn; a backward pass without a location ends silently.
				  if (isForward) {
				    host.showToast("Some cells require that the Location on your device be enabled.");
          }
        }
      });
		} else {
			cell.column += board.padding;
		}
	}

  @Override
  public String toKey() {
    // Stores the component as 1 for latitude, 0 for longitude.
    return super.toKey() + ':' + (useLatitude ? 1 : 0);
  }

	@Override
	public void onTick(final GameBoard board) {
		board.host.showFormDialog("Get current location", type, new DialogPart[] {
          new DialogPart("selector", "Component", (useLatitude ? "LATITUDE" : "LONGITUDE"),
              new String[] {"LATITUDE", "LONGITUDE"},
              new String[] {"Latitude", "Longitude"})
      }, new ItemsListener() {
				@Override
				public void onItems(DialogPart[] items) {
				  useLatitude = items[0].value.equals("LATITUDE");
				  updateLabel();
				  board.persistLayout();
				}
			});
	}

  public void updateLabel() {
    label = (useLatitude ? "get\nlatitude" : "get\nlongitud");
  }
}
