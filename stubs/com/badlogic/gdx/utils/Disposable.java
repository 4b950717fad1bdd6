/*
 * Stand-in for the game engine's disposable resource (the engine is not part of this project).
 */
package com.badlogic.gdx.utils;

public interface Disposable {
	void dispose();
}
