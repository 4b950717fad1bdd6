/*
 * Stand-in for the game engine's 2D vector (the engine is not part of this project).
 */
package com.badlogic.gdx.math;

public class Vector2 {
	public float x, y;
}
