/*
 * Wires the libGDX lifecycle to a GameBoard. create builds the board at screen size, a sprite
 * batch and a gesture detector that feeds BoardTouchListener; render draws the board inside one
 * batch; dispose frees both.
 */
package app.cell;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.input.GestureDetector;

public class GameAdapter extends ApplicationAdapter {

    Controller activity;
    SpriteBatch batch;
    GameBoard board;

    public GameAdapter(Controller activity) {
        this.activity = activity;
    }

    @Override
    public void create() {
        board = new GameBoard(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), activity);
        batch = new SpriteBatch();
        // Gesture settings are a half tap square of 20, a 0.4 s tap interval, a 0.5 s long press
        // and a 0.15 s maximum fling delay.
        Gdx.input.setInputProcessor(new GestureDetector(20, 0.4f, 0.5f, 0.15f, new BoardTouchListener(board)));
    }

    @Override
    public void render() {
        batch.begin();
        board.draw(batch);
        batch.end();
    }

    @Override
    public void dispose() {
        batch.dispose();
        board.releaseAssets();
    }
}
