/*
 * Plain cable cell with only a type and position; its variant is always 0.
 */
package app.actions;

import app.cell.CellBlock;
import app.cell.CellType;

public class CableAction extends CellBlock {
  public CableAction(int column, int row) {
  	// Ignores variants.
  	super(CellType.CABLE.typeId, column, row, 0);
	}
}
