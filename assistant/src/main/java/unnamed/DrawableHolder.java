/*
 * Declares a holder that stores and returns a Drawable.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public interface DrawableHolder {
    void setDrawable(Drawable drawable);
    Drawable getDrawable();
}
