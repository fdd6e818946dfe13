/*
 * Registers a process name together with a list of string arrays and returns an int.
 */
package unnamed;

import java.util.List;

public interface Registrar {

    int register(String processName, List<String[]> list);

}
