/*
 * Turns gesture callbacks into board actions. Taps and long presses go to the GameBoard with their
 * coordinates truncated to int, and vertical pans scroll the board within fixed limits. The other
 * gestures return false and are not consumed.
 */
package app.cell;

import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

public class BoardTouchListener implements GestureDetector.GestureListener {

    GameBoard board;

    public BoardTouchListener(GameBoard board) {
        this.board = board;
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        return false;
    }

    @Override
    public boolean longPress(float x, float y) {
        return board.activateCell((int) x, (int) y);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        // Dragging down (positive deltaY) lowers scrollY, moving the view toward the top.
        board.scrollY = (int) (board.scrollY - deltaY);
        int padding = 6;
        // Clamps scrollY to [-wallHeight, rowCount*cellHeight + wallHeight - viewHeight - 6]. For
        // example, rowCount 10, cellHeight 100, wallHeight 20 and viewHeight 800 give a range of
        // -20 to 214.
        if (board.scrollY < -board.wallHeight) {
            board.scrollY = -board.wallHeight;
        } else if (board.scrollY > GameBoard.rowCount * board.cellHeight + board.wallHeight - board.viewHeight - padding) {
            board.scrollY = GameBoard.rowCount * board.cellHeight + board.wallHeight - board.viewHeight - padding;
        }
        return false;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    @Override
    public boolean tap(float x, float y, int count, int button) {
        return board.handleTap((int) x, (int) y);
    }

    @Override
    public void pinchStop() {
    }
}
