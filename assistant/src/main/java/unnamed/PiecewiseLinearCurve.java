/*
 * Evaluates a multi-dimensional polyline through sample points. xValues holds sample positions,
 * which the linear scans expect in ascending order, and each row of yValues holds one point's
 * values across all dimensions. Between samples it blends the two neighbouring rows linearly.
 * Outside the range it either holds the end row or, when extrapolate is set, continues along the
 * end segment's slope from derivative or derivativeAll. slopeBuffer is scratch space shared by the
 * bulk evaluators, so concurrent calls on one instance overwrite each other's slopes.
 */
package unnamed;

public class PiecewiseLinearCurve extends Curve {
    public double[] xValues;
    /**
     * Indexed [point][dimension]; the bulk methods take yValues[0].length as the dimension count,
     * so every row needs at least that many entries.
     */
    public double[][] yValues;
    public double startValue = Double.NaN;
    public boolean extrapolate = true;
    /**
     * Sized to the dimension count in the constructor and filled by derivativeAll when
     * extrapolating.
     */
    public double[] slopeBuffer;

    /**
     * Keeps x and y by reference, so later changes to those arrays change the curve; y needs at
     * least one row because y[0] is read.
     */
    public PiecewiseLinearCurve(double[] x, double[][] y) {
        int pointCount = x.length;
        int dimension = y[0].length;
        slopeBuffer = new double[dimension];
        this.xValues = x;
        this.yValues = y;
        // startValue becomes 0 only when there are more than two dimensions; otherwise it stays
        // NaN.
        if (dimension > 2) {
            startValue = 0.0;
            double pointDist = 0.0;
            double accumulatedDist = 0.0;
            for (int i = 0; i < x.length; i++) {
                double y0 = y[i][0];
                double y1 = y[i][0];
                if (i > 0) {
                    double dx0 = y0 - pointDist;
                    double dy0 = y1 - accumulatedDist;
                    Math.hypot(dx0, dy0);
                }
                pointDist = y0;
                accumulatedDist = y1;
            }
        }
    }

    @Override
    public double interpolate(double x, int arg) {
        int opt = 0;
        int pointCount = xValues.length;
        if (extrapolate) {
            if (x <= xValues[0]) {
                return yValues[0][arg] + (x - xValues[0]) * derivative(xValues[0], arg);
            }
            if (x >= xValues[pointCount - 1]) {
                return yValues[pointCount - 1][arg] + (x - xValues[pointCount - 1]) * derivative(xValues[pointCount - 1], arg);
            }
        } else {
            if (x <= xValues[0]) {
                return yValues[0][arg];
            }
            if (x >= xValues[pointCount - 1]) {
                return yValues[pointCount - 1][arg];
            }
        }
        while (opt < pointCount - 1) {
            if (x == xValues[opt]) {
                return yValues[opt][arg]; // should not be at last point
            }
            if (x < xValues[opt + 1]) {
                double tx = xValues[opt + 1] - xValues[opt];
                // x is reused to hold the fraction along the segment, which is 0 at the left
                // sample and approaches 1 at the right one.
                x = (x - xValues[opt]) / tx;
                return yValues[opt][arg] * (1 - x) + yValues[opt + 1][arg] * x;
            }
            opt++;
        }
        return 0;
    }

