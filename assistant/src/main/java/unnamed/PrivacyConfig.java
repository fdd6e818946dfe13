package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * The OCR privacy notice: its version, the languages it is written in and the addresses of the
 * privacy and protocol pages, which ship in the app's assets. An agreement given to an older version
 * counts as an update.
 */
public class PrivacyConfig {
    private static final PrivacyConfig INSTANCE = new PrivacyConfig();
    private static final int VERSION = 1;
    private static final String BASE_URL = "file:///android_asset/ocr/";
    private static final List<String> LANGUAGES = Collections.singletonList("en");

    public static PrivacyConfig getInstance() {
        return INSTANCE;
    }

    public int getLastVersion() {
        return VERSION;
    }

    public List<String> getLanguages() {
        return LANGUAGES;
    }

    /**
     * True when the user agreed to a notice older than this version.
     */
    public boolean isUpdate() {
        boolean agreed = PreferenceHelper.readBoolean("ocr_authority_agree", false);
        int agreedVersion = PreferenceHelper.readInt("key_last_version", VERSION);
        return agreed && agreedVersion < VERSION;
    }

    public String getPrivacyUrl() {
        return BASE_URL + "privacy.html";
    }

    public String getProtocolUrl() {
        return BASE_URL + "protocol.html";
    }
}
