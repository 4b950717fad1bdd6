/*
 * Callback for a single int result, the type that showChangeRowsDialog takes.
 */
package app.cell;

public interface IntListener {
	void onResult(int result);
}
