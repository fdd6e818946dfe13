/*
 * Collects constraint-layout widgets into a group for one orientation. A group can be merged into
 * another group by id: its widgets are copied over and each widget's horizontal or vertical group
 * id is repointed. getSize solves the parent container plus the group's widgets in a LinearSystem,
 * records each widget's solved bounds in measureResults, and returns the container's extent along
 * the requested axis.
 */
package unnamed;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.Chain;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WidgetGroup {

  /**
   * Shared across all instances; each new group takes the next value as its id, so ids are unique
   * only in creation order.
   */
  public static int idCounter = 0;
  public ArrayList<ConstraintWidget> widgets = new ArrayList<>();
  public boolean authoritative = false;
  public int orientation;
  public ArrayList<WidgetBounds> measureResults = null;
  /**
   * -1 means not merged; otherwise it holds the id of the target group, set by transferWidgets.
   */
  public int mergedInto = -1;
  public int id = idCounter++;

  public WidgetGroup(int orientation) {
    this.orientation = orientation;
  }

  /**
   * Rejects duplicates with a linear contains check and returns false for them.
   */
  public boolean addWidget(ConstraintWidget widget) {
    if (widgets.contains(widget)) {
      return false;
    }
    widgets.add(widget);
    return true;
  }

  public void mergeGroup(ArrayList<WidgetGroup> list) {
    int widgetSize = widgets.size();
    // An unmerged or empty group does nothing more, except that an empty one removes itself from
    // the list.
    if (mergedInto == -1 || widgetSize <= 0) {
      if (widgetSize == 0) {
        list.remove(this);
      }
      return;
    }
    // verify we can find the group we are mergedInto into.
    for (int i = 0; i < list.size(); i++) {
      // Copies this group's widgets into each group in the list whose id matches mergedInto, using
      // this group's own orientation.
      WidgetGroup group = list.get(i);
      if (mergedInto == group.id) {
        transferWidgets(orientation, group);
      }
    }
    if (widgetSize == 0) {
      list.remove(this);
    }
  }

  public int getSize(LinearSystem system, int orientation) {
    // An empty group measures as 0 without touching the solver, which also keeps measureWidgets
    // from reading index 0 of an empty list.
    if (widgets.size() == 0) {
      return 0;
    }
    return measureWidgets(system, widgets, orientation);
  }

  public void transferWidgets(int orientation, WidgetGroup to) {
    for (ConstraintWidget widget : widgets) {
      to.addWidget(widget);
      // Orientation 0 updates horizontalGroup; 1, 2 or any other value updates verticalGroup.
      // Widgets are copied, not removed from this group.
      if (orientation == 0) {
        widget.horizontalGroup = to.getId();
      } else {
        widget.verticalGroup = to.getId();
      }
    }
    mergedInto = to.id;
  }

  public final int measureWidgets(LinearSystem mSystem, ArrayList<ConstraintWidget> constraintWidgets, int orientation) {
    // use mSystem to measure all the widgets and get their positions
    ConstraintWidgetContainer container = (ConstraintWidgetContainer) (constraintWidgets.get(0).getParent());
    // The container comes from the first widget's parent and must be a ConstraintWidgetContainer.
    // The solver is cleared so that only the container and these widgets take part in this solve.
    mSystem.reset();
    container.addToSolver(mSystem, false);
    for (int i = 0; i < constraintWidgets.size(); i++) {
      ConstraintWidget widget = constraintWidgets.get(i);
      widget.addToSolver(mSystem, false);
    }
    // Chain constraints are added only when the container has chains in the requested orientation.
    if (orientation == 0 && container.mHorizontalChainsSize > 0) {
      Chain.applyChainConstraints(container, mSystem, constraintWidgets, 0);
    }
    if (orientation == 1 && container.mVerticalChainsSize > 0) {
      Chain.applyChainConstraints(container, mSystem, constraintWidgets, 1);
    }
    try {
      // A solver failure is only printed, and bounds are still read from whatever values the
      // solver holds.
      mSystem.minimize();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // now get all the positions and sizes from the widget.
    measureResults = new ArrayList<>();
    // Replaces any earlier results with one bounds entry per widget, in list order.
    for (int i = 0; i < constraintWidgets.size(); i++) {
      ConstraintWidget widget = constraintWidgets.get(i);
      WidgetBounds widgetCoordinates = new WidgetBounds(widget, mSystem, orientation);
      measureResults.add(widgetCoordinates);
    }
    int parentMax = 0;
    int parentMin = 0;
    if (orientation == 0) {
      parentMin = mSystem.getObjectVariableValue(container.mLeft);
      parentMax = mSystem.getObjectVariableValue(container.mRight);
      mSystem.reset();
    } else {
      parentMin = mSystem.getObjectVariableValue(container.mTop);
      parentMax = mSystem.getObjectVariableValue(container.mBottom);
      mSystem.reset();
    }
    // The container's far edge minus its near edge, e.g. left 0 and right 320 give 320; the solver
    // is reset before returning, so it is left empty.
    return parentMax - parentMin;
  }

  @Override
  public String toString() {
    String representation =
        getOrientationString()
            + " ["
            + id
            + "]"
            + " <";
    for (ConstraintWidget widget : widgets) {
      representation += " " + widget.getDebugName();
    }
    representation += " >";

    return representation;
  }

  public int getId() {
    return id;
  }

  public int getOrientation() {
    return orientation;
  }

  public final String getOrientationString() {
    return (orientation == 0)
        ? "Horizontal"
        : (orientation == 1) ? "Vertical" : (orientation == 2) ? "Both" : "Unknown";
  }

  public void setAuthoritative(boolean authoritative) {
    this.authoritative = authoritative;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  /**
   * Snapshot of one widget's solved edges and baseline, read for all four sides whatever the
   * orientation.
   */
  public class WidgetBounds {

    public int left;
    public int top;
    public int right;
    public int bottom;
    public int baseline;
    public int orientation;
    public WeakReference<ConstraintWidget> widget;

    public WidgetBounds(ConstraintWidget widget, LinearSystem mSystem, int orientation) {
      // A weak reference, so a stored measurement does not keep the widget alive.
      this.widget = new WeakReference<>(widget);
      left = mSystem.getObjectVariableValue(widget.mLeft);
      top = mSystem.getObjectVariableValue(widget.mTop);
      right = mSystem.getObjectVariableValue(widget.mRight);
      bottom = mSystem.getObjectVariableValue(widget.mBottom);
      baseline = mSystem.getObjectVariableValue(widget.mBaseline);
      this.orientation = orientation;
    }
  }
}
