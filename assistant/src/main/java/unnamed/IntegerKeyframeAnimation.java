/*
 * Produces the integer for the current keyframe. A registered value override gets the first chance
 * to supply it; otherwise the keyframe's start and end values are interpolated by the given
 * progress, which first passes through MathHelper.clamp with bounds 0 and 1.
 */
package unnamed;

import java.util.List;

public class IntegerKeyframeAnimation extends KeyframedAnimation<Integer> {
    public IntegerKeyframeAnimation(List<AnimationKeyframe<Integer>> list) {
        super(list);
    }

    public int getIntValue(AnimationKeyframe<Integer> keyframe, float progress) {
        Integer endValue;
        Integer startValue = keyframe.startValue;
        // Both ends must be set; a keyframe missing either one throws IllegalStateException.
        if (startValue == null || (endValue = keyframe.endValue) == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        int intValue = startValue.intValue();
        int intValue2 = endValue.intValue();
        ValueOverride<Integer> valueOverride = this.valueOverride;
        if (valueOverride != null) {
            // The override receives the keyframe's frame range, both end values, the keyframe
            // progress, and the animation's linear and overall progress. A null result falls
            // through to interpolation.
            Integer overridden = valueOverride.resolve(keyframe.startFrame, keyframe.endFrame, intValue, intValue2, progress, getLinearProgress(), getProgress());
            if (overridden != null) {
                return overridden.intValue();
            }
        }
        return ValueInterpolator.interpolate(MathHelper.clamp(progress, 0.0f, 1.0f), intValue, intValue2);
    }

    /**
     * Reads the current keyframe together with the interpolated progress.
     */
    public int getCurrentValue() {
        return getIntValue(getCurrentKeyframe(), getInterpolatedProgress());
    }

    @Override
    public Integer getValue(AnimationKeyframe<Integer> keyframe, float progress) {
        return getIntValue(keyframe, progress);
    }
}
