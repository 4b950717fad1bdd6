package app.cell;

/**
 * Search-tree node; score is depth plus the Manhattan distance from the cell to the target.
 */
public class SearchNode {
    public SearchNode parent; // reference to parent SearchNode
    public int row, col; // cell coordinates
    public int depth; // length of path from start
    public int heuristic; // h(n): estimated distance from this node to destination
    public int score; // f(n) : depth + h(n)

    /**
     * Only the last two ints are used, as the target row and column; the start row and column are ignored.
     */
    public SearchNode(SearchNode parent, int row, int col, int startRow, int startColumn, int targetRow, int targetColumn ) {
        this.parent = parent;
        this.row = row;
        this.col = col;
        // Root nodes start at depth 0; each child is one step deeper.
        this.depth = (parent != null) ? parent.depth + 1 : 0;
        this.heuristic = manhattanDistance( targetRow, targetColumn );
        this.score = this.depth + this.heuristic;
    }

    private int manhattanDistance(int dRow, int dCol) {
        // Example: cell (2,3) to target (5,1) gives 3 + 2 = 5.
        return Math.abs( row - dRow ) + Math.abs( col - dCol );
    }

    public boolean sameCell(SearchNode other) {
        // Compares coordinates only, not path or score.
        return this.row == other.row && this.col == other.col;
    }
}
