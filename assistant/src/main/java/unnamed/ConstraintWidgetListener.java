/*
 * Callback contract for constraint-widget events: onDimensionChanged receives a container,
 * onWidgetAdded receives each added widget, and onLayoutDone takes no arguments.
 */
package unnamed;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

public interface ConstraintWidgetListener {

  void onDimensionChanged(androidx.constraintlayout.core.widgets.d container);
  void onWidgetAdded(ConstraintWidget widget);
  void onLayoutDone();
}
