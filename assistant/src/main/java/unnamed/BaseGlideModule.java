package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;

/**
 * Base {@link GlideModule} implementation that registers no components and applies no options.
 */
public abstract class BaseGlideModule implements GlideModule {

    /**
     * Do nothing. Override to change Glide's options.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Do nothing.
    }

    /**
     * Do nothing. Override to provide custom logic.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Do nothing.
    }
}
