package unnamed;

/**
 * Today's steps and step calories as text, for the health widget; ServiceHub picks the kolun or
 * the oxygen back-end.
 */
public interface StepDataSource {
    String getTodayStepCount();

    String getStepCalories();
}
