package app.cell;

import geom.Vec2;
import gesture.GestureInput;

public class BoardTouchListener implements GestureInput.Listener {

    GameBoard board;

    public BoardTouchListener(GameBoard board) {
        this.board = board;
    }

    @Override
    public boolean onTouchDown(float x, float y, int pointer) {
        return false;
    }

    @Override
    public boolean onTap(float x, float y) {
        return board.activateCell((int) x, (int) y);
    }

    @Override
    public boolean onTouchUp(float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean onPan(float x, float y, float deltaX, float deltaY) {
        board.scrollY = (int) (board.scrollY - deltaY);
        int padding = 6;
        if (board.scrollY < -board.wallHeight) {
            board.scrollY = -board.wallHeight;
        } else if (board.scrollY > GameBoard.rowCount * board.cellHeight + board.wallHeight - board.viewHeight - padding) {
            board.scrollY = GameBoard.rowCount * board.cellHeight + board.wallHeight - board.viewHeight - padding;
        }
        return false;
    }

    @Override
    public boolean onPanStop(float x, float y) {
        return false;
    }

    @Override
    public boolean onZoom(float x, float y, int pointer1, int pointer2) {
        return false;
    }

    @Override
    public boolean onPinch(Vec2 initialPoint1, Vec2 initialPoint2, Vec2 point1, Vec2 point2) {
        return false;
    }

    @Override
    public boolean onFling(float x, float y, int button1, int button2) {
        return board.handleTap((int) x, (int) y);
    }

    @Override
    public void onLongPress() {
    }
}
