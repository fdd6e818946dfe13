/*
 * Combines several model loaders: a load is built from every loader that handles the model, and
 * the resulting fetchers are tried one after another until one yields data. The combined fetcher
 * shares one pooled list of failures across its attempts, reports a single aggregated failure
 * after the last fetcher, and releases the list in cleanup.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ModelLoader that combines the results of multiple ModelLoaders via multiple DataFetchers.
 *
 * @param <Model> The type of the model that will be loaded.
 * @param <Data> The type of data that will be fetched.
 */
public class MultiModelLoader<Model, Data> implements ModelLoader<Model, Data> {
  public final List<ModelLoader<Model, Data>> loaders;

  public final Pool<List<Throwable>> listPool;

  public MultiModelLoader(List<ModelLoader<Model, Data>> loaders, Pool<List<Throwable>> listPool) {
    this.loaders = loaders;
    this.listPool = listPool;
  }

  @Override
  public LoadData<Data> buildLoadData(Model model, int width, int height, LoadOptions options) {
    DataKey sourceKey = null;
    int size = loaders.size();
    List<DataFetcher<Data>> fetchers = new ArrayList<>(size);
    for (int i = 0; i < size; i++) {
      ModelLoader<Model, Data> loader = loaders.get(i);
      if (loader.handles(model)) {
        LoadData<Data> loadData = loader.buildLoadData(model, width, height, options);
        if (loadData != null) {
          sourceKey = loadData.sourceKey;
          fetchers.add(loadData.fetcher);
        }
      }
    }
    return !fetchers.isEmpty() && sourceKey != null
        ? new LoadData<>(sourceKey, new MultiModelFetcher<>(fetchers, listPool))
        : null;
  }

  @Override
  public boolean handles(Model model) {
    for (ModelLoader<Model, Data> loader : loaders) {
      if (loader.handles(model)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "MultiModelLoader{" + "modelLoaders=" + Arrays.toString(loaders.toArray()) + '}';
  }

  public static class MultiModelFetcher<Data> implements DataFetcher<Data>, DataCallback<Data> {
    public final List<DataFetcher<Data>> fetchers;
    public final Pool<List<Throwable>> exceptionPool;

    /**
     * Index of the fetcher being tried; it only moves forward, through tryNextFetcher.
     */
    public int currentIndex;
    public Priority priority;
    public DataCallback<? super Data> callback;
    public List<Throwable> exceptions;
    public boolean isCancelled;

    public MultiModelFetcher(List<DataFetcher<Data>> fetchers, Pool<List<Throwable>> exceptionPool) {
      this.exceptionPool = exceptionPool;
      Preconditions.checkNotEmpty(fetchers);
      this.fetchers = fetchers;
      currentIndex = 0;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Data> callback) {
      this.priority = priority;
      this.callback = callback;
      if (exceptions == null) {
        exceptions = exceptionPool.acquire();
      }
      fetchers.get(currentIndex).loadData(priority, this);
      // Cancel again in case cancel() was called before the current fetcher started.
      if (isCancelled) {
        cancel();
      }
    }

    @Override
    public void cleanup() {
      if (exceptions != null) {
        exceptionPool.release(exceptions);
      }
      exceptions = null;
      for (DataFetcher<Data> fetcher : fetchers) {
        fetcher.cleanup();
      }
    }

    @Override
    public void cancel() {
      isCancelled = true;
      for (DataFetcher<Data> fetcher : fetchers) {
        fetcher.cancel();
      }
    }

    @Override
    public Class<Data> getDataClass() {
      // Uses the first fetcher's data class.
      return fetchers.get(0).getDataClass();
    }

    @Override
    public DataSource getDataSource() {
      return fetchers.get(0).getDataSource();
    }

    @Override
    public void onDataReady(Data data) {
      if (data != null) {
        callback.onDataReady(data);
      } else {
        tryNextFetcher();
      }
    }

    @Override
    public void onLoadFailed(Exception e) {
      Preconditions.checkNotNull(exceptions).add(e);
      tryNextFetcher();
    }

    /**
     * For example, with three fetchers, failures at indices 0 and 1 advance to 2, and a failure at
     * 2 reports the error. The list is copied because cleanup hands the pooled list back for
     * reuse.
     */
    public final void tryNextFetcher() {
      if (isCancelled) {
        return;
      }
      if (currentIndex < fetchers.size() - 1) {
        currentIndex++;
        loadData(priority, callback);
      } else {
        Preconditions.checkNotNull(exceptions);
        callback.onLoadFailed(new GlideException("Fetch failed", new ArrayList<>(exceptions)));
      }
    }
  }
}
