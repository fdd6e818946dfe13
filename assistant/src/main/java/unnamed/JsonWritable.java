/*
 * Contract for objects that write themselves as JSON text to any Appendable.
 */
package unnamed;

import java.io.IOException;

public interface JsonWritable {
    public void writeJSONString(Appendable out) throws IOException;
}
