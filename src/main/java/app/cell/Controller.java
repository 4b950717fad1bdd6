package app.cell;

import java.util.HashMap;
import java.util.Map;

/**
 * Operations the rule cells use to reach the host UI and services.
 */
public interface Controller {
    void resetState();

    void clearSelection();

    void setRuleAt(String index, String value);

    boolean isReady();

    void runOn(IndexCallback callback);

    void setCount(int value);

    boolean hasItems();

    void setTitle(String value);

    void runWith(boolean value, IndexCallback callback);

    boolean isEnabled();

    void setEnabled(boolean value);

    void setMessage(String value);

    void setListener(ValueListener listener);

    boolean isRunning();

    void setLabel(String value);

    void addItem(String first, String second, String third);

    void addEntry(PointListener listener);

    void selectIndex(int index);

    void loadConfig(String name, String path, Map<String, String> store, HashMap<String, String> config, MessageListener listener);

    String getStatus();

    boolean isActive();

    boolean isVisible();

    void setStepListener(StepListener listener);

    int getIndex();

    void reload();

    void addRule(int type, String a, String b);

    void addTimedRule(String title, CellType type, DialogPart[] options, ItemsListener listener);

    void setPosition(int x, int y);

    void setFlag(boolean value);

    void scheduleAt(int hour, int minute, IntListener listener);

    void start();

    void setCallback(ActionListener listener);

    void stop();

    void pause();

    void resume();

    boolean hasPermission();

    void refresh();

    void setPair(String a, String b);

    void setObserver(PointerListener listener);

    void setOption(boolean value, ValueListener listener);

    void clear();
}
