/*
 * Declares the operations that the rule and cell code needs from its host: permission checks and
 * requests, dialogs, notifications, SMS, email, HTTP, volume and Wi-Fi, links, analytics events,
 * and the saved cells text and row count. Dialogs and requests that produce a result take a
 * listener or callback instead of returning a value. RuleConfig passes an instance into the
 * notification, location and SMS actions it builds.
 */
package app.cell;

import java.util.HashMap;
import java.util.Map;

public interface Controller {
    void requestNotificationPermission();

    void showProDialog();

    void sendSms(String number, String content);

    boolean hasExactAlarmPermission();

    void showFeedbackDialog(IndexCallback callback);

    void setVolume(int percent);

    boolean hasNotificationPermission();

    void setSavedCells(String cells);

    void showAddMenu(boolean battery, IndexCallback callback);

    boolean isEnabled();

    void setRunInBackground(boolean enabled);

    void openUrl(String url);

    void showAddPresetDialog(ValueListener listener);

    boolean hasSmsPermission();

    void showToast(String text);

    void sendEmail(String address, String subject, String text);

    void setAppState(PointListener listener);

    void setSavedRows(int rows);

    /**
     * The response comes back through the MessageListener, not as a return value, so callers must
     * handle it asynchronously.
     */
    void httpRequest(String method, String url, Map<String, String> headers, HashMap<String, String> params, MessageListener listener);

    String getSavedCells();

    boolean isBatteryOptimizationIgnored();

    boolean isRunInBackground();

    void showAddCellDialog(StepListener listener);

    int getSavedRows();

    void openFacebook();

    void showNotification(int id, String title, String text);

    void showFormDialog(String title, CellType type, DialogPart[] options, ItemsListener listener);

    void executeCell(int row, int column);

    void setWifiStatus(boolean enabled);

    void showChangeRowsDialog(int rows, int previousMaximum, IntListener listener);

    void requestLocationPermission();

    void setLocationHandler(ActionListener listener);

    void requestSmsPermission();

    void openSuggestionEmail();

    void requestIgnoreBatteryOptimizations();

    boolean hasLocationPermission();

    void requestExactAlarmPermission();

    void logEvent(String category, String action);

    void getPosition(PointerListener listener);

    void showWelcomeDialog(boolean addCloseButton, ValueListener listener);

    void shareApp();
}
