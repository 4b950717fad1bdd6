/*
 * Stand-in for the game engine's disposable resource (the engine is not part of this project).
 */
package j0;

public interface c_2 {
	void f();
}
