/*
 * Stand-in for the game engine's Android configuration (the engine is not part of this project).
 * It only holds the flag that AndroidLauncher sets.
 */
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
	public boolean s = true;
}
