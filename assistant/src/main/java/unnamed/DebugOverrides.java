/*
 * Decides whether a package is treated as debuggable and lets that decision change at runtime.
 * In-memory overrides, set through setDebuggable or the setDebuggable shell command, take
 * precedence over build flags and per-package system properties. Each change is pushed to
 * registered listeners whose package list contains the changed package. Listeners are held weakly,
 * and code reads or changes the listener map only while synchronized on the map itself.
 */
package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DebugOverrides implements ShellCommandHandler {

    public static final boolean debuggable = SystemPropUtils.getBoolean("ro.debuggable", false);

    /**
     * Holds explicit per-package values; a missing key means no override, which differs from an
     * override of false.
     */
    public static final Map<String, Boolean> debugOverrides = Collections.synchronizedMap(new HashMap<>());

    /**
     * Keys are weak references, so notifyListener skips a listener that has been collected, but
     * its entry is not removed here; each value lists the packages that listener is told about.
     */
    public static final Map<WeakReference<DebugListener>, List<String>> listeners = new HashMap<>();

    public interface DebugListener {
        void onDebugChanged(String packageName, boolean debug);
    }

    /**
     * Resolution order: a null package is false, then any override applies; with no override, the
     * package named me follows the ro.debuggable flag or DebugConfig.DEBUG, and other packages are
     * true if either flag is set, else they use the per-package system property.
     */
    public static boolean isDebuggable(final String packageName) {
        if (packageName == null) {
            return false;
        }
        Boolean debug = getOverride(packageName);
        if (debug == null) {
            if ("me".equals(packageName)) {
                return debuggable || DebugConfig.DEBUG;
            } else {
                if (debuggable || DebugConfig.DEBUG) {
                    return true;
                } else {
                    return isSystemDebuggable(packageName);
                }
            }
        }
        return debug;
    }

    public static final boolean isAssistantDebuggable() {
        return isDebuggable("me");
    }

    public static void setDebuggable(final String packageName, final boolean debug) {
        debugOverrides.put(packageName, debug);
        synchronized (listeners) {
            listeners.entrySet().forEach(entry -> notifyListener(packageName, debug, entry));
        }
    }

    /**
     * An existing registration is matched by identity; new packages are appended to its list, or a
     * null argument clears the list. Notification requires the package to be in the list, so a
     * listener with an empty list is never called.
     */
    public static final void addListener(final DebugListener listener, final String... allowedPkgsOrNull) {
        synchronized (listeners) {
            for (WeakReference<DebugListener> weakReference : listeners.keySet()) {
                if (weakReference.get() == listener) {
                    if (allowedPkgsOrNull != null) {
                        listeners.get(weakReference).addAll(Arrays.asList(allowedPkgsOrNull));
                    } else {
                        listeners.get(weakReference).clear();
                    }
                    return;
                }
            }
            // Mutable copy so later registrations can append packages
            listeners.put(new WeakReference<>(listener), allowedPkgsOrNull != null
                    ? new ArrayList<>(Arrays.asList(allowedPkgsOrNull)) : new ArrayList<String>());
        }
    }

    public static void notifyListener(final String packageName, final boolean debug, final Map.Entry entry) {
        final DebugListener listener = ((WeakReference<DebugListener>) entry.getKey()).get();
        final List<String> pkgList = (List<String>) entry.getValue();
        if (listener != null && pkgList != null && pkgList.contains(packageName)) {
            listener.onDebugChanged(packageName, debug);
        }
    }

    /**
     * Reads the property named by PROPERTY_KEY followed by the package name, falling back to the
     * ro.debuggable value when that property is unset.
     */
    public static boolean isSystemDebuggable(final String packageName) {
        return SystemPropUtils.getBoolean(PROPERTY_KEY + packageName, debuggable);
    }

    private static final String PROPERTY_KEY = "debug." + "kolun" + ".assistant.";

    public static Boolean getOverride(final String packageName) {
        return debugOverrides.get(packageName);
    }

    @Override
    public void cmd(final FileDescriptor fd, final PrintWriter pw, final String[] args, int start) {
        new DebugShellCommand(fd, pw, args, start).onCommand();
    }

    public static class DebugShellCommand extends ShellCommand {

        public DebugShellCommand(final FileDescriptor fd, final PrintWriter pw, final String[] args, int firstOpt) {
            super(fd, pw, args, firstOpt);
        }

        @Override
        public int onCommand() {
            // An unknown or missing subcommand prints nothing and still returns 0.
            final String cmd = getNextArg();
            if (cmd != null) {
                switch (cmd) {
                    case "setDebuggable": {
                        final String packageName = getNextArg();
                        final String debuggableStr = getNextArg();
                        if (packageName != null && debuggableStr != null) {
                            // Only the literal 1 enables debugging; any other value, such as true,
                            // stores false.
                            final boolean debuggable = "1".equals(debuggableStr);
                            setDebuggable(packageName, debuggable);
                            getOutPrintWriter().println("Done");
                        } else {
                            onHelp();
                        }
                        break;
                    }
                    case "isDebuggable": {
                        final String packageName = getNextArg();
                        // A missing package name resolves to false and prints as null = false.
                        final Boolean debuggable = isDebuggable(packageName);
                        getOutPrintWriter().println(packageName + " = " + debuggable);
                        break;
                    }
                }

            }
            return 0;
        }

        @Override
        public void onHelp() {
        }
    }

}
