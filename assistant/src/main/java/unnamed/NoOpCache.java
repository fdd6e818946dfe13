package unnamed;

import java.io.File;

/**
 * A {@link DiskCache} implementation that stores nothing and returns no files.
 */
public class NoOpCache implements DiskCache {

  @Override
  public File getCacheFile(DataKey key) {
    // Always null, so every lookup misses.
    return null;
  }

  @Override
  public void store(DataKey key, DiskCache.Writer writer) {
    // do nothing
  }
}
