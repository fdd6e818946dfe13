/*
 * Keeps a registry of named shell command handlers and of per-thread looper monitors, shared
 * through a lazily created singleton. Shell input enters through runShell, whose inner command
 * takes the next argument as a handler name and dispatches the remaining arguments to that
 * handler. With no argument, it lists every registered name instead. The controller registers
 * itself and a DebugOverrides handler at construction. Handler lookups and inserts lock the
 * controller instance, while monitor lookups lock the monitors map.
 */
package unnamed;

import android.os.Looper;
import android.util.ArrayMap;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Map;

public class DebugController implements ShellCommandHandler {
    /**
     * Lazily created singleton, created under the class lock so that only one instance exists.
     */
    public static DebugController instance;
    /**
     * Monitors keyed by thread id, thread name and main-looper flag; getMonitor reads and writes
     * this map only while holding its lock.
     */
    public final Map<LooperMonitor.ThreadKey, LooperMonitor> monitors = new ArrayMap<>();
    /**
     * Maps a handler name to its handler; adding an existing name replaces the earlier handler.
     */
    public final Map<String, ShellCommandHandler> debuggables = new ArrayMap<>();

    public DebugController() {
        addDebuggable("DebugController", this);
        addDebuggable("DebugConfig", new DebugOverrides());
    }

    public static synchronized DebugController getInstance() {
        if (instance == null) {
            instance = new DebugController();
        }
        return instance;
    }

    /**
     * A handler is added only when DebugOverrides allows its name; otherwise nothing happens and
     * the singleton is not created.
     */
    public static void registerDebuggable(String handlerName, ShellCommandHandler commandHandler) {
        if (DebugOverrides.isDebuggable(handlerName)) {
            getInstance().addDebuggable(handlerName, commandHandler);
        }
    }


    @Override
    public void cmd(FileDescriptor siut, PrintWriter print, String[] cmd, final int startPos) {
        // Only "list" is handled, and other words or a missing word are ignored.
        if (startPos < cmd.length && "list".equals(cmd[startPos])) {
            debuggables.keySet().forEach(key -> printLine(print, key));
        }
    }

    public static void printLine(final PrintWriter print, final String key) {
        print.println(key);
    }


    class DebugControllerShellCommand extends ShellCommand {
        private final FileDescriptor descriptor;
        private final PrintWriter writer;
        private final String[] args;
        private final int start;
        /**
         * Keeps the original argument array and offset so onCommand can forward them unchanged.
         */
        DebugControllerShellCommand(FileDescriptor fd, PrintWriter writer, String[] args, int start) {
            super(fd, writer, args, start);
            this.descriptor = fd;
            this.writer = writer;
            this.args = args;
            this.start = start;
        }
        @Override
        public int onCommand() {
            // With a name, the same array goes to that handler from one past the current offset,
            // e.g. offset 0 becomes 1. With no name, cmd is called with a synthetic "list"
            // argument.
            final String nextArg = getNextArg();
            if (nextArg != null) {
                forwardCommand(DebugController.this, nextArg, descriptor, writer, args, start + 1);
            } else {
                DebugController.this.cmd(descriptor, writer, new String[]{"list"}, 0);
            }
            // Returns 0 on both paths, even when the handler name is unknown and only an error
            // line is printed.
            return 0;
        }

        @Override
        public void onHelp() {
        }
    }

    public static void forwardCommand(final DebugController debugController, final String nextArg,
            final FileDescriptor descriptor,
            final PrintWriter writer,
            final String[] args,
            final int start) {
        debugController.dispatchCommand(nextArg, descriptor, writer, args, start);
    }

    public void runShell(FileDescriptor fd, PrintWriter print, String[] cmd) {
        new DebugControllerShellCommand(fd, print, cmd, 0).onCommand();
    }

    public static void installMonitor(Looper looper) {
        getInstance().setLooperMonitor(looper);
    }

    /**
     * Sets the monitor as the looper's message logger; when debugging is disabled this is
     * LooperMonitor.NO_OP.
     */
    public void setLooperMonitor(Looper looper) {
        LooperMonitor monitor = getMonitor(looper);
        looper.setMessageLogging(monitor);
    }

    /**
     * Reuses a monitor whose key matches both the looper thread's id and name, so repeated
     * installs on one looper share a monitor. Otherwise it creates and records a new one, so a
     * thread with a matching id but a different name gets a fresh monitor.
     */
    public final LooperMonitor getMonitor(final Looper looper) {
        if (!DebugOverrides.isAssistantDebuggable()) {
            return LooperMonitor.NO_OP;
        }
        synchronized (monitors) {
            for (LooperMonitor.ThreadKey key : monitors.keySet()) {
                if (looper.getThread().getId() == key.threadId && key.threadName.equals(looper.getThread().getName())) {
                    return monitors.get(key);
                }
            }
            final LooperMonitor.ThreadKey key = new LooperMonitor.ThreadKey(looper.getThread().getId(), looper.getThread().getName(), looper == Looper.getMainLooper());
            final LooperMonitor monitor = new LooperMonitor(key);
            monitors.put(key, monitor);
            return monitor;
        }
    }

    /**
     * An unknown target prints "Can't find " plus the name instead of throwing. The handler runs
     * while the controller lock is held.
     */
    public final void dispatchCommand(String target, FileDescriptor siut, PrintWriter writer, String[] args, int start) {
        synchronized (this) {
            ShellCommandHandler debuggable = debuggables.get(target);
            if (debuggable != null) {
                debuggable.cmd(siut, writer, args, start);
            } else {
                writer.println("Can't find " + target);
            }
        }
    }

    public final void addDebuggable(String name, ShellCommandHandler debuggable) {
        synchronized (this) {
            debuggables.put(name, debuggable);
        }
    }
}
