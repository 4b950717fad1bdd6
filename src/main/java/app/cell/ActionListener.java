/*
 * Single-method callback interface whose implementers run code through a no-argument onAction
 * call.
 */
package app.cell;

public interface ActionListener {

    void onAction();
}
