package unnamed;

import com.transsion.kolun.assistant.smartrecognize.bean.OCRAnalysisData;

/**
 * Analysis for the screenshot screens: keeps the last text sent and its result, so a recreated
 * result view shows them again without a new request.
 */
public class OCRRequestManager {
    private static final OCRRequestManager INSTANCE = new OCRRequestManager();
    private String requestData;
    private OCRAnalysisData analysisData;

    public static OCRRequestManager getInstance() {
        return INSTANCE;
    }

    public void requestAnalysis(String request, AnalysisManager.AnalysisCallback callback) {
        AnalysisManager.getInstance().analyze(request, (text, data) -> {
            synchronized (this) {
                requestData = text;
                analysisData = data;
            }
            if (callback != null) {
                callback.onResult(text, data);
            }
        });
    }

    public synchronized String getRequestData() {
        return requestData;
    }

    public synchronized OCRAnalysisData getAnalysisData() {
        return analysisData;
    }
}
