/*
 * Listens for the ExecuteCell broadcast and runs the cell at the row and column given in its
 * extras through the launcher's appState.
 */
package app.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvidex.ap46.AndroidLauncher;

public class ExecuteCellReceiver extends BroadcastReceiver {

    private AndroidLauncher launcher;

    public ExecuteCellReceiver(AndroidLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.selvidex.ap46.ExecuteCell")) {
            // Missing extras default to row 0 and column 0.
            int row = intent.getIntExtra("row", 0);
            int column = intent.getIntExtra("column", 0);
            // A NullPointerException, for instance when appState is null, is logged together with
            // that null check and the stored activity-open flag instead of propagating.
            try {
                launcher.appState.executeCell(row, column);
            } catch (NullPointerException ex) {
                launcher.logEvent("onReceive NullPointerException", (launcher.appState == null) + " " + launcher.preferences.getBoolean("activity-open", false));
            }
        }
    }
}
