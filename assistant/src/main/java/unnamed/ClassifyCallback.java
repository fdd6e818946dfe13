package unnamed;

import android.app.RemoteAction;

/**
 * Told by OCRImageView when the selection changes and when a selected text has been classified.
 */
public interface ClassifyCallback {
    void onClassifySelectionChanged(boolean selected);

    void onClassifyResult(String text, RemoteAction action, int entityType);
}
