/*
 * Handles a command given a file descriptor, a writer, an argument array and an offset into it.
 */
package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public interface ShellCommandHandler {
    void cmd(FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args, int offset);
}
