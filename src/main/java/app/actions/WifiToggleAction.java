package app.actions;

import app.cell.CellBlock;
import app.cell.CellType;

/**
 * Cell whose label is always "wi-fi"; its key adds no fields.
 */
public class WifiToggleAction extends CellBlock {
  public WifiToggleAction(int column, int row, int variant) {
  	super(CellType.WIFISTATUS.typeId, column, row, variant);
	}

  public void buildLabel() {
    label = "wi-fi";
  }
}
