/*
 * Mutable scan settings: enabled by default, with type-annotation and subtype scanners preset and
 * an initially empty set of URLs to scan.
 */
package unnamed;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RequestConfig implements Configuration {
    public boolean enabled = true;
    public Set<Scanner> handlers = new HashSet<Scanner>(Arrays.asList(new AbstractScanner[]{new TypeAnnotationsScanner(), new SubTypesScanner()}));
    public Set<URL> urls = new HashSet<URL>();

    public RequestConfig() {
    }
}
