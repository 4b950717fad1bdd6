/*
 * Stand-in for the game engine's texture region (the engine is not part of this project): here
 * always the whole texture.
 */
package e0;

import d0.k_2;

public class e_2 {
	final k_2 texture;

	public e_2(k_2 texture) {
		this.texture = texture;
	}
}
