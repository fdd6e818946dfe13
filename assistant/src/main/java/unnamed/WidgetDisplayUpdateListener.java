package unnamed;

import java.util.List;

/**
 * Told when the launcher's remote widget changes the pages it shows.
 */
public interface WidgetDisplayUpdateListener {

    void onRemoteWidgetChange(int cpType, int type, int size, int firstSmPos, List<String> tabNames);
}
