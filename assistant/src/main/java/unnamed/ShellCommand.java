package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * A dump/shell command: reads its arguments one by one from start and prints to the given writer.
 */
public abstract class ShellCommand {
    private final FileDescriptor fd;
    private final PrintWriter pw;
    private final String[] args;
    private int argPos;

    public ShellCommand(FileDescriptor fd, PrintWriter pw, String[] args, int start) {
        this.fd = fd;
        this.pw = pw;
        this.args = args;
        this.argPos = start;
    }

    public abstract int onCommand();

    public abstract void onHelp();

    /**
     * the next argument, or null when none is left
     */
    public String getNextArg() {
        if (args == null || argPos >= args.length) {
            return null;
        }
        return args[argPos++];
    }

    public PrintWriter getOutPrintWriter() {
        return pw;
    }

    public FileDescriptor getFileDescriptor() {
        return fd;
    }
}
