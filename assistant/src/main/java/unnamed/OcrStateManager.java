package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the screenshot OCR screens: whether the normal or the split screen runs in multi-window
 * mode, small values such as the selected tab, and whether the user keeps the mini window.
 */
public class OcrStateManager {
    private static final OcrStateManager INSTANCE = new OcrStateManager();
    private final Map<String, Integer> values = new HashMap<>();
    private boolean inMultiWindow;
    private boolean splitMode;
    private boolean miniWindowPreferred;

    public static OcrStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setInMultiWindow(boolean inMultiWindow) {
        this.inMultiWindow = inMultiWindow;
    }

    public synchronized boolean isInMultiWindow() {
        return inMultiWindow;
    }

    public synchronized void setSplitMode(boolean splitMode) {
        this.splitMode = splitMode;
    }

    public synchronized boolean isSplitMode() {
        return splitMode;
    }

    public synchronized void setMiniWindowPreferred(boolean miniWindowPreferred) {
        this.miniWindowPreferred = miniWindowPreferred;
    }

    public synchronized boolean isMiniWindowPreferred() {
        return miniWindowPreferred;
    }

    public synchronized void putInt(String key, int value) {
        values.put(key, value);
    }

    public synchronized int getInt(String key, int defaultValue) {
        Integer value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
