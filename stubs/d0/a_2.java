/*
 * Stand-in for the game engine's colour (the engine is not part of this project): the tints that
 * GameBoard hands to the batch.
 */
package d0;

public class a_2 {
	public static final a_2 e = new a_2(1f, 1f, 1f, 1f); // plain: no tint
	public static final a_2 s = new a_2(0.6f, 1f, 0.6f, 1f); // the selected cell
	public static final a_2 E = new a_2(1f, 0.35f, 0.35f, 1f); // a cell dragged over an occupied slot

	public final float r, g, b, a;

	public a_2(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}
}
