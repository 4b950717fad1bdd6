/*
 * Stand-in for the game engine's 2D vector (the engine is not part of this project).
 */
package geom;

public class Vec2 {
	public float x, y;
}
