package unnamed;

import java.util.List;

/**
 * The screen a TranslatePresenter reports to. onTranslateStart comes on the caller's thread, the
 * others on a worker thread.
 */
public interface TranslateView {
    void onTranslateStart();

    void onTranslateSuccess(String result);

    void onTranslateContentReady();

    void onTranslateError(String msg);

    void onSupportedLanguageListSuccess(List<String> supportedList);

    void onSupportedLanguageListFail(String defaultLanguage);
}
