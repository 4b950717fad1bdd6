package app.cell;

import core.AppAdapter;
import core.Platform;
import gesture.GestureInput;
import render.DrawBatch;

public class GameAdapter extends AppAdapter {

    Controller activity;
    DrawBatch engine;
    GameBoard board;

    public GameAdapter(Controller activity) {
        this.activity = activity;
    }

    @Override
    public void create() {
        board = new GameBoard(Platform.graphics.getWidth(), Platform.graphics.getHeight(), activity);
        engine = new DrawBatch();
        Platform.input.setInputProcessor(new GestureInput(20, 0.4f, 0.5f, 0.15f, new BoardTouchListener(board)));
    }

    @Override
    public void render() {
        engine.begin();
        board.draw(engine);
        engine.end();
    }

    @Override
    public void dispose() {
        engine.dispose();
        board.releaseAssets();
    }
}
