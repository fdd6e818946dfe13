/*
 * Places one ConstraintWidget vertically using four DependencyNodes: a TOP start, a BOTTOM end, a
 * BASELINE startNode and a dimension. computeDimensions runs first; it fixes the dimension when it
 * can and links each node to the nodes it follows through addTarget and addDimensionTarget. apply
 * is then called as a RunVisitor callback and resolves the size and edge values once their inputs
 * are ready. applyToWidget copies the resolved start onto the widget, and clear or reset drops the
 * resolved state before another pass. Sizes also link to the widget's e_3 run and the parent's f_2
 * run.
 */
package unnamed;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

public class VerticalRun extends WidgetRun {
    /**
     * Typed BASELINE by the constructor; when Y() holds, it is kept r() away from start.
     */
    public DependencyNode startNode = new DependencyNode(this);
    /**
     * Stays null unless computeDimensions finds Y() true, and is passed to addDimensionTarget
     * either way.
     */
    public DimensionNode chainedDimension = null;
    public VerticalRun(ConstraintWidget widget) {
        super(widget);
        start.type = DependencyNode.Type.TOP;
        end.type = DependencyNode.Type.BOTTOM;
        startNode.type = DependencyNode.Type.BASELINE;
        this.orientation = 1;
    }

    @Override
    public void apply(RunVisitor visitor) {
        // computeDimensions sets CENTER when both X[2] and X[3] have targets and j0() is false.
        // That case is handled entirely by updateRunCenter and returns, while START and END go on
        // to the checks below.
        switch (runType) {
            case START:
                updateRunStart(visitor);
                break;
            case END:
                updateRunEnd(visitor);
                break;
            case CENTER:
                updateRunCenter(visitor, constraintWidget.Q, constraintWidget.S, 1);
                return;
            default:
                break;

        }
        if (dimension.ready && !dimension.resolved && dimensionBehaviour ==
                ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            // The height is derived either from the parent's height or from the other run's dimension.
            switch (constraintWidget.w) {
                // Scales the parent's f_2 dimension by D and rounds to the nearest integer: a
                // parent value of 800 and D of 0.25 give (int)(200 + 0.5) = 200. Nothing happens
                // until that dimension is resolved.
                case 2: {
                    ConstraintWidget parent = constraintWidget.M();
                    if (parent != null) {
                        DependencyNode parentDimension = parent.f_2.dimension;
                        if (parentDimension.resolved) {
                            int dimensionValue = (int) (parentDimension.value * constraintWidget.D + 0.5f);
                            dimension.resolve(dimensionValue);
                        }
                    }
                    break;
                }
                case 3: {
                    if (constraintWidget.e_3.dimension.resolved) {
                        int dimensionValue;
                        // y() picks how x() is applied: for -1 or 1 the e_3 value is divided by
                        // it, for 0 it is multiplied, and any other value gives 0. With e_3 at 300
                        // and x() at 1.5, case 1 gives (int)(0.5 + 200) = 200 and case 0 gives
                        // (int)(0.5 + 450) = 450.
                        switch (constraintWidget.y()) {
                            case -1:
                            case 1:
                                dimensionValue = (int) (0.5f + constraintWidget.e_3
                                        .dimension.value / constraintWidget.x());
                                break;
                            case 0:
                                dimensionValue = (int) (0.5f + constraintWidget.e_3
                                        .dimension.value * constraintWidget.x());
                                break;
                            default:
                                dimensionValue = 0;
                                break;
                        }
                        dimension.resolve(dimensionValue);
                    }
                    break;
                }
            }
        }
        // Edges are computed only when start and end are both ready, and a run that is already
        // fully resolved is left alone.
        if (start.ready && end.ready) {
            if (start.resolved && end.resolved && dimension.resolved) {
                return;
            }
            // With v at 0 and j0() false, the widget spans its two targets. A start target of 100
            // with margin 8 and an end target of 500 with margin -8 give start 108, end 492 and
            // dimension 384. Both edges are expected to have a dependency here, because get(0) is
            // read directly.
            if (!dimension.resolved && dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && constraintWidget.v == 0 && !constraintWidget.j0()) {
                DependencyNode target = start.dependencies.get(0);
                // This local end shadows the field, so the field is reached as this.end until the
                // return.
                DependencyNode end = this.end.dependencies.get(0);
                int startPos = target.value + start.margin;
                int endPos = end.value + this.end.margin;
                start.resolve(startPos);
                this.end.resolve(endPos);
                dimension.resolve(endPos - startPos);
                return;
            }
            // For matchType 1, the size is the gap between the margined targets, capped at
            // dimension.max: a gap of 384 with a max of 300 resolves to 300, and a gap of 250
            // resolves to 250.
            if (!dimension.resolved && dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT &&
                    matchType == 1) {
                if (start.dependencies.size() > 0 && this.end.dependencies.size() > 0) {
                    final DependencyNode startTarget = start.dependencies.get(0);
                    final DependencyNode endTarget = end.dependencies.get(0);
                    int startPos = startTarget.value + start.margin;
                    int endPos = endTarget.value + this.end.margin;
                    int distance = endPos - startPos;
                    if (distance < dimension.max) {
                        dimension.resolve(distance);
                    } else {
                        dimension.resolve(dimension.max);
                    }
                }
            }
            // Without a size, the bias step has nothing to place, so the run waits for a later
            // visit.
            if (!dimension.resolved) {
                return;
            }
            // The free space, endPos - startPos - dimension, is scaled by the bias from Q() and
            // added to startPos with rounding. For startPos 108, endPos 492, dimension 200 and
            // bias 0.5, (int)(108.5 + 92) = 200, so start is 200 and end is 400.
            if (start.dependencies.size() > 0 && end.dependencies.size() > 0) {
                final DependencyNode startTarget = start.dependencies.get(0);
                final DependencyNode endTarget = end.dependencies.get(0);
                int startPos = startTarget.value + start.margin;
                int endPos = endTarget.value + this.end.margin;
                float bias = constraintWidget.Q();
                // When both edges follow one node, margins are dropped and the bias is forced to
                // 0.5: a target at 300 with dimension 100 gives (int)(300.5 - 50) = 250 and an end
                // of 350.
                if (startTarget == endTarget) {
                    startPos = startTarget.value;
                    endPos = endTarget.value;
                    bias = 0.5f;
                }
                int distance = (int) (startPos + 0.5f + (endPos - startPos - dimension.value) * bias);
                start.resolve(distance);
                end.resolve(start.value + dimension.value);
            }
        }
    }



