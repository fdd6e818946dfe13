/*
 * Groups a sequence of widget runs that begins at one start run, and estimates the size that run
 * needs along one axis. The constructor takes an id from a static counter and sets both ends to
 * the start run; addTarget appends runs and moves mEnd. findMinPosition and findMaxPosition walk
 * the dependency graph recursively from a node, adding margins, to find the furthest extent
 * reached. resolveStartPosition combines these walks depending on whether the start run is tied to
 * the container's start, its end, or both.
 */
package unnamed;

import java.util.ArrayList;

public class ConstraintRun {

    public int mState = 0;
    public boolean mResolved = false;
    public WidgetRun mStart = null;
    public WidgetRun mEnd = null;
    public ArrayList<WidgetRun> mTargets = new ArrayList<WidgetRun>();
    /**
     * Shared by all instances; each constructor takes the current value and then increments it, so
     * ids count up from 0 in creation order.
     */
    public static int sNextId = 0;
    public int mId;
    public int mIndex;

    public ConstraintRun(WidgetRun startRun, int index) {
        mId = sNextId;
        sNextId++;
        mStart = startRun;
        mEnd = startRun;
        mIndex = index;
    }

    public void addTarget(WidgetRun target) {
        mTargets.add(target);
        mEnd = target;
    }

    public final long findMinPosition(DependencyNode dependencyNode, long pos) {
        WidgetRun widget = dependencyNode.run;
        // Helper runs add no extent, so the given position is returned unchanged.
        if (widget instanceof HelperReferences) {
            return pos;
        }
        long min = pos;
        int count = dependencyNode.dependencies.size();
        for (int i = 0; i < count; i++) {
            UpdateProvider node = dependencyNode.dependencies.get(i);
            if (node instanceof DependencyNode) {
                DependencyNode depNode = (DependencyNode) node;
                // Only edges to other runs are followed, and each step offsets pos by that node's
                // margin.
                if (depNode.run != widget) {
                    min = Math.min(min, findMinPosition(depNode, depNode.margin + pos));
                }
            }
        }
        // From an end node, subtracting the wrap size jumps to the run's own start; for example,
        // pos 100 with wrap 30 gives 70, and the start margin is then subtracted as one more
        // candidate.
        if (dependencyNode == widget.end) {
            long right = pos - widget.getWrapDimension();
            min = Math.min(Math.min(min, findMinPosition(widget.start, right)), right - widget.start.margin);
        }
        return min;
    }

    public final long findMaxPosition(DependencyNode dependencyNode, long pos) {
        WidgetRun widget = dependencyNode.run;
        if (widget instanceof HelperReferences) {
            return pos;
        }
        long max = pos;
        int count = dependencyNode.dependencies.size();
        for (int i = 0; i < count; i++) {
            UpdateProvider node = dependencyNode.dependencies.get(i);
            if (node instanceof DependencyNode) {
                DependencyNode depNode = (DependencyNode) node;
                if (depNode.run != widget) {
                    max = Math.max(max, findMaxPosition(depNode, depNode.margin + pos));
                }
            }
        }
        // This mirrors findMinPosition: from a start node, pos 0 plus wrap 40 reaches 40, and
        // subtracting the end margin gives one more candidate.
        if (dependencyNode == widget.start) {
            long right = pos + widget.getWrapDimension();
            max = Math.max(Math.max(max, findMaxPosition(widget.end, right)), right - widget.end.margin);
        }
        return max;
    }

    public long resolveStartPosition(androidx.constraintlayout.core.widgets.d container, int orientation) {
        long startPos = 0L;
        // Only a start run matching the axis is measured: a chain of the same orientation, a
        // horizontal run for 0, otherwise a vertical run; anything else yields 0.
        if (mStart instanceof ChainRun) {
            if (((ChainRun) mStart).orientation != orientation) {
                return startPos;
            }
        } else if (orientation == 0) {
            if (!(mStart instanceof HorizontalRun)) {
                return startPos;
            }
        } else if (!(mStart instanceof VerticalRun)) {
            return startPos;
        }
        // Picks the container's start and end nodes for the requested axis.
        DependencyNode containerStartDep = (orientation == 0) ? container.e_3.start : container.f_2.start;
        DependencyNode containerEndDep = (orientation == 0) ? container.e_3.end : container.f_2.end;
        boolean isStartDepOnStart = mStart.start.targets.contains(containerStartDep);
        boolean isEndDepOnEnd = mStart.end.targets.contains(containerEndDep);
        long dimen = mStart.getWrapDimension();
        // When tied to both container edges, startPos stays 0 unless bias is positive; with start
        // margin 10, end margin -10 and wrap 50, that gives 10 + 0 + 50 + 10 = 70.
        if (isStartDepOnStart && isEndDepOnEnd) {
            long min = findMaxPosition(mStart.start, 0);
            long wrapDimen = findMinPosition(mStart.end, 0);
            long dist = min - dimen;
            if (dist >= -mStart.end.margin) {
                dist += mStart.end.margin;
            }
            long dist2 = (-wrapDimen) - dimen - mStart.start.margin;
            if (dist2 >= mStart.start.margin) {
                dist2 -= mStart.start.margin;
            }
            float bias = mStart.widget.s(orientation);
            if (bias > 0) {
                long w1 = (long) (dist2 / bias + dist / (1 - bias));
                startPos = (long) ((w1 * bias) + 0.5f) + (long) ((w1 * (1 - bias)) + .5f);
            }
            return (mStart.start.margin + startPos + dimen) - mStart.end.margin;
        } else if (isStartDepOnStart) {
            DependencyNode node = ConstraintRun.this.mStart.start;
            return Math.max(this.findMaxPosition(node, node.margin), (long) mStart.start.margin + dimen);
        } else {
            // findMinPosition yields a negative offset, which is negated into a size and compared
            // with wrap size minus the end margin.
            if (isEndDepOnEnd) {
                return Math.max(-this.findMinPosition(ConstraintRun.this.mStart.end, ConstraintRun.this.mStart.end.margin), (long) (-mStart.end.margin) + dimen);
            }
            // With neither edge tied, the result is the wrap size plus the start margin minus the
            // end margin.
            return mStart.start.margin + mStart.getWrapDimension() - mStart.end.margin;
        }
    }
}
