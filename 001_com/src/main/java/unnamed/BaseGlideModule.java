package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Base {@link ComponentRegistrar} implementation that registers no components.
 */
public abstract class BaseGlideModule implements ComponentRegistrar {

    /**
     * Do nothing. Override to provide custom logic.
     */
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Do nothing.
    }
}
