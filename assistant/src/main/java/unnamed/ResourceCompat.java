package unnamed;

import androidx.core.content.ContextCompat;

/**
 * Colours, drawables and permission checks of a context: androidx ContextCompat's, under the name
 * that the widgets library imports.
 */
public class ResourceCompat extends ContextCompat {

    protected ResourceCompat() {
    }
}
