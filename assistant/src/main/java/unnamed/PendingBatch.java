/*
 * Holds a list of pending BlackConfigItem entries with a getter and setter, plus flush, whose
 * effect each implementation defines.
 */
package unnamed;

import java.util.List;

public interface PendingBatch {
    List<BlackConfigItem> getPending();

    void setPending(List<BlackConfigItem> pending);

    void flush();
}
