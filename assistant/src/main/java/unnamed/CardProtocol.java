/*
 * Singleton that keeps the latest protocol config delivered through the ProtocolManager listener
 * callback and answers questions from it: whether a card id is blocked or allowed, which primary
 * or backup URL to use for the device language, and whether a newer version is pending. start()
 * initialises the manager and starts its observer. Every query reads mProtocolInfo, which is null
 * until onChanged has run, so a config must arrive before any query is made.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CardProtocol implements ProtocolManager.ProtocolListener {
    public static final boolean DEBUG = LogUtil.isDebuggable("CardProtocol");
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile CardProtocol INSTANCE;
    public ProtocolConfig mProtocolInfo;
    public final ProtocolManager mProtocolState = new ProtocolManager();
    public final Handler mHandler;

    public CardProtocol() {
        mProtocolState.setListener(this);
        HandlerThread handlerThread = new HandlerThread("kolun_protocol");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    public static CardProtocol getInstance() {
        CardProtocol protocol = INSTANCE;
        if (protocol == null) {
            synchronized (CardProtocol.class) {
                // Re-read under the lock so that two threads racing past the first null check
                // create only one instance.
                protocol = INSTANCE;
                if (protocol == null) {
                    protocol = new CardProtocol();
                    INSTANCE = protocol;
                }
            }
        }
        return protocol;
    }

    @Override
    public void onChanged(ProtocolConfig config) {
        // Stores the result of copy() rather than the object passed in.
        mProtocolInfo = config.copy();
        Logger.log("CardProtocol", "onProtocolConfigUpdated mProtocolInfo: " + mProtocolInfo.toString());
    }

    // Parse comma-separated list
    public final List<String> splitCsv(String csv) {
        if (TextUtils.isEmpty(csv)) {
            return new ArrayList<String>();
        }
        // No trimming is done, so "en, fr" yields "en" and " fr", and a locale of "fr" would not
        // match later.
        String[] split = csv.split(",");
        return new ArrayList<String>(Arrays.asList(split));
    }

    // Perform language substitution in URL template
    public final String localizeUrl(String urlTemplate) {
        List<String> languages = splitCsv(mProtocolInfo.getLanguages());
        String currentLanguage = Locale.getDefault().getLanguage().toLowerCase();

        String url;
        // Example: with languages "en,fr" and locale fr, every "language" in the template becomes
        // "fr"; with locale de it falls back to "en".
        if (languages.contains(currentLanguage)) {
            url = urlTemplate.replace("language", currentLanguage);
        } else {
            url = urlTemplate.replace("language", "en");
        }

        if (DEBUG) {
            Logger.log("CardProtocol", "getUrl URL: " + url);
        }
        return url;
    }

    // Begin observing
    public void start() {
        mProtocolState.init();
        mProtocolState.startObserver();
    }

    // Determine if card should be blocked
    public boolean isBlocked(long cardId) {
        // Blocked when force mode is on, when a whitelist omits the id, when a blacklist contains
        // it, or when the manager's default ids contain it. Example: a whitelist of {5} with id 7
        // gives true.
        return isForceMode()
                || (mProtocolInfo.isWhitelist() && !mProtocolInfo.getCardIds().contains(cardId))
                || (!mProtocolInfo.isWhitelist() && mProtocolInfo.getCardIds().contains(cardId))
                || mProtocolState.getDefaultCardIds().contains(cardId);
    }

    // Determine if card is allowed
    public boolean isAllowed(long cardId) {
        // Allowed when the list mode admits the id and the default ids do not contain it; force
        // mode is not checked here.
        return ((mProtocolInfo.isWhitelist() && mProtocolInfo.getCardIds().contains(cardId))
                || (!mProtocolInfo.isWhitelist() && !mProtocolInfo.getCardIds().contains(cardId)))
                && !mProtocolState.getDefaultCardIds().contains(cardId);
    }

    // Primary URL with language substitution
    public String getPrimaryUrl() {
        return localizeUrl(mProtocolInfo.getPrimaryUrlTemplate());
    }

    // Protocol type
    public int getProtocolType() {
        return needsUpgrade() ? 2 : 1;
    }

    // Current version
    public int getCurrentVersion() {
        return mProtocolInfo.getVersion();
    }

    // Backup URL with language substitution
    public String getBackupUrl() {
        return localizeUrl(mProtocolInfo.getBackupUrlTemplate());
    }

    // forceMode == 1
    public boolean isForceMode() {
        return mProtocolInfo.getForceMode() == 1;
    }

    // latestVersion not -1 and differs from version
    public boolean needsUpgrade() {
        // Example: latest -1 gives false; latest 5 with version 4 gives true, and so does latest 3
        // with version 4, since only inequality is tested.
        return mProtocolInfo.getLatestVersion() != -1
                && mProtocolInfo.getLatestVersion() != mProtocolInfo.getVersion();
    }

    public void setObserving(boolean status) {
        mProtocolState.setPrivacyStatus(status);
    }
}
