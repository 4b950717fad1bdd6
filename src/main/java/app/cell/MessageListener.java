/*
 * Callback with separate methods for informational and error message strings.
 */
package app.cell;

public interface MessageListener {

    void onInfo(String message);

    void onError(String message);
}
