package unnamed;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

/**
 * Text document values switch in steps; they are never interpolated between start and end.
 */
public class DocumentDataKeyframes extends KeyframeAnimation<DocumentData> {

  public DocumentDataKeyframes(List<Keyframe<DocumentData>> keyframes) {
    super(keyframes);
  }

  @Override public DocumentData getValue(Keyframe<DocumentData> keyframe, float keyframeProgress) {
    // At the end of the keyframe, use its end value when there is one.
    if (keyframeProgress == 1f && keyframe.endValue != null) {
      return keyframe.endValue;
    }
    // Any progress below 1, or a missing end value, gives the start value.
    return keyframe.startValue;
  }
}
