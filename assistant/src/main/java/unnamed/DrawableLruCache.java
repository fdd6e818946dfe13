/*
 * Narrows KeyValueCache to Object keys and Drawable values, constructed with 0.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableLruCache extends KeyValueCache<Object, Drawable> {

  protected DrawableLruCache() {
    super(0);
  }
}
