/*
 * Positions a guideline along one axis in the constraint dependency graph. The constructor empties
 * the widget's own horizontal and vertical runs and records the orientation; apply links the start
 * node to the parent's start or end, or, with no begin or end offset set, to the parent's end as a
 * fixed node, and makes the widget's own start and end depend on it. update scales the
 * dependency's value by the guideline percent, and applyToWidget copies the resolved value to x or
 * y.
 */
package unnamed;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.Guideline;

public class RatioWidgetRun extends WidgetRun {

    public RatioWidgetRun(ConstraintWidget widget) {
        super(widget);
        widget.horizontalRun.clear();
        widget.verticalRun.clear();
        this.ratioSide = ((Guideline) widget).getOrientation();
    }

    @Override
    public void update(UpdateProvider updateProvider) {
        if (!start.resolved) {
            return;
        }
        if (start.invalid) {
            return;
        }
        // Uses the first dependency added by apply; a dependency value of 1080 with percent 0.5
        // gives (int)(1080 * 0.5 + 0.5) = 540, adding 0.5 before truncating to round to the
        // nearest pixel.
        DependencyNode targetNode = start.dependencies.get(0);
        Guideline ratioWidget = (Guideline) widget;
        float targetValue = targetNode.value;
        float ratio = ratioWidget.getRelativePercent();
        int value = (int) (targetValue * ratio + 0.5f);
        start.resolve(value);
    }

    @Override
    public void apply() {
        Guideline ratioWidget = (Guideline) widget;
        int heightMargin = ratioWidget.getRelativeBegin();
        int weightMargin = ratioWidget.getRelativeEnd();
        ratioWidget.getRelativePercent();
        // Orientation 1 wires the start node into horizontal runs and later sets x; any other
        // orientation uses vertical runs and y.
        if (ratioWidget.getOrientation() == 1) {
            // A begin offset (-1 means unset) wins over an end offset; the end offset is stored
            // negated so the node sits that far before the parent's end.
            if (heightMargin != -1) {
                start.dependencies.add(widget.mParent.horizontalRun.start);
                widget.mParent.horizontalRun.start.dependents.add(start);
                start.margin = heightMargin;
            } else if (weightMargin != -1) {
                start.dependencies.add(widget.mParent.horizontalRun.end);
                widget.mParent.horizontalRun.end.dependents.add(start);
                start.margin = -weightMargin;
            } else {
                start.fixed = true;
                start.dependencies.add(widget.mParent.horizontalRun.end);
                widget.mParent.horizontalRun.end.dependents.add(start);
            }
            addTarget(widget.horizontalRun.start);
            addTarget(widget.horizontalRun.end);
        } else {
            if (heightMargin != -1) {
                start.dependencies.add(widget.mParent.verticalRun.start);
                widget.mParent.verticalRun.start.dependents.add(start);
                start.margin = heightMargin;
            } else if (weightMargin != -1) {
                start.dependencies.add(widget.mParent.verticalRun.end);
                widget.mParent.verticalRun.end.dependents.add(start);
                start.margin = -weightMargin;
            } else {
                start.fixed = true;
                start.dependencies.add(widget.mParent.verticalRun.end);
                widget.mParent.verticalRun.end.dependents.add(start);
            }
            addTarget(widget.verticalRun.start);
            addTarget(widget.verticalRun.end);
        }
    }

    @Override
    public void applyToWidget() {
        if (((Guideline) widget).getOrientation() == 1) {
            widget.setX(start.value);
        } else {
            widget.setY(start.value);
        }
    }

    /**
     * Links both ways: start lists node as a dependent and node lists start as a dependency.
     */
    public final void addTarget(DependencyNode node) {
        start.dependents.add(node);
        node.dependencies.add(start);
    }

    @Override
    public void clear() {
        start.clear();
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
