/*
 * Callback that receives an array of DialogPart items through onItems.
 */
package app.cell;

public interface ItemsListener {

    void onItems(DialogPart[] items);

}
