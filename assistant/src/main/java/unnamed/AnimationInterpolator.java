/*
 * Declares a float-to-float interpolation plus amount and reversed-state getters.
 */
package unnamed;

public interface AnimationInterpolator {
    float getAmount();

    float getInterpolation(float input);

    boolean isReversed();
}