    @Override
    public void computeDimensions() {
        // When a_4 is set, z() fixes the size first, which routes this call into the branch
        // further down that wires edges around a known size.
        if (constraintWidget.a_4) {
            dimension.resolve(constraintWidget.z());
        }
        // Only an unresolved size refreshes dimensionBehaviour from S(); otherwise the value from
        // the previous pass is used below.
        if (!dimension.resolved) {
            dimensionBehaviour = constraintWidget.S();
            if (constraintWidget.Y()) {
                chainedDimension = new ChainRun(this);
            }
            if (dimensionBehaviour != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                switch (dimensionBehaviour) {
                    case FIXED:
                        dimension.resolve(constraintWidget.z());
                        break;
                    case MATCH_PARENT:
                        ConstraintWidget parent = constraintWidget.M();
                        if (parent != null) {
                            // A FIXED parent gives the size at once. For example, a parent z() of
                            // 1000 minus offsets of 16 and 24 gives 960, with start tied to the
                            // parent's f_2 start at +16 and end to its f_2 end at -24.
                            if (parent.S() == ConstraintWidget.DimensionBehaviour.FIXED) {
                                int resolvedDimension = parent.z()
                                        - constraintWidget.Q.f() - constraintWidget.S.f();
                                addTarget(start, parent.f_2.start, constraintWidget.Q.f());
                                addTarget(end, parent.f_2.end, -constraintWidget.S.f());
                                dimension.resolve(resolvedDimension);
                                return;
                            }
                        }
                    default:
                        break;
                }
            }
        } else if (dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_PARENT) {
            // An already resolved MATCH_PARENT size only needs its edges tied again to a FIXED
            // parent's f_2 start and end.
            ConstraintWidget parent = constraintWidget.M();
            if (parent != null) {
                if (parent.S() == ConstraintWidget.DimensionBehaviour.FIXED) {
                    addTarget(start, parent.f_2.start, constraintWidget.Q.f());
                    addTarget(end, parent.f_2.end, -constraintWidget.S.f());
                    return;
                }
            }
        }
        // With the size known, only position links are added. A lone target on X[2] places start
        // and puts end one dimension later, and a lone target on X[3] works backward from end. One
        // on X[4] places startNode and sets start r() before it. With none of these, a
        // non-Guideline that has a parent and no CENTER target starts at the parent's f_2 start
        // offset by X().
        if (dimension.resolved && constraintWidget.a_4) {
            if (constraintWidget.X[2].f == null || constraintWidget.X[3].f == null) {
                if (constraintWidget.X[2].f != null) {
                    DependencyNode target = getTarget(constraintWidget.X[2]);
                    if (target != null) {
                        addTarget(start, target, constraintWidget.X[2].f());
                        addTarget(end, start, dimension.value);
                        if (constraintWidget.Y()) {
                            addTarget(startNode, start, constraintWidget.r());
                        }
                    }
                } else if (constraintWidget.X[3].f != null) {
                    DependencyNode target = getTarget(constraintWidget.X[3]);
                    if (target != null) {
                        addTarget(end, target, -constraintWidget.X[3].f());
                        addTarget(start, end, -dimension.value);
                    }
                    if (constraintWidget.Y()) {
                        addTarget(startNode, start, constraintWidget.r());
                    }
                } else if (constraintWidget.X[4].f != null) {
                    DependencyNode target = getTarget(constraintWidget.X[4]);
                    if (target != null) {
                        addTarget(startNode, target, 0);
                        addTarget(start, startNode, -constraintWidget.r());
                        addTarget(end, start, dimension.value);
                    }
                } else if (!(constraintWidget instanceof Guideline)) {
                    if (constraintWidget.M() != null) {
                        if (constraintWidget.q(ConstraintAnchor.Type.CENTER).f == null) {
                            DependencyNode target = constraintWidget.M().f_2.start;
                            addTarget(start, target, constraintWidget.X());
                            addTarget(end, start, dimension.value);
                            if (constraintWidget.Y()) {
                                addTarget(startNode, start, constraintWidget.r());
                            }
                        }
                    }
                }
            } else {
                // Both X[2] and X[3] are targeted here. Under j0(), only the margins are kept,
                // with the end margin negated. Otherwise both edges get targets and are flagged
                // dependsOnDimension so that apply can place them by bias.
                if (constraintWidget.j0()) {
                    start.margin = constraintWidget.X[2].f();
                    end.margin = -constraintWidget.X[3].f();
                } else {
                    DependencyNode left = getTarget(constraintWidget.X[2]);
                    if (left != null) {
                        addTarget(start, left, constraintWidget.X[2].f());
                    }
                    DependencyNode right = getTarget(constraintWidget.X[3]);
                    if (right != null) {
                        addTarget(end, right, -constraintWidget.X[3].f());
                    }
                    start.dependsOnDimension = true;
                    end.dependsOnDimension = true;
                }
                if (constraintWidget.Y()) {
                    addTarget(startNode, start, constraintWidget.r());
                }
            }
            // This branch always returns, so a resolved a_4 size skips the wiring and the ready
            // check further down.
            return;
        } else if (!dimension.resolved && dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            // An unresolved MATCH_CONSTRAINT size follows another dimension: w of 2 follows the
            // parent's f_2 dimension, and w of 3 follows e_3's unless j0() holds or v is 3. The
            // link is registered in both directions, and start and end become dependents so that
            // they are visited again once this size resolves.
            switch (constraintWidget.w) {
                case 2: {
                    ConstraintWidget parent = constraintWidget.M();
                    if (parent != null) {
                        DependencyNode widthDimension = parent.f_2.dimension;
                        dimension.dependencies.add(widthDimension);
                        widthDimension.dependents.add(dimension);
                        dimension.dependsOnDimension = true;
                        dimension.dependents.add(start);
                        dimension.dependents.add(end);
                    }
                    break;
                }
                case 3: {
                    if (!constraintWidget.j0() && constraintWidget.v != 3) {
                        DependencyNode horizontalDimension = constraintWidget.e_3.dimension;
                        dimension.dependencies.add(horizontalDimension);
                        horizontalDimension.dependents.add(dimension);
                        dimension.dependsOnDimension = true;
                        dimension.dependents.add(start);
                        dimension.dependents.add(end);
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            // Reached for a resolved size without a_4, or for an unresolved one that is not
            // MATCH_CONSTRAINT.
            dimension.reset(this);
        }
        // With targets on both X[2] and X[3], the code either keeps plain margins under j0(), or
        // resets both target nodes and marks the run CENTER for updateRunCenter.
        if (constraintWidget.X[2].f != null && constraintWidget.X[3].f != null) {
            if (constraintWidget.j0()) {
                start.margin = constraintWidget.X[2].f();
                end.margin = -constraintWidget.X[3].f();
            } else {
                DependencyNode target = getTarget(constraintWidget.X[2]);
                DependencyNode end = getTarget(constraintWidget.X[3]);
                if (target != null) {
                    target.reset(this);
                }
                if (end != null) {
                    end.reset(this);
                }
                runType = RunType.CENTER;
            }
            if (constraintWidget.Y()) {
                addDimensionTarget(startNode, start, 1, chainedDimension);
            }
        } else if (constraintWidget.X[2].f != null) {
            DependencyNode target = getTarget(constraintWidget.X[2]);
            if (target != null) {
                addTarget(start, target, constraintWidget.X[2].f());
                // With factor 1, end follows start by the dimension once it resolves.
                addDimensionTarget(end, start, 1, dimension);
                if (constraintWidget.Y()) {
                    addDimensionTarget(startNode, start, 1, chainedDimension);
                }
                // A MATCH_CONSTRAINT size with positive x() also waits on e_3's dimension when
                // that run is MATCH_CONSTRAINT too, with this run as delegate.
                if (dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && constraintWidget.x() > 0) {
                    WidgetRun horizontalRun = constraintWidget.e_3;
                    if (horizontalRun.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                        horizontalRun.dimension.dependents.add(dimension);
                        dimension.dependencies.add(constraintWidget.e_3.dimension);
                        dimension.delegate = this;
                    }
                }
            }
        } else if (constraintWidget.X[3].f != null) {
            DependencyNode target = getTarget(constraintWidget.X[3]);
            if (target != null) {
                addTarget(end, target, -constraintWidget.X[3].f());
                // With factor -1, start sits one dimension before end, since only end has a
                // target.
                addDimensionTarget(start, end, -1, dimension);
                if (constraintWidget.Y()) {
                    addDimensionTarget(startNode, start, 1, chainedDimension);
                }
            }
        } else if (constraintWidget.X[4].f != null) {
            DependencyNode target = getTarget(constraintWidget.X[4]);
            if (target != null) {
                addTarget(startNode, target, 0);
                // Start is derived backward from startNode through chainedDimension, then end is
                // derived forward from start.
                addDimensionTarget(start, startNode, -1, chainedDimension);
                addDimensionTarget(end, start, 1, dimension);
            }
        } else if (!(constraintWidget instanceof Guideline)) {
            if (constraintWidget.M() != null) {
                DependencyNode target = constraintWidget.M().f_2.start;
                // With no anchor target at all, the widget starts at the parent's f_2 start offset
                // by X().
                addTarget(start, target, constraintWidget.X());
                addDimensionTarget(end, start, 1, dimension);
                if (constraintWidget.Y()) {
                    addDimensionTarget(startNode, start, 1, chainedDimension);
                }
                if (dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT
                        && constraintWidget.x() > 0) {
                    WidgetRun horizontalRun = constraintWidget.e_3;
                    if (horizontalRun.dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                        horizontalRun.dimension.dependents.add(dimension);
                        dimension.dependencies.add(constraintWidget.e_3.dimension);
                        dimension.delegate = this;
                    }
                }
            }
        }
        // A dimension with no dependencies has nothing to wait for, so it is marked ready for
        // apply.
        if (dimension.dependencies.size() == 0) {
            dimension.ready = true;
        }

    }

    @Override
    public void applyToWidget() {
        // Only start is written back, through k1, and only once it is resolved.
        if (start.resolved) {
            constraintWidget.k1(start.value);
        }
    }

    @Override
    public void clear() {
        runGroup = null;
        start.clear();
        end.clear();
        startNode.clear();
        dimension.clear();
        resolved = false;
    }

    @Override
    public boolean canResolve() {
        // Only a MATCH_CONSTRAINT size with w other than 0 reports false; every other behaviour
        // can resolve.
        if (dimensionBehaviour == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            if (constraintWidget.w == 0) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps runGroup and clears only the dimension's resolved flag, while the other three nodes
     * are cleared and then explicitly unresolved.
     */
    public void reset() {
        resolved = false;
        start.clear();
        start.resolved = false;
        end.clear();
        end.resolved = false;
        startNode.clear();
        startNode.resolved = false;
        dimension.resolved = false;
    }

    @Override
    public String toString() {
        return "VerticalRun " + constraintWidget.v();
    }
}
