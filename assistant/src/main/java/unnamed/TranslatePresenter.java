/*
 * Every SDK call runs on one worker thread in the order it was queued, so a second translate waits
 * for the first. translate checks for a view and reports the start on the caller's thread, then
 * queues the request. Each worker task reads the view again after the call and drops the answer if
 * detachView ran in the meantime. Failures of the translation call come back as onTranslateError.
 */
package unnamed;

import android.content.Context;

import com.fenrivio.translate.HiLanguage;
import com.fenrivio.translate.HiTranslator;
import com.fenrivio.translate.HiTranslatorBuilderKt;
import com.transsion.kolun.assistant.smartrecognize.bean.TranslateBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Translates a text and loads the supported languages through the translation SDK, off the main
 * thread, and reports to the attached view. Nothing is reported once the view is detached.
 */
public class TranslatePresenter {
    private static final String TAG = "TranslatePresenter";
    private static final String APP_KEY = "kolun_assistant_ocr";
    private static final String APP_SECRET = "kolun_assistant_ocr_secret";
    private static final String DEFAULT_LANGUAGE = "en";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * volatile, so the worker thread sees attach and detach made on other threads without a lock.
     */
    private volatile TranslateView view;

    public void attachView(TranslateView translateView) {
        view = translateView;
    }

    public void detachView() {
        view = null;
    }

    public void translate(TranslateBean bean) {
        TranslateView current = view;
        if (current == null || bean == null) {
            return;
        }
        current.onTranslateStart();
        Context context = bean.context.getApplicationContext();
        // A null text is sent as an empty string and a null target as "en". A null source language
        // goes to the SDK as it is.
        String text = bean.getTranslationContent() == null ? "" : bean.getTranslationContent();
        String source = bean.getOriginLanguage();
        String target = bean.getTargetLanguage() == null ? DEFAULT_LANGUAGE : bean.getTargetLanguage();
        executor.execute(() -> {
            try {
                HiTranslator.TranslateResult result =
                        HiTranslatorBuilderKt.translate(APP_KEY, APP_SECRET, context, source, target, text);
                // The view is read again after the call, which may take long; a view detached in
                // the meantime gets no callback.
                TranslateView latestView = view;
                if (latestView == null) {
                    return;
                }
                // Success needs both the flag and a non-null result text. Otherwise the SDK's
                // message is reported, and it may be null.
                if (result.isSuccess() && result.getResult() != null && result.getResult().getText() != null) {
                    latestView.onTranslateSuccess(result.getResult().getText());
                    latestView.onTranslateContentReady();
                } else {
                    latestView.onTranslateError(result.getMessage());
                }
            } catch (Exception e) {
                Logger.e(TAG, "translate failed", e);
                TranslateView latestView = view;
                if (latestView != null) {
                    // String.valueOf turns a null exception message into the text "null".
                    latestView.onTranslateError(String.valueOf(e.getMessage()));
                }
            }
        });
    }

    public void loadSupportedLanguages() {
        executor.execute(() -> {
            HiLanguage.HiLanguageListBean bean = new HiLanguage().fetchLanguageList(HiLanguage.Type.TEXT);
            TranslateView current = view;
            if (current == null) {
                return;
            }
            // A missing or empty list is reported as a failure that carries the default language
            // "en".
            if (bean.getList() == null || bean.getList().isEmpty()) {
                current.onSupportedLanguageListFail(DEFAULT_LANGUAGE);
                return;
            }
            // Only the language codes are passed on, in the order the SDK lists them.
            List<String> codes = new ArrayList<>();
            for (HiLanguage.HiLanguageBean language : bean.getList()) {
                codes.add(language.getCode());
            }
            current.onSupportedLanguageListSuccess(codes);
        });
    }
}
