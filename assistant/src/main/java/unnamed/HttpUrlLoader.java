/*
 * Builds load data that streams an image URL through UrlStreamFetcher, with the timeout read from
 * the load options and defaulting to 2500. The Factory creates one cache, constructed with 500,
 * and hands that same cache to every loader it builds, so the loaders share their lookups.
 */
package unnamed;

import java.io.InputStream;

public class HttpUrlLoader implements ModelLoader<ImageUrl, InputStream> {
    public static final LoadOption<Integer> TIMEOUT =
            LoadOption.of("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);

    public final MultiKeyCache<ImageUrl, ImageUrl> modelCache;


    public HttpUrlLoader(MultiKeyCache<ImageUrl, ImageUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public LoadData<InputStream> buildLoadData(ImageUrl model, int width, int height, LoadOptions options) {
        ImageUrl url = model;
        if (modelCache != null) {
            // Width and height are fixed at 0 in the key, so one entry serves a URL at any
            // requested size; on a miss the model itself is stored and used.
            url = modelCache.get(model,0,0);
            if(url==null){
                modelCache.put(model,0,0,model);
                url = model;
            }
        }

        int timeout = options.get(TIMEOUT);
        return new LoadData<>(url, new UrlStreamFetcher(url,timeout));
    }

    @Override
    public boolean matches(ImageUrl model) {
        // Every ImageUrl is accepted, so this loader never defers to another for this model type.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<ImageUrl, InputStream> {
        public final MultiKeyCache<ImageUrl, ImageUrl> cache = new MultiKeyCache<>(500);

        @Override
        public ModelLoader<ImageUrl, InputStream> build(RegistryContext multiFactory) {
            return new HttpUrlLoader(cache);
        }
    }

}
