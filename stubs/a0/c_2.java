/*
 * Stand-in for the game engine's Android configuration (the engine is not part of this project).
 * It only holds the flag that AndroidLauncher sets.
 */
package a0;

public class c_2 {
	public boolean s = true;
}
