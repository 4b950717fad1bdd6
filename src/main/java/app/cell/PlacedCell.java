/*
 * An item on the board with a position in board units, a block, text split into two short lines,
 * and the placed and blocked flags that CellRouter.placeCell sets.
 */
package app.cell;

import app.actions.ConditionAction;

public class PlacedCell {
	public int row;
	public int column;
	public String text;
	public String line1;
	public String line2;
	public ConditionAction image = null;
	public CellBlock block;
	public boolean placed = false;
	public boolean blocked = false;

	public PlacedCell() { }

	/**
	 * For example, with cellWidth 100 and padding 10, column 245 lies 5 from the half-width of 50,
	 * so it moves to 255 and the method returns true.
	 */
	public boolean snapToGrid(GameBoard grid) {
		int halfWidth = grid.cellWidth / 2;
		if (Math.abs((halfWidth) - (column % grid.cellWidth)) < grid.padding) {
			column += grid.padding;
			return true;
		}
		return false;
	}

	/**
	 * Puts up to five chars on each line: "notification" gives "notif" and "icati". Text under 6
	 * chars stays whole on line1.
	 */
	public void splitText() {
		line1 = text.length() < 6 ? text : text.substring(0, 5);
		line2 = text.length() < 6 ? "" : text.substring(5, Math.min(10, text.length()));
	}

	public PlacedCell(int column, int row, String text) {
		this.column = column;
		this.row = row;
		this.text = text;
		splitText();
	}

	/**
	 * Leaves line1 and line2 null, since splitText is not run here.
	 */
	public PlacedCell(String text) {
		this.text = text;
	}
}
