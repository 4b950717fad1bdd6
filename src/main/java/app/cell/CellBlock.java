/*
 * Describes one grid cell by type, column, row, variant and label, with a colon-joined key. Its
 * hooks for grid updates, actions and ticks do nothing here. isConnector groups FLOOR, TRANSPORT,
 * ARM and CABLE.
 */
package app.cell;

public class CellBlock {
	public int column;
	public int row;
	public CellType type;
	public int variant;
	public String label;

	/**
	 * Looks the type up by ordinal. Each typeId equals its ordinal, so this reverses the first
	 * field of toKey. A value outside 0 to 13 throws ArrayIndexOutOfBoundsException.
	 */
	public CellBlock(int type, int column, int row, int variant) {
		this(CellType.values()[type], column, row, variant);
	}

	public CellBlock(CellType type, int column, int row, int variant) {
		this.column = column;
		this.row = row;
		this.type = type;
		this.variant = variant;
	}

	public void onGridUpdate(boolean isForward, CellBlock[][] grid, GameBoard board, Controller controller, PlacedCell cell) { }

	public void runAction(Controller controller, PlacedCell cell) { }

	public void onTick(GameBoard board) { }

	/**
	 * For example, ARM at column 3, row 5, variant 1 gives "2:3:5:1". label is not part of the
	 * key.
	 */
	public String toKey() {
		StringBuilder builder = new StringBuilder();
		builder.append(type.typeId).append(':').append(column).append(':').append(row).append(':').append(variant);
		return builder.toString();
	}

	public boolean isConnector() {
		return type == CellType.FLOOR || type == CellType.TRANSPORT || type == CellType.ARM || type == CellType.CABLE;
	}

	public boolean isFloor() {
		return type == CellType.FLOOR;
	}
}
