/*
 * Listener that receives cell types through dispatch and also has finish, taken by Controller's
 * add-cell dialog.
 */
package app.cell;

public interface StepListener {
    void dispatch(CellType cellType);
    void finish();
}
