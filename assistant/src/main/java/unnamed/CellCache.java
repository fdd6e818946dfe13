/*
 * Keeps, per string key, a list of cells and a cache-mode flag in two maps of one singleton, with
 * every method synchronized on that instance so reads and writes from different threads do not
 * interleave.
 */
package unnamed;

import com.transsion.kolun.assistant.ocrlogic.bean.OutTextCell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cells an OCRImageView showed when it was paused, with their selection, and whether it was in
 * select mode, per source package.
 */
public class CellCache {
    private static final CellCache INSTANCE = new CellCache();
    private final Map<String, List<OutTextCell>> cells = new HashMap<>();
    private final Map<String, Boolean> cacheModes = new HashMap<>();

    public static CellCache getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isCacheMode(String key) {
        Boolean mode = cacheModes.get(key);
        // A key never set reads as false.
        return mode != null && mode;
    }

    public synchronized void setCacheMode(String key, boolean cacheMode) {
        cacheModes.put(key, cacheMode);
    }

    public synchronized List<OutTextCell> getCachedCells(String key) {
        List<OutTextCell> list = cells.get(key);
        // Reads and writes both copy, so callers never share the stored list; a missing key gives
        // a new empty list and a null write stores an empty one.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized void setCachedCells(String key, List<OutTextCell> list) {
        cells.put(key, list == null ? new ArrayList<>() : new ArrayList<>(list));
    }
}
