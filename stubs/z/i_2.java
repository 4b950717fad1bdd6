/*
 * Stand-in for the game engine's file access (the engine is not part of this project): a(path)
 * names a file in the app's assets.
 */
package z;

public class i_2 {
	public static final i_2 e = new i_2();

	public String a(String path) {
		return path;
	}
}
