package unnamed;

import com.transsion.kolun.assistant.ocrlogic.bean.OutTextCell;
import com.transsion.kolun.assistant.smartrecognize.bean.OCRAnalysisData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per source package: the last recognized cells, the capture id they belong to, the text sent for
 * analysis and its analysis result. Lives as long as the process, so a recreated screen finds them.
 */
public class OcrCacheManager {
    private static final OcrCacheManager INSTANCE = new OcrCacheManager();
    private final Map<String, List<OutTextCell>> cells = new HashMap<>();
    private final Map<String, String> uniqueIds = new HashMap<>();
    private final Map<String, String> requests = new HashMap<>();
    private final Map<String, OCRAnalysisData> analysisData = new HashMap<>();

    public static OcrCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<OutTextCell> getCachedCells(String packageName) {
        List<OutTextCell> list = cells.get(packageName);
        return list == null ? null : new ArrayList<>(list);
    }

    public synchronized void saveCells(String packageName, List<OutTextCell> list) {
        cells.put(packageName, list == null ? null : new ArrayList<>(list));
    }

    public synchronized void clearCells(String packageName) {
        cells.remove(packageName);
    }

    public synchronized String getCachedUniqueId(String packageName) {
        return uniqueIds.get(packageName);
    }

    public synchronized void saveUniqueId(String packageName, String uniqueId) {
        uniqueIds.put(packageName, uniqueId);
    }

    public synchronized String getCachedText(String packageName) {
        return requests.get(packageName);
    }

    public synchronized void saveRequest(String packageName, String request) {
        requests.put(packageName, request);
    }

    public synchronized OCRAnalysisData getAnalysisData(String packageName) {
        return analysisData.get(packageName);
    }

    public synchronized void saveAnalysisData(String packageName, OCRAnalysisData data) {
        analysisData.put(packageName, data);
    }

    /**
     * Drops the text and analysis of a package; its cells go with clearCells.
     */
    public synchronized void clearCache(String packageName) {
        requests.remove(packageName);
        analysisData.remove(packageName);
        uniqueIds.remove(packageName);
    }
}
