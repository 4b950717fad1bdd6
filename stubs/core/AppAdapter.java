/*
 * Stand-in for the game engine's application listener (the engine is not part of this project):
 * the view of a0.a_2 calls create() once it has its size, render() once a frame and dispose() when
 * the activity ends.
 */
package core;

public abstract class AppAdapter {
	public void create() {
	}

	public void render() {
	}

	public void dispose() {
	}
}
