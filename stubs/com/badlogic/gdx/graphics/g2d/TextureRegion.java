/*
 * Stand-in for the game engine's texture region (the engine is not part of this project): here
 * always the whole texture.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public class TextureRegion {
	final Texture texture;

	public TextureRegion(Texture texture) {
		this.texture = texture;
	}
}
