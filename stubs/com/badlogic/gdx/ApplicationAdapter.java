/*
 * Stand-in for the game engine's application listener (the engine is not part of this project):
 * the view of AndroidApplication calls create() once it has its size, render() once a frame and
 * dispose() when the activity ends.
 */
package com.badlogic.gdx;

public abstract class ApplicationAdapter {
	public void create() {
	}

	public void render() {
	}

	public void dispose() {
	}
}
