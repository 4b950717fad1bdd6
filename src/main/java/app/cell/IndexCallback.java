/*
 * Callback that delivers a single int index, used by Controller's feedback and add-menu dialogs.
 */
package app.cell;

public interface IndexCallback {
    void onIndex(int index);
}
