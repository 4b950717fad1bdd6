/*
 * Callback for one int value, taken by Controller's preset and welcome dialogs.
 */
package app.cell;

public interface ValueListener {
    void onValue(int value);
}
