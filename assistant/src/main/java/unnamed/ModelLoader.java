package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * An interface for loading data from a given model.
 * <p>
 * Implementations build a {@link LoadData} whose {@link DataFetcher} fetches the data
 * via {@link #buildLoadData(Object, int, int, LoadOptions)}.
 *
 * @param <Model> The specific model representing the resource to be loaded.
 * @param <Data>  The type of data that will be loaded by the {@link DataFetcher}.
 */
public interface ModelLoader<Model, Data> {
    /**
     * Contains a key identifying the source of the data, alternate keys and a
     * {@link DataFetcher} that can be used to fetch the data.
     *
     * @param <Data> The type of data that will be loaded.
     */
     class LoadData<Data> {
         public final DataKey sourceKey;
         public final List<DataKey> alternateKeys;
         public final DataFetcher<Data> fetcher;

        public LoadData(DataKey sourceKey, DataFetcher<Data> fetcher) {
            // With no alternate keys, this stores an immutable empty list.
            this(sourceKey, Collections.<DataKey>emptyList(), fetcher);
        }

        public LoadData(
                DataKey sourceKey, List<DataKey> alternateKeys,
                DataFetcher<Data> fetcher) {
            // Each argument goes through Preconditions.checkNotNull before it is stored in the
            // final fields.
            this.sourceKey = Preconditions.checkNotNull(sourceKey);
            this.alternateKeys = Preconditions.checkNotNull(alternateKeys);
            this.fetcher = Preconditions.checkNotNull(fetcher);
        }
    }

    LoadData<Data> buildLoadData(Model model, int width, int height,
                                               LoadOptions options);

    /**
     * This reports whether the loader accepts this model; buildLoadData is what builds the load
     * for it.
     */
    boolean handles(Model model);
}
