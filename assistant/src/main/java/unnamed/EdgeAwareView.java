/*
 * Reports whether a view is at its absolute start or end, and exposes that view.
 */
package unnamed;

import android.view.View;

public interface EdgeAwareView {

    boolean isInAbsoluteStart();

    boolean isInAbsoluteEnd();

    View getView();
}
