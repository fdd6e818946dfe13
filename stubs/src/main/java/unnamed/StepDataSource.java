package unnamed;

/*
 * Stand-in for the health app's step counter data source (found through ServiceLocator): today's
 * step count and step calories as the text it reports, set with setToday.
 */
public class StepDataSource {
    private volatile String mTodayStepCount;
    private volatile String mStepCalories;

    public String getTodayStepCount() {
        return mTodayStepCount;
    }

    public String getStepCalories() {
        return mStepCalories;
    }

    public void setToday(String stepCount, String calories) {
        mTodayStepCount = stepCount;
        mStepCalories = calories;
    }
}
