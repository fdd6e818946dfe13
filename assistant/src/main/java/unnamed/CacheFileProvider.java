/*
 * Declares one method through which implementers supply a cache file.
 */
package unnamed;

import java.io.File;

public interface CacheFileProvider {
    File getCacheFile();
}
