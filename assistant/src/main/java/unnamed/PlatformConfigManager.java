/*
 * Holds the package and signature allow-lists used by the template service. loadConfig fills them
 * from the stored JSON or asks TemplateController for a download; the download comes back through
 * onConfigDownloaded, which parses it with applyConfig and stores it with a timestamp only when it
 * parses. onTimeChanged compares that timestamp against a one-day interval, and DebugHandler
 * prints the lists or triggers a refresh from a shell command.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cloud platform's configuration: the packages and signing certificates (SHA-1) allowed to use
 * the template service. It is downloaded by PlatformConfigDownloader, kept in the preferences and
 * refreshed once a day and when the language changes.
 */
public class PlatformConfigManager {
    private static final String TAG = "PlatformConfigManager";
    private static final String KEY_CONFIG = "key_platform_config";
    private static final String KEY_CONFIG_TIME = "key_platform_config_time";
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long REFRESH_INTERVAL = 24 * 60 * 60 * 1000L;

    private final Context context;
    /**
     * Each list is replaced as a whole by an unmodifiable list, and volatile makes the new
     * reference visible to readers on other threads; until a config is applied both are empty.
     */
    private volatile List<String> packageWhiteList = Collections.emptyList();
    private volatile List<String> signatureWhiteList = Collections.emptyList();
    private final DebugHandler debugHandler = new DebugHandler();

    public PlatformConfigManager(Context context) {
        this.context = context;
    }

    /** Reads the stored configuration; asks the server when none is stored. */
    public void loadConfig() {
        String stored = PreferenceStore.readString(KEY_CONFIG);
        if (stored == null || stored.isEmpty()) {
            requestConfig("no config");
        } else {
            // A stored config is applied whatever its age; onTimeChanged decides when to fetch a
            // new one.
            applyConfig(stored);
        }
    }

    /** A configuration from the server: {"packageWhiteList": [...], "signatureWhiteList": [...]}. */
    public void onConfigDownloaded(String config) {
        // Text that fails to parse is neither stored nor stamped, so the previous stored config
        // and refresh time stay.
        if (applyConfig(config)) {
            PreferenceStore.writeString(KEY_CONFIG, config);
            PreferenceStore.writeString(KEY_CONFIG_TIME, String.valueOf(System.currentTimeMillis()));
        }
    }

    private boolean applyConfig(String config) {
        try {
            JSONObject json = JsonUtils.parseObject(config);
            if (json == null) {
                return false;
            }
            // A missing array gives an empty list, so a config without "packageWhiteList" clears
            // the allowed packages.
            packageWhiteList = toList(json.getJSONArray("packageWhiteList"));
            signatureWhiteList = toList(json.getJSONArray("signatureWhiteList"));
            Logger.info(TAG, "config packages : " + packageWhiteList);
            return true;
        } catch (RuntimeException e) {
            Logger.warn(TAG, "bad platform config : " + e);
            return false;
        }
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                list.add(array.getString(i));
            }
        }
        return Collections.unmodifiableList(list);
    }

    public List<String> getPackageWhiteList() {
        return packageWhiteList;
    }

    public List<String> getSignatureWhiteList() {
        return signatureWhiteList;
    }

    public void onTimeChanged() {
        long last = 0L;
        try {
            String stored = PreferenceStore.readString(KEY_CONFIG_TIME);
            // A missing, empty or unparsable time leaves last at 0, so the check below requests a
            // config.
            last = stored == null || stored.isEmpty() ? 0L : Long.parseLong(stored);
        } catch (NumberFormatException e) {
            Logger.warn(TAG, "bad config time : " + e);
        }
        // abs also refreshes when the clock was set back a day or more; example: stored 1,000 and
        // now 86,401,000 differ by exactly the interval, which requests.
        if (Math.abs(System.currentTimeMillis() - last) >= REFRESH_INTERVAL) {
            requestConfig("daily refresh");
        }
    }

    public void onLanguageChanged() {
        requestConfig("language changed");
    }

    /**
     * The reason only goes to the log; before TemplateController is initialized the request is
     * dropped.
     */
    private void requestConfig(String reason) {
        Logger.info(TAG, "request platform config : " + reason);
        if (TemplateController.isInitialized()) {
            TemplateController.getInstance().requestPlatformConfig();
        }
    }

    public TemplateController.Debugger getDebugHandler() {
        return debugHandler;
    }

    /**
     * An inner class, so it reads the manager's current lists.
     */
    public final class DebugHandler implements TemplateController.Debugger {
        @Override
        public void handleCommand(unnamed.ShellCommand shellCommand) {
            dump(shellCommand.getOutPrintWriter());
        }

        @Override
        public void dump(PrintWriter pw) {
            pw.println("platform config packages : " + packageWhiteList);
            pw.println("platform config signatures : " + signatureWhiteList);
        }

        @Override
        public void processCommand(unnamed.ShellCommand command) {
            // "refresh" asks for a new config; the dump after it prints the lists held at that
            // moment.
            if ("refresh".equals(command.getNextArg())) {
                requestConfig("debug");
            }
            dump(command.getOutPrintWriter());
        }
    }
}
