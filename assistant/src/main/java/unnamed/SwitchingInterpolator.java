/*
 * Delegates interpolation to one of two interpolators, chosen by whichever setter was called last.
 * setCubicBezier selects the cubic interpolator built in the constructor. setPathBezier creates
 * the path interpolator on first use and reuses it afterwards. getAmount and getInterpolation
 * forward to the current one, and isLinear reports whether that is the cubic one.
 */
package unnamed;

public class SwitchingInterpolator extends ValueInterpolator {
    public AnimationInterpolator currentInterpolator;

    public CubicBezierInterpolator linearInterpolator;
    public PathBezierInterpolator pathInterpolator;

    public SwitchingInterpolator() {
        linearInterpolator = new CubicBezierInterpolator();
        currentInterpolator = linearInterpolator;
    }

    /**
     * Switching back keeps any existing path interpolator for later reuse.
     */
    public void setCubicBezier(float x1, float y1, float x2, float y2, float xOffNew, float yOffNew) {
        currentInterpolator = linearInterpolator;
        linearInterpolator.setCubicBezier(x1, y1, x2, y2, xOffNew, yOffNew);
    }

    public void setPathBezier(float InX, float InY, float OutX, float OutY, float xOffNew, float yOffNew, float threshold, int orientation) {
        if (pathInterpolator == null) {
            pathInterpolator = new PathBezierInterpolator();
        }
        currentInterpolator = pathInterpolator;
        pathInterpolator.setPathBezier(InX, InY, OutX, OutY, xOffNew, yOffNew, threshold, orientation);
    }

    @Override
    public float getAmount() {
        return currentInterpolator.getAmount();
    }

    public boolean isLinear() {
        return currentInterpolator == linearInterpolator;
    }

    @Override
    public float getInterpolation(float time) {
        return currentInterpolator.getInterpolation(time);
    }
}