    @Override
    public void interpolateAll(double x, double[] value) {
        int opt = 0;
        int pointCount = xValues.length;
        int dimensionCount = yValues[0].length;
        if (extrapolate) {
            if (x <= xValues[0]) {
                // The slope at the first sample is the first segment's slope, so points below the
                // range continue that line.
                derivativeAll(xValues[0], slopeBuffer);
                for (int i = 0; i < dimensionCount; i++) {
                    value[i] = yValues[0][i] + (x - xValues[0]) * slopeBuffer[i];
                }
                return;
            }
            if (x >= xValues[pointCount - 1]) {
                derivativeAll(xValues[pointCount - 1], slopeBuffer);
                for (int i = 0; i < dimensionCount; i++) {
                    value[i] = yValues[pointCount - 1][i] + (x - xValues[pointCount - 1]) * slopeBuffer[i];
                }
                return;
            }
        } else {
            if (x <= xValues[0]) {
                for (int i = 0; i < dimensionCount; i++) {
                    value[i] = yValues[0][i];
                }
                return;
            }
            if (x >= xValues[pointCount - 1]) {
                for (int i = 0; i < dimensionCount; i++) {
                    value[i] = yValues[pointCount - 1][i];
                }
                return;
            }
        }
        while (opt < pointCount - 1) {
            if (x == xValues[opt]) {
                for (int i = 0; i < dimensionCount; i++) {
                    value[i] = yValues[opt][i];
                }
            }
            if (x < xValues[opt + 1]) {
                double tx = xValues[opt + 1] - xValues[opt];
                x = (x - xValues[opt]) / tx;
                for (int i = 0; i < dimensionCount; i++) {
                    value[i] = yValues[opt][i] * (1 - x) + yValues[opt + 1][i] * x;
                }
                return;
            }
            opt++;
        }
    }

    @Override
    public void interpolateFloats(double x, float[] value) {
        int opt = 0;
        int pointCount = xValues.length;
        int dimensionCount = yValues[0].length;
        if (extrapolate) {
            if (x <= xValues[0]) {
                derivativeAll(xValues[0], slopeBuffer);
                for (int i = 0; i < dimensionCount; i++) {
                    value[i] = (float) (yValues[0][i] + (x - xValues[0]) * slopeBuffer[i]);
                }
                return;
            }
            if (x >= xValues[pointCount - 1]) {
                derivativeAll(xValues[pointCount - 1], slopeBuffer);
                for (int i = 0; i < dimensionCount; i++) {
                    value[i] = (float)(yValues[pointCount - 1][i] + (x - xValues[pointCount - 1]) * slopeBuffer[i]);
                }
                return;
            }
        } else {
            if (x <= xValues[0]) {
                for (int i = 0; i < dimensionCount; i++) {
                    value[i] = (float) yValues[0][i];
                }
                return;
            }
            if (x >= xValues[pointCount - 1]) {
                for (int i = 0; i < dimensionCount; i++) {
                    value[i] = (float) yValues[pointCount - 1][i];
                }
                return;
            }
        }
        while (opt < pointCount - 1) {
            if (x == xValues[opt]) {
                for (int i = 0; i < dimensionCount; i++) {
                    value[i] = (float) yValues[opt][i];
                }
            }
            if (x < xValues[opt + 1]) {
                double tx = xValues[opt + 1] - xValues[opt];
                x = (x - xValues[opt]) / tx;
                for (int i = 0; i < dimensionCount; i++) {
                    value[i] = (float) (yValues[opt][i] * (1 - x) + yValues[opt + 1][i] * x);
                }
                return;
            }
            opt++;
        }
    }

    @Override
    public double derivative(double x, int arg) {
        double opt0 = 0;
        int pointCount = xValues.length;
        if (x < xValues[0]) {
            x = xValues[0];
        } else if (x >= xValues[pointCount - 1]) {
            x = xValues[pointCount - 1];
        }
        double opt = 0;
        while (opt < pointCount - 1) {
            if (x <= xValues[(int) opt + 1]) {
                double t = xValues[(int) opt + 1] - xValues[(int) opt];
                x = xValues[(int) opt] - x;
                return (yValues[(int) opt + 1][arg] - (yValues[(int) opt][arg])) / t;
            }
            opt++;
        }
        return opt0;
    }

    @Override
    public void derivativeAll(double x, double[] value) {
        int pointCount = xValues.length;
        int dimentionCount = yValues[0].length;
        if (x <= xValues[0]) {
            x = xValues[0];
        } else if (x >= xValues[pointCount - 1]) {
            x = xValues[pointCount - 1];
        }
        int opt = 0;
        while (opt < pointCount - 1) {
            if (x <= xValues[opt + 1]) {
                double t = xValues[opt + 1] - xValues[opt];
                x = xValues[opt] - x;
                for (int i = 0; i < dimentionCount; i++) {
                    value[i] = (yValues[opt + 1][i] - (yValues[opt][i])) / t;
                }
                return;
            }
            opt++;
        }
    }

    @Override
    public double[] getXValues() {
        return xValues;
    }
}
