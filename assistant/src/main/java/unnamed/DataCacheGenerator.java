/*
 * Serves a load from the disk data cache. startNext walks the cache keys in order, looks each one
 * up in the disk cache under the helper's signature, and for the first file found tries its file
 * model loaders until one yields a fetcher the helper can decode. That fetcher reports back
 * through onDataReady or onLoadFailed, which forward to cb tagged DATA_DISK_CACHE. sourceIdIndex,
 * modelLoaders and modelLoaderIndex persist between calls, so a later startNext resumes after the
 * last loader tried.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.util.List;

public class DataCacheGenerator implements DataFetcherGenerator, DataFetcher.DataCallback<Object> {
  public final List<DataKey> cacheKeys;

  public final DecodeHelper<?> helper;

  public final DataFetcherGenerator.FetcherReadyCallback cb;

  /**
   * Starts at -1 so the first pre-increment in startNext selects key 0.
   */
  public int sourceIdIndex = -1;

  public DataKey sourceKey;

  public List<ModelLoader<File, ?>> modelLoaders;

  public int modelLoaderIndex;

  /**
   * Volatile so cancel, which may run on another thread, sees the fetcher most recently started.
   */
  public volatile ModelLoader.LoadData<?> loadData;

  public File cacheFile;

  public DataCacheGenerator(DecodeHelper<?> helper, DataFetcherGenerator.FetcherReadyCallback cb) {
    this(helper.getCacheKeys(), helper, cb);
  }

  public DataCacheGenerator(List<DataKey> cacheKeys, DecodeHelper<?> helper, DataFetcherGenerator.FetcherReadyCallback cb) {
    this.cacheKeys = cacheKeys;
    this.helper = helper;
    this.cb = cb;
  }

  public boolean startNext() {
    // advance to the next cache key that has a cached file
    while (this.modelLoaders == null || !hasNextModelLoader()) {
      if (++this.sourceIdIndex >= this.cacheKeys.size()) {
        return false;
      }
      DataKey sourceId = this.cacheKeys.get(this.sourceIdIndex);
      DataCacheKey originalKey = new DataCacheKey(sourceId, this.helper.getSignature());
      this.cacheFile = this.helper.getDiskCache().get(originalKey);
      if (this.cacheFile != null) {
        this.sourceKey = sourceId;
        this.modelLoaders = this.helper.getModelLoaders(this.cacheFile);
        this.modelLoaderIndex = 0;
      } 
    } 
    boolean started = false;
    this.loadData = null;
    while (!started && hasNextModelLoader()) {
      List<ModelLoader<File, ?>> modelLoaders = this.modelLoaders;
      int index = this.modelLoaderIndex++;
      ModelLoader<File, ?> modelLoader = modelLoaders.get(index);
      // A loader may return null or a fetcher with no decode path; both are skipped and the next
      // loader is tried.
      this.loadData = modelLoader.buildLoadData(this.cacheFile, this.helper.getWidth(), this.helper.getHeight(), this.helper.getOptions());
      if (this.loadData != null && this.helper.hasLoadPath(this.loadData.fetcher.getDataClass())) {
        started = true;
        this.loadData.fetcher.loadData(this.helper.getPriority(), this);
      } 
    } 
    return started;
  }

  public final boolean hasNextModelLoader() {
    return (this.modelLoaderIndex < this.modelLoaders.size());
  }

  public void cancel() {
    ModelLoader.LoadData<?> current = this.loadData;
    if (current != null)
      current.fetcher.cancel(); 
  }

  public void onLoadFailed(Exception e) {
    this.cb.onDataFetcherFailed(this.sourceKey, e, this.loadData.fetcher, DataSource.DATA_DISK_CACHE);
  }

  public void onDataReady(Object data) {
    // sourceKey is passed both as the key of the data and as the attempted key.
    this.cb.onDataFetcherReady(this.sourceKey, data, this.loadData.fetcher, DataSource.DATA_DISK_CACHE, this.sourceKey);
  }
}
