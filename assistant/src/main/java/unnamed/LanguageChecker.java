package unnamed;

import java.util.Locale;

/**
 * Whether the OCR privacy notice exists in the current language.
 */
public final class LanguageChecker {
    private LanguageChecker() {
    }

    public static boolean isSupported() {
        return PrivacyConfig.getInstance().getLanguages().contains(Locale.getDefault().getLanguage().toLowerCase(Locale.ROOT));
    }
}
