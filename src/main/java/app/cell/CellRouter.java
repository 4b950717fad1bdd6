/*
 * Routes from a start position to items over FLOOR cells and tracks which items are placed.
 * placeCell routes the first item and stores the path in routePath; a later item joins only when
 * it sits at that item's exact position. commitPending removes the placed items from the board and
 * moves them to pendingCells. While pendingCells is non-empty, placeCell does nothing until
 * clearPending empties it.
 */
package app.cell;

import java.util.ArrayList;
import java.util.Collections;

public class CellRouter {
	public int startRow;
	public int startColumn;
	public int scale = 1;
	public ArrayList<PlacedCell> placedCells;
	public ArrayList<PlacedCell> pendingCells;
	public ArrayList<int[]> routePath;
	public int cellSize;

	private final int[][] neighbourOffsets = { { 0, -1 }, { 0, 1 }, { -1, 0 }, { 1, 0 } };

	public CellRouter(int initialColumn, int initialRow, int gridSize) {
		startColumn = initialColumn;
		startRow = initialRow;
		// Integer division: a gridSize of 250 gives 2, and anything below 100 gives 0.
		cellSize = gridSize / 100;
		placedCells = new ArrayList<>();
		pendingCells = new ArrayList<>();
		routePath = new ArrayList<>();
	}

	/**
	 * Best-first search over the four neighbours of each cell. The open node with the lowest
	 * SearchNode score is expanded next, and ties go to the earliest node in the list. An
	 * unreachable target gives an empty list.
	 */
	private ArrayList<int[]> findPath(CellBlock[][] grid, int r0, int c0, int r1, int c1) {
		SearchNode startNode = new SearchNode(null, r0, c0, r0, c0, r1, c1);
		SearchNode endNode = new SearchNode(null, r1, c1, r0, c0, r1, c1);
		ArrayList<SearchNode> openList = new ArrayList<>();
		openList.add(startNode);
		ArrayList<SearchNode> closedList = new ArrayList<>();
		while (openList.size() > 0) {
			SearchNode node = openList.get(0);
			for (SearchNode candidate : openList) {
				if (candidate.score < node.score) {
					node = candidate;
				}
			}
			// endNode found
			if (node.sameCell(endNode)) {
				ArrayList<int[]> path = new ArrayList<>();
				while (node != null) {
					path.add(new int[] { node.row, node.col });
					node = node.parent;
				}
				Collections.reverse(path);
				// Mirrors the path so the route returns to the start: A, B, C becomes A, B, C, B,
				// A.
				for (int i = path.size() - 2; i >= 0; --i) {
					path.add(path.get(i));
				}
				return path;
			}
			openList.remove(node);
			closedList.add(node);
			for (int[] offset : neighbourOffsets) {
				int neighbourRow = node.row + offset[0];
				int neighbourCol = node.col + offset[1];
				// Column -1, one to the left of the grid, is allowed and skips the FLOOR check
				// below, so a route can pass there. The target is reached only if it is FLOOR, in
				// column -1 or the start itself.
				if (neighbourRow > grid.length - 1 || neighbourRow < 0 || neighbourCol > grid[0].length - 1 || neighbourCol < -1) {
					continue;
				}
				if (neighbourCol > -1 && grid[neighbourRow][neighbourCol].type != CellType.FLOOR) {
					continue;
				}
				if (containsCell(closedList, neighbourRow, neighbourCol)) {
					continue;
				}
				if (!containsCell(openList, neighbourRow, neighbourCol)) {
					openList.add(new SearchNode(node, neighbourRow, neighbourCol, r0, c0, r1, c1));
				}
			}
		}
		return new ArrayList<>();
	}

	private boolean containsCell(ArrayList<SearchNode> list, int row, int col) {
		for (SearchNode nodes : list) {
			if (nodes.row == row && nodes.col == col) {
				return true;
			}
		}
		return false;
	}

	public void placeCell(GameBoard grid, PlacedCell cell) {
		if (pendingCells.size() > 0)
			return;
		// Once a route exists, a later cell is added only when it has exactly the first cell's
		// column and row. Other cells are ignored without being marked blocked.
		if (placedCells.size() > 0) {
			PlacedCell selected = placedCells.get(0);
			if (selected.column == cell.column && selected.row == cell.row) {
				cell.placed = true;
				placedCells.add(cell);
			}
			return;
		}
		int r0, c0, r1, c1;
		// Positions are divided by cell size to get grid indices; for example, startRow 250 with
		// cellHeight 100 gives row 2.
		r0 = startRow / grid.cellHeight;
		c0 = startColumn / grid.cellWidth;
		// Both truncate to the grid cell that holds the item, as moveRobot reads it.
		r1 = cell.row / grid.cellHeight;
		c1 = cell.column / grid.cellWidth;
		routePath = findPath(grid.cells, r0, c0, r1, c1);
		// When there is no route, the cell is marked blocked and left out of placedCells.
		if (routePath.size() == 0) {
			cell.blocked = true;
			return;
		}
		cell.placed = true;
		placedCells.add(cell);
	}

	public void clearPending(GameBoard grid) {
		pendingCells.clear();
	}

	public void commitPending(GameBoard grid) {
		grid.items.removeAll(placedCells);
		pendingCells.addAll(placedCells);
		placedCells.clear();
	}
}
