package app.cell;

/**
 * Runs the cell at a row and column.
 */
public interface PointListener {
	void executeCell(int row, int column);
}
